/*
 * Previews one stored video recording by id. It shows the recording's thumbnail and battle
 * details, plays it inline when asked, renames it and shares its file. onViewReady reads the id
 * and builds the player, toolbar and share buttons; onStart then fetches the entry, and showVideo
 * fills the fields and wires the play button. The player calls back through the PlaybackCallbacks
 * methods to put its view into the video container and to switch the visibility of the thumbnail,
 * play button and spinner. Playback is paused in either onPause or onStop, depending on the SDK
 * level.
 */
package app.recordings.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torraria.rapbattle.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;

import app.android.util.AndroidUtils;
import app.android.util.ShareUtils;
import app.analytics.AnalyticsTracker;
import app.analytics.AnalyticsTracker.SharedMethod;
import app.analytics.AnalyticsTracker.SharedType;
import app.base.BaseFragment;
import app.beat.VideoEntry;
import app.core.error.ErrorDialogs;
import app.common.FileUris;
import app.game.mode.BattleRank;
import app.game.mode.GameMode;
import app.game.mode.TimerDuration;
import app.model.NavigationManager;
import app.storage2.RoostfieDirectory;
import app.storage2.StorageManager;
import app.tasks2.ItemTaskFactory;
import app.ui.dialog.ProgressDialog;
import app.ui.dialog.SelectionDialogFragment;
import app.util.StringUtils;
import app.video.recycler.PlaybackCallbacks;
import app.video.recycler.RecyclerVideoPlayer;

import java.io.File;

public class VideoPreviewFragment extends BaseFragment implements PlaybackCallbacks {

    /**
     * Bundle key for the video id, written by newInstance and read back in onViewReady.
     */
    private static final String ARG_IDVIDEO = "VideoPreviewFragment#ARG_IDVIDEO";

    private Toolbar toolbar;
    private VideoEntry video;
    /**
     * Stays null until the fetch in onStart succeeds; the share buttons check it before building a
     * URI.
     */
    private File videoFile;
    /**
     * Is 0 when the fragment has no arguments, and the fetch still runs with that id.
     */
    private long videoId;
    private TextView battleModeText;
    private TextView battleTimeText;
    private TextView stimulusTimeText;
    private TextView stimulusTitleText;
    private RecyclerVideoPlayer<VideoEntry> player;

    public VideoPreviewFragment() {
        super(R.layout.fragment_video_preview);
        setTitle("VideoPreviewFragment");
    }

    /**
     * Opens a dialog that cannot be cancelled, with content pre-filled with the current label. An
     * unchanged result just closes the dialog. If the videos directory is unavailable or a file
     * named newLabel plus ".mp4" already exists, a toast is shown and the dialog stays open. A
     * blank label does nothing and leaves the dialog open. Any other label runs a rename task
     * behind a progress dialog.
     */
    private void renameVideo() {
        SelectionDialogFragment rec = new SelectionDialogFragment();
        rec.setWrapContent(true);
        rec.setCancelable(false);
        rec.setTitleRes(R.string.txtRenombrar);

        rec.setCallback(new SelectionDialogFragment.ResultCallback<String>() {

            @Override
            public void onResult() {
                String newLabel = getResult();
                if (!video.getLabel().equals(newLabel)) {
                    StorageManager storageManager = StorageManager.instance;
                    RoostfieDirectory dir = storageManager.getVideosDirectory();

                    // A missing directory gives a null file, which is handled like a name clash
                    // and ends in the same error toast.
                    File oldFile = dir == null ? null : dir.getFile(newLabel + ".mp4");
                    if (oldFile == null || oldFile.exists()) {
                        AndroidUtils.showResourceToastDefault(context, R.string.err_edit);
                    } else {
                        if (StringUtils.isNotBlank(newLabel)) {
                            final ProgressDialog progress = ProgressDialog.newInstance(context, R.string.renombrando_batalla, 0);
                            progress.show();

                            // On success only the toolbar title is updated here. On error the
                            // dialog stays open, so another name can be tried.
                            ItemTaskFactory.createRename(video, newLabel)
                                    .onSuccess(onSuccess -> {
                                        toolbar.setTitle(newLabel);
                                        progress.dismiss();
                                        rec.closeDialog();
                                    })
                                    .onError(error -> {
                                        progress.dismiss();
                                        AndroidUtils.showResourceToastDefault(context, R.string.err_edit_grabacion);
                                    })
                                    .execute();
                        }
                    }
                } else {
                    rec.closeDialog();
                }
            }
        });

        EditRecordingFragment editFragment = EditRecordingFragment.newInstance(video.getLabel());
        NavigationManager.getInstance().showDialog(rec, editFragment);
    }

