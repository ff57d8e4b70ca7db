/*
 * Lists ProfileItem entries by passing ProfileItem as the item class to ItemAdapter and returning
 * a new RankingHolder from each createHolder call.
 */
package app.ui.ranking;

import android.view.View;

import library.android.core.common.list.adapter.ItemAdapter;
import library.android.core.common.list.adapter.ItemHolder;

import app.league.ProfileItem;
import app.ui.ranking.holder.RankingHolder;

public class RankingAdapter extends ItemAdapter<ProfileItem> {

    public RankingAdapter() {
        super(ProfileItem.class);
    }

    @Override
    protected ItemHolder<ProfileItem> createHolder(View itemView) {
        return new RankingHolder(itemView);
    }
}
