package app.video.recycler;

import android.content.Context;
import android.net.Uri;

import library.android.core.common.list.Identifiable;
import app.process.chain.Process;

/**
 * Representa la fuente de un recurso (video) que podrá cargarse como una url.
 * Identifica su fuente y a través de {@link #loadUri(Context)} obtiene el {@link Uri}.
 */
public interface UriSource extends Identifiable {
  /**
   * The returned process is not started here; the caller registers listeners and then calls
   * start().
   */
  Process<Uri> loadUri(Context context);
}