    public static VideoPreviewFragment newInstance(long id) {

        Bundle args = new Bundle();
        args.putLong(ARG_IDVIDEO, id);
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on every successful fetch, so each onStart binds the labels and thumbnail again from
     * the fetched entry.
     */
    private void showVideo(VideoEntry video) {
        this.video = video;
        bindVideoInfo();

        videoFile = video.getFile();

        // When the file is missing, the play button gets no listener and only the error dialog is
        // shown.
        if (videoFile != null && videoFile.exists()) {
            Bitmap video_frame = AndroidUtils.getVideoFrame(context, Uri.fromFile(videoFile), MediaStore.Images.Thumbnails.MINI_KIND);
            ImageView thumbnail = requireViewById(R.id.thumbnail);
            thumbnail.setImageBitmap(video_frame);

            // Binding passes this fragment as the PlaybackCallbacks, which is how the player later
            // reaches attachPlayerView and the visibility setters.
            requireViewById(R.id.playManual).setOnClickListener(view ->
                    player.bind(video, this)
            );

        } else {
            ErrorDialogs.showError(context, R.string.ups, R.string.error_reproducir_video_desc,
                    R.drawable.ilustracion_error_video_no_encontrado);
        }
    }

    /**
     * The edit item counts as handled even when no video is loaded yet; in that case nothing
     * opens.
     */
    private boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.nav_edit) {
            if (video != null) renameVideo();
            return true;
        }
        return false;
    }

    private void setupButtons() {
        battleModeText = requireViewById(R.id.tvModoBatalla);
        battleTimeText = requireViewById(R.id.tvTiempoBatalla);
        stimulusTimeText = requireViewById(R.id.tvTiempoEstimulo);
        stimulusTitleText = requireViewById(R.id.tvTituloTiempoEstimulo);

        // Before the fetch completes, videoFile is null, so both share buttons fall through to the
        // general error dialog.
        requireViewById(R.id.lyCompartirInstagram).setOnClickListener(view -> {
            Uri uri = videoFile != null ? FileUris.getUri(context, videoFile) : null;

            if (uri != null) {
                AnalyticsTracker.logShare(context, SharedType.grabacion_video,
                        SharedMethod.instagram);
                ShareUtils.shareOnInstagram(context, uri, getString(R.string.txtCompartir));
            } else {
                ErrorDialogs.showError(context, R.string.ups, R.string.error_general_msg,
                        R.drawable.ilustracion_error_video_no_encontrado);
            }
        });

        requireViewById(R.id.lyCompartirOtro).setOnClickListener(view -> {
            Uri uri = videoFile != null ? FileUris.getUri(context, videoFile) : null;

            if (uri != null) {
                AnalyticsTracker.logShare(context, SharedType.grabacion_video,
                        SharedMethod.general);
                ShareUtils.share(context, uri, getString(R.string.txtCompartir));
            } else {
                ErrorDialogs.showError(context, R.string.ups, R.string.error_general_msg,
                        R.drawable.ilustracion_error_video_no_encontrado);
            }
        });

    }

    private void setupToolbar() {
        toolbar = requireViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> NavigationManager.getInstance().goBack());
        toolbar.setOnMenuItemClickListener(this::onMenuItemClick);
    }

    /**
     * Battle time and stimulus time are set to empty text when their values are missing, while the
     * mode text is only set when a status exists.
     */
    private void bindVideoInfo() {
        toolbar.setTitle(video.getLabel());

        GameMode status = video.getStatus();
        if (status != null) {
            battleModeText.setText(status.idNombre);
        }

        BattleRank format = video.getFormat();
        if (format != null) {
            // For example, a minBatalla of 3 shows as "3 min"; the stimulus time below follows the
            // same pattern with " s".
            String txtDuration = format.minBatalla+" min";
            battleTimeText.setText(txtDuration);
        } else {
            battleTimeText.setText("");
        }

        TimerDuration quality = video.getQuality();
        if (quality != null) {
            String txtTime = quality.segEstimulo + " s";
            stimulusTimeText.setText(txtTime);
        } else {
            // Without a quality, the stimulus title switches to the no-stimulus string and a grey
            // colour.
            stimulusTimeText.setText("");
            stimulusTitleText.setText(R.string.sin_estimulos);
            stimulusTitleText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.gris_8));
        }
    }

    @Override
    public void onVideoError(Throwable error) {
        // After a playback error the thumbnail, play button and spinner are hidden, and only the
        // error message is left visible.
        requireViewById(R.id.thumbnail).setVisibility(View.INVISIBLE);
        requireViewById(R.id.playManual).setVisibility(View.INVISIBLE);
        requireViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
        requireViewById(R.id.tvOnErrorLoadVideo).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing is split by SDK level. Below 24 it happens here, and from 24 it happens in onStop,
        // so exactly one of the two pauses.
        if (Util.SDK_INT < 24) {
            if (player != null) {
                player.pause();
            }
        }
    }

    @Override
    public void setThumbnailVisibility(int state) {
        // The thumbnail and play button share one visibility, so the player can hide both at once
        // when its own view takes over.
        requireViewById(R.id.thumbnail).setVisibility(state);
        requireViewById(R.id.playManual).setVisibility(state);
    }

    @Override
    public void setLoadingVisibility(int state) {
        requireViewById(R.id.progressBar).setVisibility(state);
        // The play button is the inverse of the spinner only for GONE. Passing View.GONE shows the
        // play button, while View.VISIBLE and View.INVISIBLE both set it to GONE.
        requireViewById(R.id.playManual).setVisibility(state == View.GONE ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        this.videoId = args != null ? args.getLong(ARG_IDVIDEO, 0) : 0;
        // The player is created here, before any play click, because the listener set in showVideo
        // binds through this field.
        this.player = new RecyclerVideoPlayer<>(context);

        setupToolbar();
        setupButtons();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The fetch runs on every start, so coming back to this screen reloads the entry and its
        // labels.
        ItemTaskFactory.createFetchById(videoId)
                .onSuccess(this::showVideo)
                .onError(error -> ErrorDialogs.showError(context, R.string.ups, R.string.error_reproducir_video_desc,
                        R.drawable.ilustracion_error_video_no_encontrado))
                .execute();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Counterpart of onPause: from SDK 24 on, pausing waits until the fragment stops.
        if (Util.SDK_INT >= 24) {
            if (player != null) {
                player.pause();
            }
        }
    }

    @Override
    public void attachPlayerView(PlayerView mPlayerView) {
        // Adds the player's view to the video container; detachPlayerView removes it from the same
        // container.
        ViewGroup vyView = requireViewById(R.id.lyVideo);
        vyView.addView(mPlayerView);
    }

    @Override
    public void detachPlayerView(PlayerView mPlayerView) {
        ViewGroup vyView = requireViewById(R.id.lyVideo);
        vyView.removeView(mPlayerView);
    }

    @Override
    public View getAttachedView() {
        // Returns the fragment's root view, which is null before the view is created and after it
        // is destroyed.
        return getView();
    }

}
