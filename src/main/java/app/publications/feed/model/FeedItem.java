/*
 * List item wrapping either a native ad or a publication; each constructor leaves the other field
 * null. getId returns the post id, or 0 for every ad item, so all ads share id 0.
 */
package app.publications.feed.model;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import library.android.core.common.list.Identifiable;

public class FeedItem implements Identifiable {

    private final UnifiedNativeAd adItem;

    private final Publication post;

    public FeedItem(UnifiedNativeAd ad) {
        adItem = ad;
        post = null;
    }

    public FeedItem(Publication post) {
        this.post = post;
        adItem = null;
    }

    public UnifiedNativeAd getNativeAd() {
        return adItem;
    }

    public Publication getPublication() {
        return post;
    }

    public boolean isPost() {
        return post != null;
    }

    @Override
    public long getId() {
        return post != null ? post.getId() : 0;
    }

}
