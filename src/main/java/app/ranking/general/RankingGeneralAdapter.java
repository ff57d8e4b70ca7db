/*
 * Ranking list adapter for ProfileInfo rows: it fixes the item class to ProfileInfo and binds each
 * row with a RankingGeneralViewHolder.
 */
package app.ranking.general;

import android.view.View;

import app.ranking.general.holder.RankingGeneralViewHolder;
import library.android.core.common.list.adapter.ItemAdapter;
import library.android.core.common.list.adapter.ItemHolder;

import profile.ProfileInfo;

public class RankingGeneralAdapter extends ItemAdapter<ProfileInfo> {
    public RankingGeneralAdapter() {
        super(ProfileInfo.class);
    }

    @Override
    protected ItemHolder<ProfileInfo> createHolder(View view) {
        return new RankingGeneralViewHolder(view);
    }
}
