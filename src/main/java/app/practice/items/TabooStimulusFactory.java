/*
 * Builds list item holders for taboo stimuli: one word shown together with five forbidden words,
 * all packed into the stimulus text and separated by semicolons. Selection and deselection only
 * swap the background color of the item's root layout.
 */
package app.practice.items;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.stimulus.Stimulus;
import com.torraria.rapbattle.R;
import library.android.core.common.list.adapter.ItemHolder;

public class TabooStimulusFactory extends StimulusViewFactory {
    @Override
    public ItemHolder<Stimulus> createViewHolder(View view) {
        return new ItemHolder<Stimulus>(view, R.layout.item_edit_tabu_estimulo, null) {
            @Override
            protected void bindView() {
                // Expects at least six parts, "w;p1;p2;p3;p4;p5", with the first as the main word;
                // if the last forbidden word is empty, split drops it and items[5] throws.
                String[] items = getItem().getText().split(";");
                ((TextView) itemView.findViewById(R.id.tvPalabra)).setText(items[0]);
                // The five forbidden-word labels map one-to-one, in order, to parts 1 through 5.
                TextView tvProhibida1 = (TextView) itemView.findViewById(R.id.tvProhibida1);
                TextView tvProhibida2 = (TextView) itemView.findViewById(R.id.tvProhibida2);
                TextView tvProhibida3 = (TextView) itemView.findViewById(R.id.tvProhibida3);
                TextView tvProhibida4 = (TextView) itemView.findViewById(R.id.tvProhibida4);
                TextView tvProhibida5 = (TextView) itemView.findViewById(R.id.tvProhibida5);
                tvProhibida1.setText(items[1]);
                tvProhibida2.setText(items[2]);
                tvProhibida3.setText(items[3]);
                tvProhibida4.setText(items[4]);
                tvProhibida5.setText(items[5]);
            }

            @Override
            public void onSelected() {
                RelativeLayout item_edit_estimulo = (RelativeLayout) this.itemView.findViewById(R.id.item_edit_estimulo);
                item_edit_estimulo.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.doradoRF));
            }

            @Override
            public void onDeselected() {
                RelativeLayout item_edit_estimulo = (RelativeLayout) this.itemView.findViewById(R.id.item_edit_estimulo);
                // The deselected background uses a different color resource than the selected one.
                item_edit_estimulo.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.negro_70));
            }
        };
    }

    @Override
    public int getViewType() {
        // Type 2 among the three stimulus factories.
        return 2;
    }
}
