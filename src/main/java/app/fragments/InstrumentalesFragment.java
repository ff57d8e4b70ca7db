/*
 * Shows the user's instrumentals as a playable, searchable list that can be filtered by style, and
 * lets the user delete or import them. onViewReady builds the list adapter and one AudioPlayer
 * that the list taps and the ReproductorView share, and onResume reloads the items through
 * MediaTaskFactory. Selection callbacks from the adapter swap the toolbar between the delete
 * action and the search, filter and add actions, using the menu kept from onCreateOptionsMenu. The
 * add action opens a file picker, and onActivityResult imports the chosen MP3 files before
 * reloading the list.
 */
package app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torraria.rapbattle.R;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.renletra.android.framework.listas.view.ListaView;

import torraria.rapbattle.activitys.premium.SuscripcionPremiumActivity;
import torraria.rapbattle.frontelements.ReproductorView;

import library.android.core.common.list.adapter.SelectionCallback;
import lib.recycler.items.filter.SearchFilter;
import library.android.core.common.list.Identifiable;
import app.util.StringUtils;
import app.dialog2.AddBeatsDialog;
import app.base.BaseFragment;
import app.ui.dialog.SiNoDialog;
import app.ui.dialog.SelectionDialogFragment;
import app.ui.dialog.ProgressDialog;
import app.account.AccountSession;
import app.core.error.ErrorDialogs;
import app.audio.recorder.AudioPlayer;
import app.audio.recorder.PlaybackEvents;
import app.config.Genre;
import app.beat.Instrumental;
import app.lib.android.log.Logger;
import app.android.util.AndroidUtils;
import app.model.NavigationManager;
import app.ui.filter.InstrumentalFilterFragment;
import app.tasks2.MediaTaskFactory;
import app.instrumental.sync.InstrumentalImporter;
import app.instrumental.sync.model.InstrumentalList;
import app.filter.NameFilterAdapter;
import adapter.AuthorAdapter;
import adapter.StyleFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registered as the adapter's SelectionCallback in setupList, so the adapter's selection mode
 * drives onSelectionStart and onSelectionEnd.
 */
