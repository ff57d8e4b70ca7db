package app.select;

import android.graphics.drawable.Drawable;

import library.android.core.common.list.Identifiable;

/**
 * Elemento que se muestra con título, descripción e ícono.
 */
public interface TitleDescriptionIconItem extends Identifiable {
  /**
   * Accessors for the row's title, description and icon.
   */
  String getTitulo();

  String getDescripcion();

  /**
   * A null icon hides the icon view.
   */
  Drawable getIcono();
}
