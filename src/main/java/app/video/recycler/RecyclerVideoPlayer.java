/*
 * Plays video for one list item at a time, with a single ExoPlayer and PlayerView that move
 * between items. bind pauses the current item, takes the new item's callbacks, loads its Uri and
 * prepares the player. The state listener then shows the loading indicator while buffering, puts
 * the player view into the item on the first READY state and loops at the end. pause gives the
 * item back its thumbnail, and release frees the player for good.
 */
package app.video.recycler;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * Reproductor de video para los elementos de un RecyclerView.
 *
 * @param <T> Modelo de datos con información del video.
 */
public class RecyclerVideoPlayer<T extends UriSource> {

  private static final String TAG = "d";
  private Context context;
  private PlayerView playerView;
  private SimpleExoPlayer player;

  private PlaybackCallbacks callbacks;

  /**
   * True from the first READY after a bind until pause detaches the view; pause does nothing while
   * it is false.
   */
  private boolean playerShown;

  /**
   * Incremented by each bind so that Uri results from earlier binds can be recognised and dropped.
   */
  private int bindGeneration;

  public RecyclerVideoPlayer(Context context) {
    this.context = context;
    initPlayer(context);
  }

  private void showPlayerView() {
    callbacks.attachPlayerView(playerView);
    playerShown = true;
    playerView.setVisibility(View.VISIBLE);
    callbacks.setThumbnailVisibility(View.GONE);
  }

  private void initPlayer(Context context) {
    playerView = new PlayerView(this.context);
    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);

    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
    AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();

    DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, trackSelectionFactory);

    SimpleExoPlayer.Builder b = new SimpleExoPlayer.Builder(context);
    b.setTrackSelector(trackSelector);
    b.setBandwidthMeter(bandwidthMeter);
    player = b.build();

    playerView.setUseController(true);
    playerView.setControllerAutoShow(true);
    // With controller auto-show on, the controls appear on their own and hide after 2 seconds
    // without interaction.
    playerView.setControllerShowTimeoutMs(2000);

    playerView.setPlayer(player);
    player.addListener(new Player.EventListener() {
      @Override
      public void onPlayerStateChanged(boolean playWhenReady, int state) {
        switch (state) {
          case Player.STATE_BUFFERING:
            Log.e(TAG, "onPlayerStateChanged: Buffering video.");
            if (callbacks != null) {
              callbacks.setLoadingVisibility(View.VISIBLE);
            }

            break;
          case Player.STATE_ENDED:
            Log.d(TAG, "onPlayerStateChanged: Video ended.");
            // playWhenReady stays true, so seeking back to 0 replays the video in a loop.
            player.seekTo(0L);
            break;
          case Player.STATE_IDLE:

            break;
          case Player.STATE_READY:
            Log.e(TAG, "onPlayerStateChanged: Ready to play.");
            if (callbacks != null) {
              callbacks.setLoadingVisibility(View.GONE);
            }
            // Only the first READY after a bind moves the view in; later READY states, such as
            // after the loop seek, leave it in place.
            if (!playerShown) {
              showPlayerView();
            }
            break;
          default:
            break;
        }
      }
    });
  }

  private void detachPlayerView(PlayerView playerView) {
    if (callbacks != null) {
      callbacks.detachPlayerView(playerView);
      playerShown = false;
    }
  }

  public boolean isViewPlaying(View view) {
    return callbacks != null && callbacks.getAttachedView() == view;
  }

  public void bind(T uriSource, PlaybackCallbacks callbacks) {
    if (playerView == null) {
      return;
    }

    // Runs before the callbacks are replaced, so the previous item is the one that loses the
    // player view and gets its thumbnail back.
    pause();
    this.callbacks = callbacks;
    playerView.setPlayer(player);

    final int generation = ++bindGeneration;
    DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "RecyclerView VideoPlayer"));
    if (this.callbacks != null) {
      this.callbacks.setLoadingVisibility(View.VISIBLE);
    }

    uriSource.loadUri(context)
      .addSuccessListener(uri -> {
        // Example: bind A gives generation 1 and bind B gives 2; if A's Uri arrives after that, 1
        // != 2 and it is ignored, so only B is prepared. The player check covers a release that
        // happened while the Uri loaded.
        if (player != null && generation == bindGeneration) {
          ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
          player.prepare(mediaSource);
          player.setPlayWhenReady(true);
        }
      })
      .addErrorListener(th -> {
        if (this.callbacks != null && generation == bindGeneration) {
          this.callbacks.onVideoError(th);
        }
      })
      .start();
  }

  public void release() {
    // pause needs the player for stop, so it runs before the player is released and set to null.
    pause();
    if (player != null) {
      player.release();
      player = null;
    }

    callbacks = null;
  }

  public void pause() {
    if (playerShown) {
      // stop(true) also resets the player, so the next bind starts from a freshly prepared source.
      player.stop(true);
      detachPlayerView(playerView);
      playerView.setVisibility(View.INVISIBLE);
      callbacks.setThumbnailVisibility(View.VISIBLE);
    }
  }
}
