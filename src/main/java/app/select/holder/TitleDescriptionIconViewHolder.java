/*
 * Row holder that shows an item's title, an optional description and an icon, and reuses the icon
 * slot as a selection tick. bindView looks up the views, then binds the texts and then the icon.
 * The adapter calls markSelected and clearSelected when a selection starts and ends; in LONGCLICK
 * and CLICK_MULTIPLE modes they leave an empty icon slot in unselected rows. onSelected shows a
 * tinted tick, and onDeselected either blanks the slot or restores the item's icon.
 */
package app.select.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torraria.rapbattle.R;

import library.android.core.common.list.adapter.ItemHolder;
import app.recycler.adapter.selection.SelectionMode;
import app.select.TitleDescriptionIconItem;
import app.util.StringUtils;

public class TitleDescriptionIconViewHolder<T extends TitleDescriptionIconItem> extends ItemHolder<T> {
  private TextView titleView;
  private ImageView iconView;

  private TextView descriptionView;
  private TitleDescriptionIconItem currentItem;
  private SelectionMode selectionMode;
  /**
   * True between markSelected and clearSelected in LONGCLICK or CLICK_MULTIPLE mode; while it is
   * set, deselecting blanks the icon instead of restoring it.
   */
  private boolean selectionActive = false; //Para controlar que haya alguna opción seleccionada.
  private boolean showDescription;

  public TitleDescriptionIconViewHolder(View itemView, boolean showDescription, SelectionMode selectionMode) {
    super(itemView, R.layout.item_titulo_desc_icono, null);
    this.selectionMode = selectionMode;
    this.showDescription = showDescription;
  }

  private void bindViews() {
    titleView = (TextView) itemView.findViewById(R.id.tvTituloItem);
    descriptionView = (TextView) itemView.findViewById(R.id.tvDescripcionItem);
    iconView = (ImageView) itemView.findViewById(R.id.ivIconoItem);
  }

  private void bindIcon() {
    TitleDescriptionIconItem item =  this.getItem();
    Drawable id = (item != null) ? item.getIcono() : null;

    // Removes any tick tint left by onSelected before the item's own icon is shown.
    iconView.clearColorFilter();

    if(id != null) {
      iconView.setVisibility(View.VISIBLE);
      iconView.setImageDrawable(id);
    } else {
      iconView.setVisibility(View.GONE);
    }
  }

  /**
   * The description view is made visible for a non-blank description and hidden otherwise, so a
   * recycled row does not keep a previous item's description.
   */
  private void bindTexts() {
    // Relies on bindView having set currentItem first. When showDescription is false the
    // description view is not touched at all.
    String title = currentItem.getTitulo();

    titleView.setText(title);

    if(showDescription) {
      String description = currentItem.getDescripcion();
      if(StringUtils.isNotBlank(description)) {
        descriptionView.setVisibility(View.VISIBLE);
        descriptionView.setText(description);
      } else {
        descriptionView.setVisibility(View.GONE);
        descriptionView.setText(null);
      }
    }
  }

  @Override
  protected void bindView() {
    currentItem = this.getItem();

    bindViews();
    bindTexts();
    bindIcon();
  }

  @Override
  public void onSelected() {
    // In every mode the result is the icon_tick drawable tinted doradoRF.
    iconView.setVisibility(View.VISIBLE);

    if (selectionMode == SelectionMode.LONGCLICK || selectionMode == SelectionMode.CLICK_MULTIPLE) {
      iconView.setImageResource(R.drawable.icon_tick);
      iconView.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.doradoRF));
    } else {
      iconView.setImageResource(R.drawable.icon_tick);
      iconView.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.doradoRF));
    }
  }

  @Override
  public void onDeselected() {
    // In CLICK_MULTIPLE mode after markSelected, a deselected row keeps a visible empty slot. In
    // any other case the item's icon is bound again, which also clears the tint.
    if((selectionMode == SelectionMode.LONGCLICK || selectionMode == SelectionMode.CLICK_MULTIPLE) && selectionActive) {
      iconView.setImageResource(0);
    } else {
      bindIcon();
    }

    Context context = itemView.getContext();

    itemView.findViewById(R.id.lyItem).setBackgroundColor(ContextCompat.getColor(context, R.color.transparente));
  }

  public void markSelected() {
    if(selectionMode == SelectionMode.LONGCLICK || selectionMode == SelectionMode.CLICK_MULTIPLE) {
      selectionActive = true;

      // A row that is already selected keeps its tick; any other row gets a visible, empty icon
      // slot.
      if (!isItemSelected()) {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(0);
      }
    }
  }

  public void clearSelected() {
    // Does nothing unless markSelected ran first in a multi-selection mode; it then restores the
    // item's icon and resets the flag.
    if((selectionMode == SelectionMode.LONGCLICK || selectionMode == SelectionMode.CLICK_MULTIPLE) && selectionActive) {
      bindIcon();
      selectionActive = false;
    }
  }
}
