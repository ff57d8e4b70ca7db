/*
 * Binds one downloadable Beat row and runs its download flow. The download button first runs
 * canDownload, which checks the connection, premium status and the download counters, and shows
 * the matching dialog when the answer is no. Only a yes starts download, which raises a counter
 * first, fetches the file and then stores its TrackInfo through MediaTaskFactory. Any failure
 * lowers the counter again and restores the button, while success removes the beat from the owning
 * ProducerAdapter. The rewarded ad offered at the normal limit calls download(true) when it
 * closes, which counts against the extra limit instead.
 */
package app.ui.instrumental;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torraria.rapbattle.R;
import com.google.android.gms.tasks.Task;
import com.mikhaellopez.circularimageview.CircularImageView;

import adapter.ProducerAdapter;

import app.account.AccountSession;
import app.ads.AdManager;
import app.ads.RewardedAd;
import app.analytics.AnalyticsTracker;
import app.android.util.AndroidUtils;
import app.beat.Beat;
import app.bases.BasesViewedTracker;
import app.config.Genre;
import app.dialog2.BeatPremiumDialog;
import app.dialog2.LimitDialog;
import app.game.config.TrackInfo;
import app.core.error.ErrorDialogs;
import app.instrumental.sync.InstrumentalManager;
import app.logging.Logger;
import app.model.NavigationManager;
import app.tasks2.MediaTaskFactory;
import app.ui.dialog.OkDialog;
import app.ui.dialog.SiNoDialog;
import app.util.Converter;

import torraria.rapbattle.activitys.premium.SuscripcionPremiumActivity;
import torraria.rapbattle.frontelements.ButtonIconView;

import library.android.core.common.list.adapter.ItemHolder;

public class BeatViewHolder extends ItemHolder<Beat> {
    /**
     * Log tag for the error logged when storing the track info fails.
     */
    private static final String TAG = "t";

    public BeatViewHolder(View itemView) {
        super(itemView, R.layout.item_descargable, null);
    }

