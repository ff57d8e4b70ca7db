/*
 * Static icon lookup for SubtitledIconItem; getIcon returns null for every item.
 */
package app.select;

import android.graphics.drawable.Drawable;

public final class IconHelper {
  public static Drawable getIcon(SubtitledIconItem item) {
    return null;
  }
}
