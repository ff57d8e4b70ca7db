/*
 * Supplies the list row for image stimuli. The factory reports view type 4 and builds a holder on
 * the item_edit_img_estimulo layout. The holder shows the stimulus text as the title, loads the
 * subtitle with Glide as the image source, and shows or hides a tick icon as the row is selected
 * or deselected.
 */
package app.practice.items

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.stimulus.Stimulus
import com.bumptech.glide.Glide
import com.torraria.rapbattle.R
import library.android.core.common.list.adapter.ItemHolder

class ImageStimulusItem : StimulusViewFactory() {
    override fun getViewType() = 4

    override fun createViewHolder(view: View) =
        ImageStimulusHolder(view, view, R.layout.item_edit_img_estimulo)


    class ImageStimulusHolder(
        private val containerView: View,
        itemView: View,
        layoutRes: Int
    ) : ItemHolder<Stimulus>(itemView, layoutRes) {

        override fun bindView() {
            containerView.findViewById<TextView>(R.id.tvTitle).text = item?.text
            val imageView = containerView.findViewById<ImageView>(R.id.imageView)
            // The subtitle field holds the image source here, not a caption.
            val url = item?.subtitle
            Glide.with(containerView).load(url).into(imageView)
        }

        override fun onSelected() {
            val ivTick: ImageView = containerView.findViewById(R.id.ivTick)
            ivTick.visibility = View.VISIBLE
        }

        override fun onDeselected() {
            val ivTick: ImageView = containerView.findViewById(R.id.ivTick)
            // GONE rather than INVISIBLE, so the tick takes no layout space while the row is
            // deselected.
            ivTick.visibility = View.GONE
        }
    }
}