    /**
     * extra is true only on the rewarded-ad path. It picks which counter is raised now and lowered
     * again on failure. With no bound item, the method returns before touching any view.
     */
    private void download(boolean extra) {
        Context context = itemView.getContext();
        Beat base = getItem();
        if (base == null) {
            return;
        }

        // The button stays hidden and the progress bar shown until one of the end paths swaps them
        // back: success, a failed fetch or a failed save.
        itemView.findViewById(R.id.btnDescargarDescargable).setVisibility(View.INVISIBLE);
        itemView.findViewById(R.id.pbDescargando).setVisibility(View.VISIBLE);

        InstrumentalManager downloadCounter = InstrumentalManager.getInstance();
        // The counter is raised before the fetch, so each failure path must call the matching
        // decrement to give the slot back.
        if (extra) {
            downloadCounter.registerExtraDownload(context);
        } else {
            downloadCounter.registerDownload(context);
            // A missing session counts as not premium, so the progress toast is shown.
            boolean premium = false;
            AccountSession instance = AccountSession.getCurrent();
            if (instance != null) {
                premium = instance.isPremium();
            }

            if (!premium) {
                // Read after registerDownload has run. A count of 3 and a limit of 5 give the
                // downloading text followed by " 3/5".
                int count = downloadCounter.getDownloads(context);
                int total = downloadCounter.getMaxLimit();

                String texto = AndroidUtils.getString2(context, R.string.txt_descargando) + " " + count + "/" + total;
                AndroidUtils.showTextToastDefault(context, texto);
            }
        }

        base.createDownload()
            .onSuccess(file -> AnalyticsTracker.instance.logBeatDownload(context, base))
            .onSuccess(file -> {
                // The stored record links the beat to its downloaded file through the file name.
                // It links the beat to its source through the beat code converted to text.
                TrackInfo.TrackInfoBuilder builder = new TrackInfo.TrackInfoBuilder();
                builder.setArtist(base.getLabel());
                builder.setSlug(base.getProductor2());
                builder.setImageUrl(file.getName());
                builder.setCoverUrl(Converter.longToString(base.getCodigo2()));
                builder.setDescription(base.getType().name());
                builder.setPremium(base.getPremium2());

                TrackInfo mediaData = builder.build();
                MediaTaskFactory.createUpdate(mediaData)
                    .onError(e -> Logger.instance.errorException(TAG, e))
                    .onError(e -> {
                        // The file is only marked for deletion when the JVM exits, not deleted
                        // now.
                        file.deleteOnExit();
                        if (extra) {
                            downloadCounter.decrementExtraDownloads(context);
                        } else {
                            downloadCounter.decrementDownloads(context);
                        }

                        itemView.findViewById(R.id.btnDescargarDescargable).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.pbDescargando).setVisibility(View.INVISIBLE);

                        ErrorDialogs.showErrorDialog(
                            context,
                            R.string.ups, R.string.err_descargar_bases,
                            R.drawable.ilustracion_error_general);
                    })
                    .onSuccess(o -> {
                        // getLista is cast to ProducerAdapter, so this holder only works inside
                        // that adapter; otherwise the cast throws. setBeat then drops the
                        // downloaded beat from the list.
                        ProducerAdapter adapter = (ProducerAdapter) getLista();
                        adapter.setBeat(base);

                        itemView.findViewById(R.id.btnDescargarDescargable).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.pbDescargando).setVisibility(View.INVISIBLE);
                    })
                    .execute();

            })
            .onError(e -> {
                if (extra) {
                    downloadCounter.decrementExtraDownloads(context);
                } else {
                    downloadCounter.decrementDownloads(context);
                }

                itemView.findViewById(R.id.btnDescargarDescargable).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.pbDescargando).setVisibility(View.INVISIBLE);

                ErrorDialogs.showErrorDialog(
                    context,
                    R.string.ups, R.string.err_descargar_bases,
                    R.drawable.ilustracion_error_general);
            })
            .execute();

    }

    /**
     * Shown for a premium-only beat when the account isn't premium. Yes dismisses and opens the
     * subscription screen; no only dismisses.
     */
    private void showSubscriptionDialog() {
        Context context = itemView.getContext();
        final BeatPremiumDialog dialog = new BeatPremiumDialog(context);
        dialog.setCancelable(true);
        dialog.setListener(new BeatPremiumDialog.BeatPremiumListener() {
            @Override
            public void onYes() {
                dialog.dismiss();
                Class<?> next = SuscripcionPremiumActivity.class;
                NavigationManager.getInstance().navigate(next);
            }

            @Override
            public void onNo() {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Shown once both the normal and the extra download limits are used up. Yes and no are handled
     * as in the premium dialog, but through LimitDialog.
     */
    private void showSubscriptionAlert() {
        Context context = itemView.getContext();
        final LimitDialog dialog = new LimitDialog(context);
        dialog.setCancelable(true);
        dialog.setListener(new LimitDialog.LimitListener() {
            @Override
            public void onYes() {
                dialog.dismiss();
                Class<?> next = SuscripcionPremiumActivity.class;
                NavigationManager.getInstance().navigate(next);
            }

            @Override
            public void onNo() {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Offered when the normal limit is reached but extra downloads remain. The ad starts loading
     * at once, and its load callback installs a close callback that calls download(true), so
     * closing a loaded ad is what starts the extra download.
     */
    private void showDownloadLimitDialog() {
        Context context = itemView.getContext();
        RewardedAd rewardedAd = AdManager.INSTANCE.createDescargarVideo(context);
        rewardedAd.loadAd();
        rewardedAd.setLoadCallback(() -> rewardedAd.setCloseCallback(() -> download(true)));

        InstrumentalManager downloadCounter = InstrumentalManager.getInstance();
        int total = downloadCounter.getMaxLimit();
        int count = downloadCounter.getExtraDownloads(context);
        int extra = downloadCounter.getExtraLimit();

        // The message gets the normal limit, the number of this extra download and the extra
        // limit, each as text. For example, with one extra download already used, count + 1 gives
        // 2.
        String message = AndroidUtils.formatString(
            context,
            R.string.limite_descargas_msg,
            Converter.longToString(total),
            Converter.longToString(count + 1),
            Converter.longToString(extra)
        );

        String title = AndroidUtils.getString2(context, R.string.limite_descargas_titulo);

        final SiNoDialog dialog = new SiNoDialog(context, title, message, R.drawable.ilustracion_ver_video_por_beat);
        dialog.setNoText(R.string.txtCerrar);
        dialog.setSiText(R.string.descargar);
        dialog.highlightSi();
        // If the ad isn't loaded, an error dialog opens on top and this dialog stays open. The
        // video view is logged either way.
        dialog.addSiCallback(() -> {
            boolean loaded = rewardedAd.showIfLoaded();
            AnalyticsTracker.instance.logBeatsVideoView(context);
            if (!loaded) {
                OkDialog dialog2 = new OkDialog(context, R.string.error_loading_ad, R.string.error_loading_ad_msg);
                dialog2.setListener(dialog2::dismiss);
                dialog2.show();
            } else {
                dialog.dismiss();
            }
        });

        dialog.addNoCallback(dialog::dismiss);
        dialog.show();
    }

    /**
     * Glide shows the round audio icon while loading, for a null Uri and on error. Any exception
     * thrown while starting the load is swallowed.
     */
    private void loadAudioImage(final Uri audioUrl, final ImageView imageView) {
        try {
            Glide.with(itemView.getContext())
                .load(audioUrl)
                .placeholder(R.drawable.icon_audio_circulo)
                .fallback(R.drawable.icon_audio_circulo)
                .error(R.drawable.icon_audio_circulo)
                .into(imageView);
        } catch (Throwable e) {
            // the logo is optional, a failed load keeps the current image
        }

    }

    /**
     * Checks in order and stops at the first answer. No item gives false. No network shows an
     * error and gives false. A premium account gives true. A premium beat shows the subscription
     * dialog and gives false. Normal downloads below the limit give true. Extra downloads below
     * the extra limit show the ad dialog and give false. Otherwise the limit alert shows and it
     * gives false. For example, with limits 5 and 3, a free user with 5 normal and 1 extra
     * download sees the ad dialog.
     */
    private boolean canDownload() {
        Context context = itemView.getContext();
        Beat base = getItem();
        if (base == null) {
            return false;
        }

        if (!AndroidUtils.isNetworkConnected(context)) {
            ErrorDialogs.showErrorDialog(context,
                R.string.no_internet_titulo, R.string.err_sin_conexion_bases,
                R.drawable.ilustracion_sin_internet);

            return false;
        }

        AccountSession instance = AccountSession.getCurrent();
        // A premium account skips the premium-beat check and every counter.
        if (instance != null && instance.isPremium()) {
            return true;
        }

        boolean premium = base.getPremium2();
        if (premium) {
            showSubscriptionDialog();

            return false;
        }

        InstrumentalManager downloadCounter = InstrumentalManager.getInstance();

        int download = downloadCounter.getDownloads(context);
        if (download < downloadCounter.getMaxLimit()) {
            return true;
        }

        int extraDownloads = downloadCounter.getExtraDownloads(context);
        if (extraDownloads < downloadCounter.getExtraLimit()) {
            showDownloadLimitDialog();
            return false;
        }

        showSubscriptionAlert();
        return false;
    }

    @Override
    protected void bindView() {
        // There is no null check here, unlike in download and canDownload, so a bound item is
        // assumed.
        Beat beat = getItem();

        TextView titulo = itemView.findViewById(R.id.tvTituloItemAdapter);
        TextView td_autor = itemView.findViewById(R.id.tvAutorItemAdapter);
        CircularImageView imageView = itemView.findViewById(R.id.ivLogoProductor);

        titulo.setText(beat.getLabel());
        td_autor.setText(beat.getProductor2());

        boolean premium = beat.getPremium2();

        ImageView ivBeatPremium = itemView.findViewById(R.id.ivBeatPremium);
        if (premium) {
            ivBeatPremium.setVisibility(View.VISIBLE);
        } else {
            ivBeatPremium.setVisibility(View.GONE);
        }

        // When fetchLogoUrl returns null, the default icon is set at once. Otherwise the image
        // loads only when the task succeeds, and a failed task leaves the current image.
        try {
            Task<Uri> task = beat.fetchLogoUrl();
            if (task != null) {
                task.addOnSuccessListener(o -> loadAudioImage(o, imageView));
            } else {
                imageView.setImageResource(R.drawable.icon_audio_circulo);
            }
        } catch (Throwable e) {
            // the logo is optional
        }

        if (isItemSelected()) {
            itemView.findViewById(R.id.item_instrumental).setSelected(true);
        } else {
            itemView.findViewById(R.id.item_instrumental).setSelected(false);
        }

        // The dot marks a beat not yet viewed. Alpha 0 hides it but keeps its space in the layout.
        BasesViewedTracker viewedTracker = BasesViewedTracker.create();
        if (viewedTracker.isNotViewed(itemView.getContext(), beat)) {
            itemView.findViewById(R.id.bolitaInstrumental).setAlpha(1f);
        } else {
            itemView.findViewById(R.id.bolitaInstrumental).setAlpha(0f);
        }

        td_autor.setText(beat.getProductor2());

        Genre genre = beat.getType();
        TextView tvEstiloItemAdapter = itemView.findViewById(R.id.tvEstiloItemAdapter);
        tvEstiloItemAdapter.setText(genre.getTitulo());

        // Each bind resets the button and progress bar to idle and installs a new listener, so a
        // recycled row starts idle.
        ButtonIconView button = itemView.findViewById(R.id.btnDescargarDescargable);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (canDownload()) {
                download(false);
            }
        });

        itemView.findViewById(R.id.pbDescargando).setVisibility(View.INVISIBLE);
    }

    /**
     * Selection changes after binding only toggle the row's selected state, without a rebind.
     */
    @Override
    public void onSelected() {
        itemView.findViewById(R.id.item_instrumental).setSelected(true);
    }

    @Override
    public void onDeselected() {
        itemView.findViewById(R.id.item_instrumental).setSelected(false);
    }

}
