/*
 * Lists GameMode items by passing GameMode as the item class to ItemAdapter and returning a new
 * ModoHolder from each createHolder call.
 */
package app.ui.modo;

import android.view.View;

import library.android.core.common.list.adapter.ItemAdapter;
import library.android.core.common.list.adapter.ItemHolder;

import app.game.mode.GameMode;
import app.ui.modo.holder.ModoHolder;

public class ModoAdapter extends ItemAdapter<GameMode> {

    public ModoAdapter() {
        super(GameMode.class);
    }

    @Override
    protected ItemHolder<GameMode> createHolder(View itemView) {
        return new ModoHolder(itemView);
    }
}
