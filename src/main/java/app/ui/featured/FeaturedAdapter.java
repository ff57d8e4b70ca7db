/*
 * Lists Publication items by passing Publication as the item class to ItemAdapter and returning a
 * new FeaturedHolder from each createHolder call, with no other state.
 */
package app.ui.featured;

import android.view.View;

import library.android.core.common.list.adapter.ItemAdapter;
import library.android.core.common.list.adapter.ItemHolder;

import app.publications.feed.model.Publication;
import app.ui.featured.holder.FeaturedHolder;

public class FeaturedAdapter extends ItemAdapter<Publication> {

    public FeaturedAdapter() {
        super(Publication.class);
    }

    @Override
    protected ItemHolder<Publication> createHolder(View itemView) {
        return new FeaturedHolder(itemView);
    }
}
