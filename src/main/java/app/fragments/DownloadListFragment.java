/*
 * Shows a list of downloadable beats with genre filters and an inline audio player. onViewReady
 * builds the list adapter and a fresh AudioPlayer, binds the player to the ReproductorView and
 * loads the beats; onResume loads them again through InstrumentalManager.loadBases. A refresh from
 * the menu fetches the bases over the network and then reloads the list. Tapping a beat resolves
 * its file URL, logs an analytics event and loads the audio into the player, while PlayerListener
 * marks the playing row as activated. Genre filters chosen in a dialog live in one BeatFilter that
 * the list adapter uses while any style is selected.
 */
package app.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torraria.rapbattle.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renletra.android.framework.listas.view.ListaView;

import torraria.rapbattle.frontelements.ReproductorView;

import adapter.BeatFilter;
import adapter.ProducerAdapter;
import app.filter.NameFilterAdapter;
import app.beat.Beat;
import app.ui.dialog.ProgressDialog;
import app.ui.dialog.SelectionDialogFragment;
import app.account.AccountSession;
import app.instrumental.sync.InstrumentalManager;
import app.model.NavigationManager;
import app.onetime.OneTimeActions;
import app.bases.BasesViewedTracker;
import app.config.Genre;
import app.base.BaseFragment;
import app.ui.filter.InstrumentalFilterFragment;
import app.core.error.ErrorDialogs;
import app.audio.recorder.AudioPlayer;
import library.android.core.common.list.Identifiable;
import library.android.core.common.list.adapter.ItemAdapter;
import app.logging.Logger;
import app.android.util.AndroidUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadListFragment extends BaseFragment {
    private static final String TAG = DownloadListFragment.class.getSimpleName();

    private AudioPlayer player;

    private ReproductorView reproductorView;

    private ProducerAdapter listAdapter;
    /**
     * Created once and kept for the fragment's life, so the selected styles survive every reload;
     * it is attached to listAdapter only while its style list is non-empty.
     */
    private BeatFilter filterAdapter = new BeatFilter();

    public DownloadListFragment() {
        super(R.layout.fragment_lista_descargables);
    }

    /**
     * On a non-empty result the adapter's items are replaced and the filters reset, then the style
     * filter is reattached if styles are still selected. An empty result calls
     * refreshDatabases(false) only when retryOnEmpty is true. That fetch's success path calls
     * loadDatabases(false), so an empty list triggers at most one network fetch. Failures are only
     * logged.
     */
    private void loadDatabases(boolean retryOnEmpty) {
        InstrumentalManager.getInstance().loadBases()
                .onSuccess(audios -> {
                    if (audios.length > 0) {
                        listAdapter.replaceItems(Arrays.asList(audios));
                        // Clearing first and then adding filterAdapter again leaves the adapter
                        // with the single style filter, or with none.
                        listAdapter.clearFilters();
                        List<Genre> currentStyles = filterAdapter.getStyles();
                        if (currentStyles != null && !currentStyles.isEmpty()) {
                            listAdapter.addFilter(filterAdapter);
                        }
                        listAdapter.refresh();
                    } else if (retryOnEmpty) {
                        refreshDatabases(false);
                    }
                }).onError(logError -> app.lib.android.log.Logger.logError(TAG, logError.getLocalizedMessage(), logError)).execute();
    }

    /**
     * Stores the styles in the shared filter. An empty list hides the chip grid and detaches the
     * filter. Otherwise it shows the selected genres in a 4-column grid, where tapping a chip
     * removes that genre and calls this method again. Removing the last chip therefore reaches the
     * empty branch and hides the grid.
     */
    private void setFilters(List<Genre> styles) {
        final ListaView listaFiltros = (ListaView) requireViewById(R.id.listaFiltros);

        filterAdapter.setStyles(styles);
        if (styles.isEmpty()) {
            listaFiltros.setVisibility(View.GONE);

            listAdapter.removeFilter(filterAdapter);
        } else {
            listAdapter.addFilter(filterAdapter);
            listaFiltros.setVisibility(View.VISIBLE);

            final ItemAdapter styleAdapter = new NameFilterAdapter<>(Genre.class);

            listaFiltros.setAdapter(styleAdapter, new GridLayoutManager(context, 4));
            styleAdapter.setItems(styles);
            styleAdapter.setOnItemClickListener(identifiableItem -> {
                Genre selectedFilter = (Genre) identifiableItem.getItem();
                List<Genre> styles2 = filterAdapter.getStyles();
                styles2.remove(selectedFilter);
                setFilters(styles2);
            });
        }
        listAdapter.refresh();
    }

    /**
     * The dialog cannot be cancelled, so it closes only through the result callback. There a null
     * result counts as an empty selection and clears every filter.
     */
    private void showFilterDialog() {
        final SelectionDialogFragment dialog = new SelectionDialogFragment();
        dialog.setCancelable(false);
        dialog.setTitleRes(R.string.titulo_filtro_instrumentales);
        dialog.setCallback(new SelectionDialogFragment.ResultCallback<Genre[]>() {
            @Override
            public void onResult() {
                Genre[] result = getResult();
                if (result == null) {
                    result = new Genre[0];
                }
                // Arrays.asList returns a fixed-size list. The copy into an ArrayList lets chip
                // taps in setFilters remove entries from it.
                List<Genre> filterList = new ArrayList<>(Arrays.asList(result));
                setFilters(filterList);
                dialog.dismiss();
            }
        });
        final InstrumentalFilterFragment selector = InstrumentalFilterFragment.newInstance();
        NavigationManager.getInstance().showDialog(dialog, selector);
    }

    public static DownloadListFragment newInstance() {
        Bundle args = new Bundle();

        DownloadListFragment fragment = new DownloadListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Offline with showError set, this shows the no-internet dialog. Offline without it, it does
     * nothing. Online, it shows a progress dialog and runs fetchBases(true). Success reloads the
     * list without a further retry, an error shows the maintenance dialog, and the progress dialog
     * is dismissed in either case.
     */
    private void refreshDatabases(boolean showError) {
        if (player.isPlaying()) {
            player.clearPendingPosition();
        }
        boolean connected = AndroidUtils.isNetworkConnected(context);
        if (!connected && showError) {
            ErrorDialogs.show(context, R.string.no_internet_titulo, R.string.err_sin_conexion_bases, R.drawable.ilustracion_sin_internet);
        } else if (connected) {
            ProgressDialog dialog = ProgressDialog.newInstance(context, R.string.txt_actualizando_bases, 0);
            dialog.show();
            InstrumentalManager.getInstance().fetchBases(true)
                    .onError(dataError -> ErrorDialogs.show(context, R.string.ups, R.string.errMantenimiento, R.drawable.ilustracion_error_servidores_en_mantenimiento))
                    .onSuccess(audios -> loadDatabases(false))
                    .onFinally(dismiss -> dialog.dismiss()).execute();
        }
    }

    /**
     * Only finds the view; the player it displays is created later in onViewReady.
     */
    private void setupPlayer() {
        reproductorView = (ReproductorView) requireViewById(R.id.lista_reproductor);
    }

    /**
     * A tap does anything only when OneTimeActions.showPlayDownloads returns true. Current
     * playback stops before the new file URL is requested. The first success listener logs the
     * analytics event and the second loads and reveals the player.
     */
    private void setupList() {
        final ListaView lista = (ListaView) requireViewById(android.R.id.list);

        listAdapter = new ProducerAdapter();
        lista.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(identifiableItem -> {
            if (OneTimeActions.getInstance().showPlayDownloads(context)) {
                this.player.stop();
                Beat selected = identifiableItem.getItem();
                selected.fetchFileUrl()
                        .addOnSuccessListener(file -> {
                            Bundle params = new Bundle();
                            // Concatenating with the empty string turns the code into the String
                            // that putString needs.
                            params.putString(FirebaseAnalytics.Param.ITEM_ID, "" + selected.getCodigo2());
                            params.putString(FirebaseAnalytics.Param.ITEM_NAME, selected.getLabel());
                            params.putString(FirebaseAnalytics.Param.ITEM_VARIANT, selected.getFileName());

                            FirebaseAnalytics.getInstance(context).logEvent("BASE_REPRODUCIDA", params);
                        })
                        .addOnSuccessListener(uri -> {
                            AccountSession user = AccountSession.getCurrent();
                            // Premium users get -1, and everyone else, including when there is no
                            // session, gets 10; the value is applied through setPendingPosition
                            // right after the audio is loaded.
                            final int position = user != null && user.isPremium() ? -1 : 10;

                            reproductorView.setItemAudio(selected);
                            // The player may already be released (onDestroy) by the time the URI arrives
                            // asynchronously, so loading is skipped then.
                            if (!player.isReleased()) {
                                player.load(context, uri);
                                player.setPendingPosition(position);
                            }
                            // The slide-in animation plays only the first time the player appears;
                            // later taps just swap the audio.
                            if (reproductorView.getVisibility() == View.GONE) {
                                reproductorView.setVisibility(View.VISIBLE);
                                Animation animation = AnimationUtils.loadAnimation(context, R.anim.reproductor_view_anim);
                                reproductorView.startAnimation(animation);
                            }
                        })
                        .addOnFailureListener(error -> ErrorDialogs.show(context, R.string.ups, R.string.err_descargar_bases, R.drawable.ilustracion_error_general))
                        .addOnFailureListener(error -> Logger.instance.infoThrowable(TAG, error));
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_lista_descargables, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh reports the item as handled, while the filter item also falls through to the
        // superclass.
        if (item.getItemId() == R.id.nav_refresh) {
            refreshDatabases(true);
            return true;
        } else if (item.getItemId() == R.id.nav_filtro) {
            showFilterDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (player.isPlaying()) {
            player.clearPendingPosition();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from local data without a network retry when onResume is called.
        loadDatabases(false);
    }

    @Override
    protected void onViewReady(@Nullable Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);

        setHasOptionsMenu(true);

        setupPlayer();
        setupList();

        // onViewReady can run again when the view is recreated, so any previous player is released
        // before it is replaced, leaving one live player. setupPlayer and setupList must run first
        // because reproductorView and listAdapter are used just below and in the load callback.
        if (player != null) {
            player.release();
        }
        player = new AudioPlayer();
        player.addListener(new PlayerListener());

        reproductorView.setReproductor(player);

        loadDatabases(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        OneTimeActions.getInstance().showDownloadLimit(context);
    }

    @Override
    public void onStop() {
        super.onStop();
        BasesViewedTracker.create().markBasesAsViewed(context);
    }

    /**
     * Maps play to an activated row, and stop or pause to a normal row, for the beat currently
     * shown in reproductorView.
     */
    private final class PlayerListener implements AudioPlayer.PlaybackListener {
        @Override
        public void onStop() {
            setItemActivated(false);
        }

        /**
         * Looks up the row through the id of the player's current item. Nothing changes when no
         * item is set or its row has no bound view holder, for example when it is scrolled off
         * screen.
         */
        private void setItemActivated(boolean activated) {
            Identifiable current = reproductorView.getItemAudio();
            if (current != null) {
                Beat base = (Beat) listAdapter.findItemById(current.getId());
                RecyclerView.ViewHolder holder = listAdapter.findViewHolder(base);
                if (holder != null) {
                    holder.itemView.setActivated(activated);
                }
            }
        }

        @Override
        public void onPlay() {
            setItemActivated(true);
        }

        @Override
        public void onPause() {
            setItemActivated(false);
        }
    }
}
