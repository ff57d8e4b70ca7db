/*
 * Builds list item holders for plain text stimuli: the whole stimulus text, unsplit, goes into the
 * title. Selection shows a tick and recolors the title, and deselection hides the tick and
 * restores the other title color.
 */
package app.practice.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.stimulus.Stimulus;
import com.torraria.rapbattle.R;
import library.android.core.common.list.adapter.ItemHolder;

public class TextStimulusFactory extends StimulusViewFactory {
    @Override
    public ItemHolder<Stimulus> createViewHolder(View view) {
        return new ItemHolder<Stimulus>(view, R.layout.item_edit_text_estimulo, null) {
            @Override
            protected void bindView() {
                Stimulus stimulus = getItem();
                ((TextView) itemView.findViewById(R.id.tvTitle)).setText(stimulus.getText());
            }

            @Override
            public void onSelected() {
                ImageView ivTick = (ImageView) this.itemView.findViewById(R.id.ivTick);
                TextView tvTitle = (TextView) this.itemView.findViewById(R.id.tvTitle);
                ivTick.setVisibility(View.VISIBLE);
                tvTitle.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.doradoRF));
            }

            @Override
            public void onDeselected() {
                ImageView ivTick = (ImageView) this.itemView.findViewById(R.id.ivTick);
                TextView tvTitle = (TextView) this.itemView.findViewById(R.id.tvTitle);
                // INVISIBLE keeps the tick's layout space, so the title does not shift when
                // selection changes.
                ivTick.setVisibility(View.INVISIBLE);
                tvTitle.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.blancoRF));
            }
        };
    }

    @Override
    public int getViewType() {
        // Type 3 among the three stimulus factories.
        return 3;
    }

}
