/*
 * Sets up a timed training battle. The pickers, mode selector and host cards write their values
 * straight to CronoSettings, and the start button reads those settings back to decide how to
 * launch. When the mode's media is not available, the user is offered a download run by a
 * DownloadAllTask with a progress dialog. Otherwise premium users, the LIBRE mode and
 * target-version builds start directly, and other users get a dialog offering a rewarded ad or
 * standard access. onStart re-reads the mode and recreates the ad; onStop cancels a running
 * download.
 */
package app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.torraria.rapbattle.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.shawnlin.numberpicker.NumberPicker;

import torraria.rapbattle.aplicacion.environment.EnvironmentConfig;
import torraria.rapbattle.frontelements.SelectorModoView;

import app.ui.dialog.DescargaDialog;
import app.ui.dialog.OkDialog;
import app.ui.dialog.SiNoDialog;
import app.account.AccountSession;
import app.ads.AdManager;
import app.ads.RewardedAd;
import app.model.NavigationManager;
import app.garnorel.CronoSettings;
import app.game.mode.AccessTier;
import app.game.mode.BattleRank;
import app.game.mode.GameMode;
import app.game.mode.Host;
import app.game.mode.TimerDuration;
import app.enummap.ModeProviderFactory;
import app.analytics.AnalyticsTracker;
import app.download.DownloadAllTask;
import app.base.BaseFragment;
import app.core.error.ErrorDialogs;
import app.dialog2.FullModeDialog;
import app.version.VersionChecker;
import app.logging.Logger;
import app.android.util.AndroidUtils;

/**
 * Acts as the click listener for the four host cards, which onClick tells apart by view id.
 */
