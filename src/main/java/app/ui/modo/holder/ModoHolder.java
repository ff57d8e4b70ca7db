/*
 * Shows one GameMode with its name and icon, then colours both according to whether the provider
 * that ModeProviderFactory returns for that mode reports it as available.
 */
package app.ui.modo.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torraria.rapbattle.R;

import library.android.core.common.list.adapter.ItemHolder;

import app.android.util.AndroidUtils;
import app.enummap.ModeProviderFactory;
import app.game.mode.GameMode;

public class ModoHolder extends ItemHolder<GameMode> {

    public ModoHolder(View itemView) {
        super(itemView, R.layout.item_modo_editable, null);
    }

    @Override
    protected void bindView() {
        Context context = itemView.getContext();
        GameMode modo = getItem();
        TextView modoNombre = (TextView) itemView.findViewById(R.id.tvTituloModo);
        ImageView modoView = (ImageView) itemView.findViewById(R.id.ivImagenModo);
        // idNombre and idIcono are resource ids, resolved into text and a drawable for this row.
        modoNombre.setText(AndroidUtils.getString2(context, modo.idNombre));

        modoView.setImageResource(modo.idIcono);


        // Check if the mode is available
        boolean availableMode = ModeProviderFactory.instance.forMode(modo).isAvailable();


        // Both branches set the icon filter and the text colour, so a reused row never keeps the
        // grey of an unavailable mode; available modes clear the filter and use the gold text
        // colour, unavailable ones grey both icon and text.
        if (availableMode) {
            modoView.setColorFilter(null);
            modoNombre.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.doradoRF));

        } else {
            modoView.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.gris_7));
            modoNombre.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.gris_7));
        }


    }

}
