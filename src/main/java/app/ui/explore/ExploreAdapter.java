/*
 * Adapts FeedItem rows for a list by keeping a FeedCache and a RecyclerVideoPlayer of Publication
 * and handing both to every PublicacionViewHolder that createHolder builds.
 */
package app.ui.explore;

import android.view.View;

import library.android.core.common.list.adapter.ItemAdapter;
import library.android.core.common.list.adapter.ItemHolder;

import app.profile.FeedCache;
import app.publications.feed.model.FeedItem;
import app.publications.feed.model.Publication;
import app.video.recycler.RecyclerVideoPlayer;
import torraria.rapbattle.adapters.explora.PublicacionViewHolder;

public class ExploreAdapter extends ItemAdapter<FeedItem> {

    private FeedCache repository;
    private RecyclerVideoPlayer<Publication> featuredSource;

    /**
     * Both collaborators are stored as given and shared by all holders this adapter creates, so
     * one cache and one player serve every row.
     */
    public ExploreAdapter(FeedCache repository,
                          RecyclerVideoPlayer<Publication> featuredSource) {
        super(FeedItem.class);
        this.repository = repository;
        this.featuredSource = featuredSource;
    }

    @Override
    protected ItemHolder<FeedItem> createHolder(View itemView) {
        return new PublicacionViewHolder(itemView, repository, featuredSource);
    }
}
