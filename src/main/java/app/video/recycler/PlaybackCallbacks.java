/*
 * Lets RecyclerVideoPlayer move its single PlayerView into the current list item and have that
 * item switch its loading and thumbnail views and show errors.
 */
package app.video.recycler;

import android.view.View;

import com.google.android.exoplayer2.ui.PlayerView;

public interface PlaybackCallbacks {
  void onVideoError(Throwable th);

  View getAttachedView();

  void attachPlayerView(PlayerView playerView);

  void detachPlayerView(PlayerView playerView);

  void setLoadingVisibility(int visibility);

  void setThumbnailVisibility(int visibility);
}
