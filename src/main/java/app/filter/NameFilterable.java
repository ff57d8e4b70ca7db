/*
 * An identifiable list item that also supplies a string through getNombreFiltro.
 */
package app.filter;

import library.android.core.common.list.Identifiable;

public interface NameFilterable extends Identifiable {
  String getNombreFiltro();
}
