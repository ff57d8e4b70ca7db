/*
 * Every load form builds an ImageListSource for one kind of source and takes its stimuli for the
 * tier, optionally through a TextTransform. It then passes them to withCustoms, which merges in
 * the user's stored changes through CustomImageStore. save and remove write to that same per-mode
 * store and let ErrorGeneral reach the caller. A failed load only logs and keeps the base list.
 */
package app.custom;

import android.content.Context;

import com.renletra.android.framework.core.errores.ErrorGeneral;

import app.game.mode.AccessTier;
import app.game.mode.GameMode;
import app.logging.Logger;
import app.stimulus.Stimulus;
import app.stimulus.TextTransform;

import java.io.File;
import java.util.List;

/**
 * Loads a mode's stimuli from its source (encrypted raw list, file folder or asset folder) and,
 * for the tier that allows custom stimuli, joins the user's additions and deletions of editable
 * modes; saves and removes the user's own.
 */
public final class StimulusLoader {
  private static final String TAG = StimulusLoader.class.getSimpleName();

  private StimulusLoader() {
  }

  public static List<Stimulus> load(Context context, int rawResourceId, GameMode kind, AccessTier tier) {
    return loadFiltered(context, rawResourceId, kind, tier, null);
  }

  public static List<Stimulus> loadFiltered(Context context, int rawResourceId, GameMode kind, AccessTier tier,
                                            TextTransform transform) {
    List<Stimulus> source = new ImageListSource(context, kind, rawResourceId).loadImages(tier, transform);
    return withCustoms(context, kind, tier, source, transform);
  }

  public static List<Stimulus> loadFromFile(Context context, File folder, GameMode kind, AccessTier tier) {
    List<Stimulus> source = new ImageListSource(context, kind, folder).loadImages(tier, null);
    return withCustoms(context, kind, tier, source, null);
  }

  public static List<Stimulus> loadFromAssets(Context context, String assetPath, GameMode kind, AccessTier tier) {
    List<Stimulus> source = new ImageListSource(context, kind, assetPath).loadImages(tier, null);
    return withCustoms(context, kind, tier, source, null);
  }

  public static void save(Context context, Stimulus stimulus, GameMode kind) throws ErrorGeneral {
    new CustomImageStore(context, kind).addItem(stimulus);
  }

  public static void remove(Context context, Stimulus stimulus, GameMode kind) throws ErrorGeneral {
    new CustomImageStore(context, kind).removeItem(stimulus);
  }

  /**
   * Without the customs folder the mode's own stimuli are given unchanged.
   */
  private static List<Stimulus> withCustoms(Context context, GameMode kind, AccessTier tier, List<Stimulus> source,
                                            TextTransform transform) {
    // Both the tier's custom flag and the mode's isEditable must be set. Otherwise the store is
    // never opened and stored customs are ignored.
    if (!tier.custom || !kind.isEditable) {
      return source;
    }
    try {
      // loadList receives the base list and the same transform, and its result replaces the base
      // list entirely.
      return new CustomImageStore(context, kind).loadList(source, transform);
    } catch (ErrorGeneral e) {
      // A store error does not fail the load: it is logged under this class's simple name, and the
      // practice goes on with the mode's own stimuli.
      Logger.instance.errorException(TAG, e);
      return source;
    }
  }
}