public class InstrumentalesFragment extends BaseFragment
        implements SelectionCallback {

    private final static String TAG = InstrumentalesFragment.class.getSimpleName();

    /**
     * Kept so the selection callbacks can toggle toolbar items; onPause sets it to null, so those
     * callbacks check it before use.
     */
    private Menu menu;
    private AuthorAdapter adapter;
    private ReproductorView playerView;
    private AudioPlayer playerController;
    /**
     * One StyleFilter holds the chosen styles for the fragment's lifetime, so reloadList can add
     * it back after clearing the adapter's filters.
     */
    private StyleFilter filters = new StyleFilter();

    public InstrumentalesFragment() {
        super(R.layout.fragment_lista_instrumentales);
    }

    /**
     * The same SearchFilter instance is reused for every query, so adding it again while typing
     * relies on the adapter tolerating a filter that is already present.
     */
    private void setupSearch(@NonNull Menu menu) {
        // A new SearchFilter is created each time the menu is built, and the listener below
        // captures it.
        MenuItem item = menu.findItem(R.id.nav_buscar);
        SearchView searchView = (SearchView) item.getActionView();
        SearchFilter<Instrumental> filter = new SearchFilter<>();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting runs the same path as typing, so pressing search on the keyboard does
                // nothing extra.
                return this.onQueryTextChange(s);
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // A blank query takes the search filter off the adapter, but the query is still
                // stored and the list refreshed, so other filters such as styles stay in effect.
                if (StringUtils.isBlank(s)) {
                    adapter.removeFilter(filter);
                } else {
                    adapter.addFilter(filter);
                }
                filter.setQuery(s);
                adapter.refresh();
                return true;
            }
        });
    }

    /**
     * Listeners run in registration order: the new items are set first, then every filter is
     * dropped, so a reload also discards any active search filter; the style filter, whose chips
     * stay shown, is added back.
     */
    private void reloadList() {
        // Called on every onResume and after an import finishes, so the list always reflects what
        // the fetch task returns.
        MediaTaskFactory.createFetchAll()
                .addSuccessListener(i -> adapter.setItems(i))
                .addSuccessListener(i -> {
                    adapter.clearFilters();
                    if (!filters.getStyles().isEmpty()) {
                        adapter.addFilter(filters);
                    }
                })
                .addSuccessListener(i -> adapter.refresh())
                .start();
    }

    /**
     * Stores the styles, shows them as removable chips in a four-column grid, and adds or removes
     * the style filter on the main adapter; an empty list hides the chips.
     */
    private void applyFilters(@NonNull List<Genre> styles) {
        ListaView rv = requireViewById(R.id.listaFiltros);
        filters.setStyles(styles);
        if (styles.isEmpty()) {
            rv.setVisibility(View.GONE);
            adapter.removeFilter(filters);
        } else {
            adapter.addFilter(filters);
            rv.setVisibility(View.VISIBLE);
            // This local adapter shadows the field, which is why the final refresh uses
            // this.adapter.
            NameFilterAdapter<Genre> adapter = new NameFilterAdapter<>(Genre.class);
            rv.setAdapter(adapter, new GridLayoutManager(context, 4));
            adapter.setItems(styles);
            adapter.setOnItemClickListener(model -> {
                Genre style = model.getItem();
                // Tapping a chip removes that style and reapplies the rest; for example styles [A,
                // B] with A tapped leaves [B] and rebuilds the chips, and tapping B then empties
                // the list and hides them.
                List<Genre> styleList = filters.getStyles();
                styleList.remove(style);
                applyFilters(styleList);
            });
        }
        this.adapter.refresh();
    }

    /**
     * Shown in place of the file picker when there is no session or the account is not premium;
     * Yes opens the subscription screen.
     */
    private void showPremiumDialog() {
        AddBeatsDialog dialog = new AddBeatsDialog(context);
        dialog.setCancelable(true);
        dialog.setListener(new AddBeatsDialog.ConfirmListener() {
            @Override
            public void onYes() {
                dialog.dismiss();
                NavigationManager.getInstance().navigate(SuscripcionPremiumActivity.class);
            }

            @Override
            public void onNo() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so it closes only through the
     * callback.
     */
    private void showFilterDialog() {
        SelectionDialogFragment diag = new SelectionDialogFragment();
        diag.setCancelable(false);
        diag.setTitleRes(R.string.titulo_filtro_instrumentales);
        diag.setCallback(new SelectionDialogFragment.ResultCallback<Genre[]>() {
            @Override
            public void onResult() {
                Genre[] filterList = this.getResult();
                // A null result is treated as no styles, which clears the style filter and hides
                // the chips.
                if (filterList == null) {
                    filterList = new Genre[0];
                }
                // Arrays.asList gives a fixed-size list whose remove throws; copying into an
                // ArrayList keeps it resizable for chip removal.
                List<Genre> styleList = new ArrayList<>(Arrays.asList(filterList));
                applyFilters(styleList);
                diag.dismiss();
            }
        });
        InstrumentalFilterFragment fragment = InstrumentalFilterFragment.newInstance();
        NavigationManager.getInstance().showDialog(diag, fragment);
    }

    public static InstrumentalesFragment newInstance() {
        Bundle args = new Bundle();
        InstrumentalesFragment fragment = new InstrumentalesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing when no items are selected; the selected array is captured now and used later
     * by the confirm callback.
     */
    private void deleteSelected() {
        Instrumental[] items = adapter.getSelectedItems();
        if (items.length > 0) {
            if (playerController.isPlaying()) {
                // Only when audio is playing, the pending position set in setupList is cleared
                // before the confirmation is shown.
                playerController.clearPendingPosition();
            }
            SiNoDialog confirmDiag = new SiNoDialog(context, R.string.txtBorrar, R.string.txtBorrarDesc,
                    R.drawable.ilustracion_eliminar_audios);
            // No is emphasised, since Yes removes the items.
            confirmDiag.highlightNo();
            confirmDiag.addCloseListener(confirmDiag::dismiss);
            // The items are passed to createSaveAll, and only after that task succeeds are they
            // removed from the adapter; on failure the list is unchanged, the error is logged and
            // a toast is shown.
            confirmDiag.addSiCallback(() -> MediaTaskFactory.createSaveAll(items)
                    .addSuccessListener(data -> adapter.removeItems(items))
                    .addErrorListener(ex -> {
                        Logger.logError(TAG, ex.getLocalizedMessage(), ex);
                        AndroidUtils.showResourceToastDefault(context, R.string.err_borrar);
                    })
                    .start());
            confirmDiag.show();
        }
    }

    /**
     * Limits the picker to audio only, at most five files, skipping zero-size files; request code
     * 1 is the one handled in onActivityResult.
     */
    private void openFilePicker() {
        Intent diag = new Intent(context, FilePickerActivity.class);
        Configurations.Builder configs = new Configurations.Builder();
        configs.setCheckPermission(true);
        configs.setShowAudios(true);
        configs.setShowImages(false);
        configs.setShowFiles(false);
        configs.setShowVideos(false);
        configs.enableImageCapture(false);
        configs.setMaxSelection(5);
        configs.setSkipZeroSizeFiles(true);
        diag.putExtra("CONFIGS", configs.build());
        startActivityForResult(diag, 1);
    }

    private void findPlayer() {
        playerView = requireViewById(R.id.lista_reproductor);
    }

    /**
     * Tapping a row stops the player, then loads that item's local file into the shared player and
     * shows the player view.
     */
    private void setupList() {
        ListaView lv = requireViewById(android.R.id.list);
        adapter = new AuthorAdapter();
        adapter.setSelectionCallback(this);
        lv.setAdapter(adapter);
        adapter.setOnItemClickListener(item -> {
            playerController.stop();
            Instrumental m = item.getItem();
            File localFile = m.getLocalFile();
            // A missing or deleted local file shows an error dialog and nothing is loaded.
            if (localFile == null || !localFile.exists()) {
                ErrorDialogs.showError(context,
                        R.string.ups, R.string.error_reproducir_audio_desc,
                        R.drawable.ilustracion_error_beat_no_encontrado);
            } else {
                // The pending position stays -1 unless the item is premium or not free and there
                // is no session or the account is not premium; for example premium=false,
                // free=false with no session gives 8.
                int position = -1;
                if (m.getPremium() || !m.getFree()) {
                    AccountSession account = AccountSession.getCurrent();
                    if (account == null || !account.isPremium()) {
                        position = 8;
                    }
                }
                // The view remembers the item, which PlayerCallback later uses to find the row to
                // mark.
                playerView.setItemAudio(m);
                playerController.load(context, Uri.fromFile(localFile));
                playerController.setPendingPosition(position);
                // The slide-in animation runs only when the player view is first revealed, not on
                // every tap.
                if (playerView.getVisibility() == View.GONE) {
                    playerView.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.reproductor_view_anim);
                    playerView.startAnimation(anim);
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search listener is attached after inflating, so each rebuilt menu gets its own
        // SearchFilter.
        inflater.inflate(R.menu.menu_lista_instrumentales, menu);
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;
        // Delete is hidden until a selection starts; onSelectionStart and onSelectionEnd
        // toggle it afterwards.
        menu.findItem(R.id.nav_borrar).setVisible(false);
        setupSearch(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player built in onViewReady is released only here, or when onViewReady runs again.
        playerController.release();
    }

    // Toolbar buttons
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.nav_filtro: {
                showFilterDialog();
                return true;
            }
            case R.id.nav_borrar: {
                deleteSelected();
                return true;
            }
            case R.id.nav_add: {
                AccountSession account = AccountSession.getCurrent();
                // Importing needs a premium account; otherwise the premium offer is shown and the
                // picker stays closed.
                if (account == null || !account.isPremium()) {
                    showPremiumDialog();
                } else {
                    openFilePicker();
                }
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is not stopped on pause; only the pending position is cleared, and only while
        // playing.
        if (playerController.isPlaying()) playerController.clearPendingPosition();
        // Dropping the menu makes later selection callbacks skip toolbar changes until the menu is
        // created again.
        menu = null;
        adapter.clearSelection();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume keeps the list current after returning from other screens.
        reloadList();
    }

    @Override
    protected void onViewReady(Bundle savedState) {
        super.onViewReady(savedState);
        setHasOptionsMenu(true);
        findPlayer();
        setupList();
        // If the view is recreated while this instance lives on, the old player is released before
        // a new one replaces it.
        if (playerController != null) {
            playerController.release();
        }
        playerController = new AudioPlayer();
        playerController.addListener(new PlayerCallback());
        // The view and the list taps drive this same controller.
        playerView.setReproductor(playerController);
    }

    @Override
    public void onSelectionEnd() {
        if (menu != null) {
            menu.findItem(R.id.nav_borrar).setVisible(false);
            menu.findItem(R.id.nav_buscar).setVisible(true);
            menu.findItem(R.id.nav_filtro).setVisible(true);
            menu.findItem(R.id.nav_add).setVisible(true);
        }
    }

    @Override
    public void onSelectionStart() {
        // Starting a selection stops playback, so selecting and deleting never happen during
        // playback.
        playerController.stop();
        if (menu != null) {
            menu.findItem(R.id.nav_borrar).setVisible(true);
            menu.findItem(R.id.nav_buscar).setVisible(false);
            menu.findItem(R.id.nav_filtro).setVisible(false);
            menu.findItem(R.id.nav_add).setVisible(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns its choices under this key; a null list skips the import
                    // entirely.
                    ArrayList<MediaFile> list = data.getParcelableArrayListExtra("MEDIA_FILES");
                    if (list != null) {
                        // Limits the error toast to one per batch; for example three non-MP3 files
                        // give a single toast and are all skipped.
                        boolean invalids = false;
                        InstrumentalList.Builder listBuilder = new InstrumentalList.Builder();
                        for (MediaFile info : list) {
                            // Only files whose MIME type is audio/mpeg, in any letter case, are
                            // imported.
                            if (!"AUDIO/MPEG".equalsIgnoreCase(info.getMimeType())) {
                                if (!invalids) {
                                    AndroidUtils.showTextToastDefault(context, "Error al importar");
                                    invalids = true;
                                }
                                continue;
                            }
                            Uri uri = info.getUri();
                            try {
                                InputStream stream = context.getContentResolver().openInputStream(uri);
                                String fileName = info.getName();
                                // A blank picker name falls back to the last segment of the URI
                                // path; a non-blank name gets ".mp3" appended, so "beat" becomes
                                // "beat.mp3".
                                if (StringUtils.isBlank(fileName)) {
                                    String path = uri.getPath();
                                    if (path != null) {
                                        fileName = new File(path).getName();
                                    }
                                } else {
                                    fileName = fileName + ".mp3";
                                }
                                // Used when both the picker name and the URI path give nothing.
                                if (StringUtils.isBlank(fileName)) {
                                    fileName = "importada.mp3";
                                }
                                // Fully qualified because Instrumental already refers to
                                // app.beat.Instrumental here.
                                app.instrumental.sync.model.Instrumental.Builder baseBuilder = new app.instrumental.sync.model.Instrumental.Builder();
                                baseBuilder.setName(fileName);
                                baseBuilder.setStream(stream);
                                listBuilder.addBase(baseBuilder.build());
                            } catch (FileNotFoundException e) {
                                AndroidUtils.showResourceToastDefault(context, R.string.solo_importar_mp3);
                            }
                        }
                        // The import runs with whatever files passed the checks above.
                        InstrumentalList list1 = listBuilder.build();
                        ProgressDialog dialog = ProgressDialog.newInstance(context, R.string.txt_actualizando_bases, 0);
                        dialog.show();
                        // The progress dialog closes on completion, either outcome shows its own
                        // toast, and the list is reloaded when the task finishes.
                        InstrumentalImporter.createImportTask(list1)
                                .addCompletionListener(i -> dialog.dismiss())
                                .addSuccessListener(i -> AndroidUtils.showResourceToastDefault(context, R.string.ok_importar))
                                .addErrorListener(ex -> {
                                    AndroidUtils.showResourceToast(context, R.string.err_importar, 1);
                                    Logger.logError(TAG, "Error al importar instrumentales", ex);
                                })
                                .addFinishListener(i -> reloadList())
                                .start();
                    }
                }
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    /**
     * Marks the list row of the item the player view holds as activated while it plays, and
     * forwards errors, progress and readiness to PlaybackEvents.
     */
    private final class PlayerCallback implements AudioPlayer.PlaybackListener {

        /**
         * The item is found by id in the adapter, then its view holder; if no holder is returned,
         * as for a row off screen, nothing is marked.
         */
        private void setItemActivated(boolean activated) {
            Identifiable id = playerView.getItemAudio();
            if (id != null) {
                Instrumental data = adapter.findItemById(id.getId());
                RecyclerView.ViewHolder holder = adapter.findViewHolder(data);
                if (holder != null) {
                    holder.itemView.setActivated(activated);
                }
            }
        }

        @Override
        public void onStop() {
            setItemActivated(false);
        }

        @Override
        public void onPlay() {
            setItemActivated(true);
        }

        @Override
        public void onPause() {
            setItemActivated(false);
        }

        @Override
        public void onError() {
            PlaybackEvents.notifyError(this);
        }

        @Override
        public void onProgress(int progress) {
            PlaybackEvents.notifyProgress(this, progress);
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onPrepared() {
            PlaybackEvents.notifyPrepared(this);
        }
    }
}