public class TrainingFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = TrainingFragment.class.getSimpleName();

    /**
     * Null for premium users and before the first onStart; loadAd replaces it on every start for
     * everyone else.
     */
    private @Nullable
    RewardedAd adManager;
    private CardView cvMbaka;
    private CardView cvMisionero;
    private CardView cvSerkofu;
    private CardView cvBekaesh;

    private SelectorModoView selectorModo;
    /**
     * Cleared only by dismissProgress; the download callbacks dismiss the dialog but leave the
     * field set.
     */
    private @Nullable
    DescargaDialog progressDialog;
    /**
     * Non-null only while a download is running. The completion callback clears it, and onStop cancels
     * it if it is still set.
     */
    private @Nullable
    DownloadAllTask downloadTask;

    public TrainingFragment() {
        super(R.layout.fragment_entrena);
        setTitle("EntrenaFragment");
    }

    /**
     * Yes logs a stimulus view and shows the rewarded ad if one is loaded, closing the dialog. If
     * no ad is loaded, it starts loading one and shows an error while the dialog stays open, so
     * the user can try again. Training after the ad starts from the close callback set in loadAd,
     * not here. No closes the dialog and starts at standard access.
     */
    private void offerAdOrPremium(final GameMode mode) {
        final FullModeDialog dialog = new FullModeDialog(context, mode);
        dialog.setCancelable(true);
        dialog.show();
        dialog.setListener(new FullModeDialog.ModeListener() {
            @Override
            public void onYes() {
                AnalyticsTracker.instance.logStimulusView(context);
                if (adManager != null) {
                    if (adManager.showIfLoaded()) {
                        dialog.dismiss();
                    } else {
                        adManager.loadAd();
                        showAdError();
                    }
                } else {
                    showAdError();
                }
            }

            @Override
            public void onNo() {
                dialog.dismiss();
                startTraining(mode, AccessTier.ESTANDAR);
            }
        });
    }

    public static TrainingFragment newInstance() {
        Bundle args = new Bundle();

        TrainingFragment fragment = new TrainingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showAdError() {
        OkDialog error = new OkDialog(context, R.string.error_loading_ad, R.string.error_loading_ad_msg);
        error.setListener(error::dismiss);
        error.show();
    }

    /**
     * When the mode has no interval, the stimulus label, bulb icon and picker are drawn in the
     * deselected color and the picker is disabled. Otherwise they use the active colors and the
     * picker is enabled.
     */
    private void updateEstimulo(boolean hasIntervalo) {
        final TextView textView2 = (TextView) requireViewById(R.id.tvConfEstimulo);
        final ImageView ivBombillaEstimulo = (ImageView) requireViewById(R.id.ivBombillaEstimulo);
        final NumberPicker pickerEstimulo = (NumberPicker) requireViewById(R.id.number_picker_estimulo);
        if (hasIntervalo) {
            textView2.setTextColor(ContextCompat.getColor(context, R.color.widget_text));
            ivBombillaEstimulo.setColorFilter(ContextCompat.getColor(context, R.color.widget_text));

            pickerEstimulo.setSelectedTextColor(ContextCompat.getColor(context, R.color.widget_text_activated));
            pickerEstimulo.setTextColor(ContextCompat.getColor(context, R.color.grisRF));
        } else {
            textView2.setTextColor(ContextCompat.getColor(context, R.color.widget_text_deselected));
            ivBombillaEstimulo.setColorFilter(ContextCompat.getColor(context, R.color.widget_text_deselected));

            pickerEstimulo.setSelectedTextColor(ContextCompat.getColor(context, R.color.widget_text_deselected));
            pickerEstimulo.setTextColor(ContextCompat.getColor(context, R.color.widget_text_deselected));
        }
        pickerEstimulo.setEnabled(hasIntervalo);
    }

    /**
     * Gives the saved host's card image full saturation (1) and desaturates the others (0),
     * treating the first child of each card as its ImageView. Any chosen host hides the ivSinHost
     * view; NONE desaturates all four cards.
     */
    private void updateCardSelection() {
        ImageView ivBombillaSinHost = (ImageView) requireViewById(R.id.ivSinHost);
        final Host host = CronoSettings.getSpeaker(context);
        switch (host) {
            case MBAKA:
                AndroidUtils.setSaturation((ImageView) cvMbaka.getChildAt(0), 1);
                AndroidUtils.setSaturation((ImageView) cvMisionero.getChildAt(0), 0);
                AndroidUtils.setSaturation((ImageView) cvSerkofu.getChildAt(0), 0);
                AndroidUtils.setSaturation((ImageView) cvBekaesh.getChildAt(0), 0);
                ivBombillaSinHost.setVisibility(View.GONE);
                break;
            case MISIONERO:
                AndroidUtils.setSaturation((ImageView) cvMbaka.getChildAt(0), 0);
                AndroidUtils.setSaturation((ImageView) cvMisionero.getChildAt(0), 1);
                AndroidUtils.setSaturation((ImageView) cvSerkofu.getChildAt(0), 0);
                AndroidUtils.setSaturation((ImageView) cvBekaesh.getChildAt(0), 0);
                ivBombillaSinHost.setVisibility(View.GONE);
                break;
            case SERKOFU:
                AndroidUtils.setSaturation((ImageView) cvMbaka.getChildAt(0), 0);
                AndroidUtils.setSaturation((ImageView) cvMisionero.getChildAt(0), 0);
                AndroidUtils.setSaturation((ImageView) cvSerkofu.getChildAt(0), 1);
                AndroidUtils.setSaturation((ImageView) cvBekaesh.getChildAt(0), 0);
                ivBombillaSinHost.setVisibility(View.GONE);
                break;
            case BEKAESH:
                AndroidUtils.setSaturation((ImageView) cvMbaka.getChildAt(0), 0);
                AndroidUtils.setSaturation((ImageView) cvMisionero.getChildAt(0), 0);
                AndroidUtils.setSaturation((ImageView) cvSerkofu.getChildAt(0), 0);
                AndroidUtils.setSaturation((ImageView) cvBekaesh.getChildAt(0), 1);
                ivBombillaSinHost.setVisibility(View.GONE);
                break;
            case NONE:
                AndroidUtils.setSaturation((ImageView) cvMbaka.getChildAt(0), 0);
                AndroidUtils.setSaturation((ImageView) cvMisionero.getChildAt(0), 0);
                AndroidUtils.setSaturation((ImageView) cvSerkofu.getChildAt(0), 0);
                AndroidUtils.setSaturation((ImageView) cvBekaesh.getChildAt(0), 0);
                break;
            default:
                break;
        }
    }

    /**
     * Called on every onStart because the mode can be changed on ModeSelectionFragment while this
     * screen is not visible.
     */
    private void refreshSelectedMode() {
        final GameMode mode = CronoSettings.getBattleMode(context);
        selectorModo.setSeleccionado(mode);
        updateEstimulo(mode.hasIntervalo);
    }

    /**
     * Safe to call repeatedly: the null check and reset make a second call do nothing.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The mode's provider supplies the task, and null means there is nothing to download, which
     * shows the error dialog. The callbacks are, in order, failure, progress, maximum and
     * completion; each lambda returns null because its functional type requires a return value.
     * Completion also lets the mode selector redraw its icon.
     */
    private void startDownload(final GameMode mode) {
        downloadTask = ModeProviderFactory.instance.forMode(mode).getMediaFolder();
        if (downloadTask == null) {
            ErrorDialogs.show(context, R.string.error_general_titulo, R.string.error_descarga, R.drawable.ilustracion_error_general);
        } else {
            progressDialog = new DescargaDialog(context, R.string.txt_descargando, R.string.descargando_modo);
            progressDialog.setCancelable(false);

            downloadTask.setCallbacks(e -> {
                progressDialog.dismiss();

                Logger.instance.errorException(TAG, e);
                ErrorDialogs.show(context, R.string.error_general_titulo, R.string.error_descarga, R.drawable.ilustracion_error_general);

                return null;
            }, progress -> {
                progressDialog.setProgress(progress);
                return null;
            }, max -> {
                progressDialog.setMax(max);
                return null;
            }, () -> {
                // Clearing the task here means a later onStop will not cancel a download that has
                // already finished.
                downloadTask = null;
                selectorModo.updateIconColor();
                progressDialog.dismiss();
                return null;
            });

            // Cancel stops the task and closes the dialog; the dialog is not cancelable in any
            // other way.
            progressDialog.addCancelListener(() -> {
                downloadTask.cancel();
                progressDialog.dismiss();
            });
            progressDialog.show();
        }
    }

    /**
     * Yes starts the download for the same mode, and close only dismisses the dialog.
     */
    private void confirmDownload(final GameMode mode) {
        final SiNoDialog dialog = new SiNoDialog(context, R.string.descargar_modo, R.string.descargar_modo_msg);
        dialog.addCloseListener(dialog::dismiss);
        dialog.addSiCallback(() -> startDownload(mode));
        dialog.show();
    }

    /**
     * Reads host, battle time, stimulus time and target screen from CronoSettings, and logs each
     * choice as its own SELECT_CONTENT event, five in all. It then navigates to the configured
     * screen, passing only the tier name under the key "CronoActivity#ARG_PRACTICA_MODO".
     */
    private void startTraining(final GameMode mode, AccessTier tier) {
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(context);
        final Host host = CronoSettings.getSpeaker(context);
        final BattleRank battleRank = CronoSettings.getBattleTime(context);
        final TimerDuration stimulusTime = CronoSettings.getStimulusTime(context);
        final Class<?> screenClass = CronoSettings.getCronoScreen(context);

        Bundle bundleModo = new Bundle();
        bundleModo.putString(FirebaseAnalytics.Param.ITEM_ID, mode.name());
        bundleModo.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "crono_modo");

        Bundle bundleHost = new Bundle();
        bundleHost.putString(FirebaseAnalytics.Param.ITEM_ID, host.name());
        bundleHost.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "crono_speaker");

        Bundle bundleTime = new Bundle();
        // The two enum names joined by a colon: a rank named A with a stimulus named B logs "A:B".
        bundleTime.putString(FirebaseAnalytics.Param.ITEM_ID, battleRank.name() + ":" + stimulusTime.name());
        bundleTime.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "crono_time");

        Bundle bundleTipo = new Bundle();
        bundleTipo.putString(FirebaseAnalytics.Param.ITEM_ID, tier.name());
        bundleTipo.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "crono_tipo");

        Bundle bundlePantalla = new Bundle();
        bundlePantalla.putString(FirebaseAnalytics.Param.ITEM_ID, screenClass.getSimpleName());
        bundlePantalla.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "crono_pantalla");

        firebase.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleModo);
        firebase.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleHost);
        firebase.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleTime);
        firebase.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleTipo);
        firebase.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundlePantalla);

        final Bundle params = new Bundle();
        params.putString("CronoActivity#ARG_PRACTICA_MODO", tier.name());
        NavigationManager.getInstance().navigate(screenClass, params);
    }

    /**
     * Premium users get no ad. Each call replaces adManager, so onStart creates a new ad every time the
     * fragment resumes.
     */
    private void loadAd() {
        AccountSession user = AccountSession.getCurrent();
        if (user == null || !user.isPremium()) {
            adManager = AdManager.INSTANCE.createModoPremiumVideo(context);

            adManager.loadAd();
            // The close callback is registered only once the ad has loaded. When the ad closes, it
            // starts training with the currently saved mode at the rewarded tier. It then removes
            // itself, so a later close does not launch a second session.
            adManager.setLoadCallback(() ->
                    adManager.setCloseCallback(() -> {
                        startTraining(CronoSettings.getBattleMode(context), AccessTier.RECOMPENSA_VIDEO);

                        adManager.setCloseCallback(null);
                    }));
        }
    }

    /**
     * Tapping the selector opens ModeSelectionFragment, and a value change saves the mode and
     * redraws the stimulus controls at once.
     */
    private void setupSelectorModo() {
        selectorModo = (SelectorModoView) requireViewById(R.id.selectorModo);
        selectorModo.setOnClickListener(view -> NavigationManager.getInstance().pushFragment(ModeSelectionFragment.newInstance()));
        selectorModo.setOnValueChangeListener(mode -> {
            CronoSettings.saveBattleMode(context, mode);
            refreshSelectedMode();
        });
        refreshSelectedMode();
    }

    /**
     * The picker works on indexes into BattleRank.values(), and the loop stops at the first entry
     * equal to the saved rank. For example, with three ranks and the third saved, the picker spans
     * 0 to 2 and starts at 2. The formatter appends " min" only to the selected value and shows
     * the others bare.
     */
    private void setupBattlePicker() {
        final BattleRank savedValue = CronoSettings.getBattleTime(context);
        final BattleRank[] values = BattleRank.values();
        int savedValueIndex = -1;
        for (int posInArray = 0; posInArray < values.length && savedValueIndex < 0; posInArray++) {
            if(values[posInArray] == savedValue) {
                savedValueIndex = posInArray;
            }
        }

        final NumberPicker pickerBatalla = (NumberPicker) requireViewById(R.id.number_picker_batalla);
        pickerBatalla.setMaxValue(values.length - 1);
        pickerBatalla.setMinValue(0);
        pickerBatalla.setValue(savedValueIndex);
        pickerBatalla.setOnValueChangedListener((picker, oldVal, newVal) -> CronoSettings.saveBattleTime(context, values[newVal]));
        pickerBatalla.setFormatter(value -> {
            BattleRank rank = values[value];
            return pickerBatalla.getValue() == value ? (rank + " min") : ("" + rank);
        });
    }

    /**
     * Works like the battle picker over TimerDuration.values(), appending " s" only to the
     * selected value. Each change is saved at once.
     */
    private void setupStimulusPicker() {
        final TimerDuration stimulusTime = CronoSettings.getStimulusTime(context);
        final TimerDuration[] stimValues = TimerDuration.values();
        int stimPos = -1;
        for (int posInArray = 0; posInArray < stimValues.length && stimPos < 0; posInArray++) {
            if (stimValues[posInArray] == stimulusTime) {
                stimPos = posInArray;
            }
        }
        final NumberPicker pickerEstimulo = (NumberPicker) requireViewById(R.id.number_picker_estimulo);
        pickerEstimulo.setMinValue(0);
        pickerEstimulo.setMaxValue(stimValues.length - 1);
        pickerEstimulo.setValue(stimPos);
        pickerEstimulo.setFormatter(value -> {
            TimerDuration posVal = stimValues[value];
            return pickerEstimulo.getValue() == value ? (posVal + " s") : ("" + posVal);
        });
        pickerEstimulo.setOnValueChangedListener((picker, oldVal, newVal) -> CronoSettings.saveStimulusTime(context, stimValues[newVal]));
    }

    /**
     * Each card's initial saturation comes from the saved host.
     */
    private void setupCards() {
        cvMbaka = (CardView) requireViewById(R.id.cvMbaka);
        cvMisionero = (CardView) requireViewById(R.id.cvMisionero);
        cvSerkofu = (CardView) requireViewById(R.id.cvSerkofu);
        cvBekaesh = (CardView) requireViewById(R.id.cvBekaesh);

        cvMbaka.setOnClickListener(this);
        cvMisionero.setOnClickListener(this);
        cvSerkofu.setOnClickListener(this);
        cvBekaesh.setOnClickListener(this);

        updateCardSelection();
    }

    /**
     * An unavailable mode always leads to the download prompt. For an available mode the checks
     * run in order: premium first, then LIBRE, then a target version, and otherwise the ad offer.
     * For example, a premium user starting LIBRE gets the PREMIUM tier, because the premium check
     * comes first.
     */
    private void setupToolbar() {
        final Toolbar appBar = (Toolbar) requireViewById(R.id.toolbar);
        appBar.setTitle(R.string.estas_listo);
        appBar.findViewById(R.id.btnEntrenar).setOnClickListener(view -> {
            GameMode mode = CronoSettings.getBattleMode(context);

            if (ModeProviderFactory.instance.forMode(mode).isAvailable()) {
                AccountSession user = AccountSession.getCurrent();
                EnvironmentConfig config = EnvironmentConfig.getInstance();
                VersionChecker versionInfo = config.getVersionInfo();

                if (user != null && user.isPremium()) {
                    startTraining(mode, AccessTier.PREMIUM);
                } else if (GameMode.LIBRE == mode) {
                    startTraining(mode, AccessTier.ESTANDAR);
                } else if (versionInfo.isTargetVersion()) {
                    startTraining(mode, AccessTier.BETA);
                } else {
                    offerAdOrPremium(mode);
                }
            } else {
                confirmDownload(mode);
            }
        });
    }

    @Override
    protected void onViewReady(@Nullable Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);

        setHasOptionsMenu(true);

        setupBattlePicker();
        setupStimulusPicker();
        setupSelectorModo();
        setupCards();
        setupToolbar();
    }

    /**
     * Runs on every return to the screen, so the shown mode and the ad are fresh each time.
     */
    @Override
    public void onStart() {
        super.onStart();
        refreshSelectedMode();
        loadAd();
    }

    /**
     * A download still running when the screen stops is cancelled; the completion callback clears
     * the field, so a finished task is skipped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    /**
     * Each card toggles its host. Tapping the selected card, for example MBAKA while MBAKA is
     * saved, stores NONE. Tapping any other card selects that card's host, and every tap redraws
     * all the cards.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cvMbaka:
                if (CronoSettings.getSpeaker(context) == Host.MBAKA)
                    CronoSettings.saveSpeaker(context, Host.NONE);
                else
                    CronoSettings.saveSpeaker(context, Host.MBAKA);
                updateCardSelection();
                break;
            case R.id.cvMisionero:
                if (CronoSettings.getSpeaker(context) == Host.MISIONERO)
                    CronoSettings.saveSpeaker(context, Host.NONE);
                else
                    CronoSettings.saveSpeaker(context, Host.MISIONERO);
                updateCardSelection();
                break;
            case R.id.cvSerkofu:
                if (CronoSettings.getSpeaker(context) == Host.SERKOFU)
                    CronoSettings.saveSpeaker(context, Host.NONE);
                else
                    CronoSettings.saveSpeaker(context, Host.SERKOFU);
                updateCardSelection();
                break;
            case R.id.cvBekaesh:
                if (CronoSettings.getSpeaker(context) == Host.BEKAESH)
                    CronoSettings.saveSpeaker(context, Host.NONE);
                else
                    CronoSettings.saveSpeaker(context, Host.BEKAESH);
                updateCardSelection();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Only request code 2 is handled here, and only its cancelled result shows a toast and
        // closes the progress dialog. Its other results are ignored, and other request codes go to
        // the superclass.
        if (requestCode == 2) {
            if (responseCode == Activity.RESULT_CANCELED) {
                AndroidUtils.showResourceToastDefault(context, R.string.descarga_cancelada);
                dismissProgress();
            }
        } else {
            super.onActivityResult(requestCode, responseCode, intent);
        }
    }
}
