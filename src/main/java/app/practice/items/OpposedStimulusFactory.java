/*
 * Builds list item holders that show a stimulus as two opposed characters. The stimulus text is
 * split on semicolons and its first two parts fill two name labels. Selection recolors both panels
 * and the central VS circle, and deselection writes the same three views back with a second color
 * set, so the two calls undo each other.
 */
package app.practice.items;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.stimulus.Stimulus;
import com.torraria.rapbattle.R;
import com.mikhaellopez.circularimageview.CircularImageView;
import library.android.core.common.list.adapter.ItemHolder;

public class OpposedStimulusFactory extends StimulusViewFactory {
    @Override
    public ItemHolder<Stimulus> createViewHolder(View view) {
        return new ItemHolder<Stimulus>(view, R.layout.item_edit_contrapuesto_estimulo, null) {
            @Override
            protected void bindView() {
                // Text must hold at least two non-empty parts: "a;b" gives ["a","b"], but "a" or
                // "a;" gives ["a"] because split drops trailing empty strings, and then index 1
                // throws; any parts after the second are ignored.
                String[] charcthers = getItem().getText().split(";");
                ((TextView) itemView.findViewById(R.id.tvPersonajeContrapuestoUno)).setText(charcthers[0]);
                ((TextView) itemView.findViewById(R.id.tvPersonajeContrapuestoDos)).setText(charcthers[1]);
            }

            @Override
            public void onSelected() {
                // Views are looked up again on every call rather than cached in the holder.
                LinearLayout lyContUno = ((LinearLayout) this.itemView.findViewById(R.id.lyContUno));
                LinearLayout lyContDos = (LinearLayout) this.itemView.findViewById(R.id.lyContDos);
                CircularImageView ivVS = (CircularImageView) this.itemView.findViewById(R.id.ivVS);
                lyContUno.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.doradoRF));
                lyContDos.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.doradoRF));
                ivVS.setBorderColor(ContextCompat.getColor(itemView.getContext(), R.color.doradoRF));
                // The circle fill uses a different color than the border, while both panels share
                // the border color.
                ivVS.setCircleColor(ContextCompat.getColor(itemView.getContext(), R.color.rojoRF));
            }

            @Override
            public void onDeselected() {
                LinearLayout lyContUno = ((LinearLayout) this.itemView.findViewById(R.id.lyContUno));
                LinearLayout lyContDos = (LinearLayout) this.itemView.findViewById(R.id.lyContDos);
                CircularImageView ivVS = (CircularImageView) this.itemView.findViewById(R.id.ivVS);
                lyContUno.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.blancoRF));
                lyContDos.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.blancoRF));
                ivVS.setBorderColor(ContextCompat.getColor(itemView.getContext(), R.color.blancoRF));
                ivVS.setCircleColor(ContextCompat.getColor(itemView.getContext(), R.color.negroRF));
            }
        };
    }

    @Override
    public int getViewType() {
        // Type 1, distinct from the 2 and 3 returned by the taboo and text factories.
        return 1;
    }
}
