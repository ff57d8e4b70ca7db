/*
 * Shows a scrollable feed of publications for one ranking tab, interleaved with native ads, and
 * plays their videos inline. onViewReady reads the tab and a starting publication id from the
 * arguments, takes that tab's pager from FeedRegistry and builds the list. The first page scrolls
 * to the starting publication, and reaching the bottom fetches the next page after the last post.
 * Each page passes through PublicacionesConAnuncios, which inserts ads on a background pool before
 * the items reach the adapter. On the highlighted tab, a search action swaps the feed for results
 * and restores it on close, and the searching flag pauses paging meanwhile.
 */
package torraria.rapbattle.fragments.explora;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torraria.rapbattle.R;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.renletra.android.framework.listas.view.ListaView;

import app.config.Language;
import app.base.BaseFragment;
import app.ads.Interstitial;
import app.profile.FeedCache;
import app.publications.feed.model.Publication;
import app.publications.feed.model.PublicationRequests;
import app.publications.feed.model.FeedItem;
import app.profile.RankingTab;
import app.profile.FeedRegistry;
import app.model.NavigationManager;
import app.ui.explore.ExploreAdapter;
import app.video.recycler.RecyclerVideoPlayer;
import app.ads.AdManager;
import app.settings.SettingsKt;
import app.logging.Logger;
import app.android.util.AndroidUtils;
import app.core.error.ErrorDialogs;
import app.process.chain.Process;
import app.process.chain.ProcessRunner;
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PublicacionesExploraFragment extends BaseFragment {
    private static final String TAG = PublicacionesExploraFragment.class.getSimpleName();

    private FeedCache repository;
    private ListaView lista;
    private ExploreAdapter adapter;
    private RankingTab tipo;

    private RecyclerVideoPlayer<Publication> videoPlayer;
    /**
     * Id of the publication to scroll to after the first load; empty when not given.
     */
    private String startId;
    /**
     * True while the search action is expanded; it blocks lazy loading and discards pages that
     * arrive during a search.
     */
    private boolean searching;

    public PublicacionesExploraFragment() {
        super(R.layout.fragment_publicaciones_explora);
        setTitle("PublicacionesExploraFragment");
    }

    /** Sets up the search menu item for highlighted tab with query listening. */
    private void setupSearchMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.nav_buscar);
        // Search is shown only on the highlighted tab; on other tabs the item keeps the state the
        // menu defines.
        if (item != null && tipo == RankingTab.DESTACADOS) {
            item.setVisible(true);
            item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                // Holds the feed items while search is open so that collapsing puts them back.
                private List<FeedItem> saved;

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    saved = adapter.getItems();
                    searching = true;
                    // Emptying the list hides the feed until a submitted query brings results.
                    adapter.setItems(new ArrayList<>());
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    adapter.setItems(saved);
                    saved = null;
                    searching = false;
                    return true;
                }
            });
            SearchView search = (SearchView) item.getActionView();
            search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchPublicaciones(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    // Returning false leaves typing to the SearchView's default handling; only
                    // submitting runs a search.
                    return false;
                }
            });
        }
    }

    /** Loads the initial highlighted posts with ads and scrolls to the starting publication. */
    private void loadHighlighted(LinearLayoutManager manager) {
        lista.startLoading();
        // The same configured page size is used for the first page and for every later one.
        int cantidad = EnvironmentConfig.getLeagueConfig().getPublicacionesDestacadasMostrar();
        final Language idIdioma = SettingsKt.getLanguage(context);
        // The fetched posts go in with the adapter's current item count, so ad spacing starts from
        // what the list already holds.
        repository.fetchFirst(idIdioma, cantidad)
                .onSuccessTask(postsNuevos -> new PublicacionesConAnuncios(adapter.getItemCount(), postsNuevos).loadWithAds())
                .addOnSuccessListener(postsNuevos -> {
                    adapter.setItems(postsNuevos);
                    FeedItem item = null;
                    // Finds the first item whose publication id equals startId; ad items have no
                    // publication and are skipped, and the loop stops at the first match.
                    for (int i = 0; i < postsNuevos.size() && item == null; i++) {
                        FeedItem x = postsNuevos.get(i);
                        Publication post = x.getPublication();
                        if (post != null && post.getPublicationId().equals(startId)) {
                            item = x;
                        }
                    }
                    // Scroll to the publication this screen was opened with
                    if (item != null) {
                        // Places the starting item 20 pixels below the top of the list.
                        manager.scrollToPositionWithOffset(adapter.getPosition(item), 20);
                    }
                })
                .addOnFailureListener(e1 -> {
                    Logger.instance.errorException(TAG, e1);
                    // On failure the general error dialog is shown and the loading indicator is
                    // stopped.
                    ErrorDialogs.show(R.string.err_general, R.drawable.ilustracion_error_general);
                    lista.stopLoading();
                });
    }

    /** Builds the RecyclerView with video player, scroll listener, and scroll-end lazy loading. */
    private void setupList() {
        videoPlayer = new RecyclerVideoPlayer<>(context);
        adapter = new ExploreAdapter(repository, videoPlayer);
        lista = (ListaView) requireViewById(android.R.id.list);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        lista.setAdapter(adapter, manager);
        loadHighlighted(manager);
        // canScrollVertically(1) is false once the list can scroll no further down, so each scroll
        // event at the bottom calls loadMore, which ignores calls while a page is in flight.
        lista.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!searching && !recyclerView.canScrollVertically(1)) {//lazy loading
                    loadMore();
                }
            }
        });
        lista.getListaView().addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // A playing video whose view leaves the screen is paused.
                if (videoPlayer.isViewPlaying(view)) {
                    videoPlayer.pause();
                }
            }
        });
    }

    /** Loads more paginated posts when the user scrolls to the end of the list. */
    private void loadMore() {
        ProgressBar pb = (ProgressBar) requireViewById(R.id.pbLoadMore);
        // The progress bar doubles as the in-flight flag: visible means a page is loading, and the
        // completion listener hides it on success or failure, which lets the next page load.
        if (pb.getVisibility() == View.GONE) {
            synchronized (this) {
                if (pb.getVisibility() == View.GONE) { //Double Check
                    pb.setVisibility(View.VISIBLE);
                    int cantidad = EnvironmentConfig.getLeagueConfig().getPublicacionesDestacadasMostrar();
                    final Language idIdioma = SettingsKt.getLanguage(context);
                    // Paging continues after the last real post, skipping trailing ads; this is
                    // null when the list holds no post.
                    Publication last = getLastPublicacion();
                    repository.fetch(idIdioma, cantidad, last).onSuccessTask(postsNuevos -> {
                        PublicacionesConAnuncios anuncios = new PublicacionesConAnuncios(adapter.getItemCount(), postsNuevos);
                        return anuncios.loadWithAds();
                    }).addOnSuccessListener(postsNuevos -> {
                        // A page that arrives once search is open is dropped; the feed loads it
                        // again after search closes.
                        if (searching) return;
                        for (FeedItem p :
                                postsNuevos) {
                            // New items are appended after the existing ones.
                            adapter.addItem(p);
                        }
                    }).addOnFailureListener(e1 -> {
                        Logger.instance.errorException(TAG, e1);
                        AndroidUtils.showResourceToastDefault(context, R.string.err_recuperar_publicaciones);
                    }).addOnCompleteListener(r -> pb.setVisibility(View.GONE));
                }
            }
        }
    }

    /** Creates a new instance of this fragment with the given ranking tab and starting post ID. */
    public static PublicacionesExploraFragment newInstance(RankingTab tipo, String s) {
        Bundle args = new Bundle();
        final PublicacionesExploraFragment fragment = new PublicacionesExploraFragment();
        // These keys must match the ones read in onViewReady.
        args.putString("ViewHolderPublicacionExploraMas#ARG_TIPOPUBLICACIONES", tipo.name());
        args.putString("ViewHolderPublicacionExploraMas#ARG_IDPUBLICACIONSTART", s);
        fragment.setArguments(args);
        return fragment;
    }

    /** Searches publications matching the query and updates the list (highlighted tab only). */
    private void searchPublicaciones(String s) {
        lista.startLoading();
        PublicationRequests.fetchPostsFor(s)
                .onSuccess(posts -> {
                    ArrayList<FeedItem> items = new ArrayList<>();
                    for (Publication x : posts) {
                        items.add(new FeedItem(x));
                    }
                    adapter.setItems(items);
                })
                .onError(e1 -> {
                    // A failed search shows a toast and stops the loading indicator.
                    AndroidUtils.showResourceToastDefault(context, R.string.err_busqueda);
                    lista.stopLoading();
                })
                .execute();
    }

    /** Returns the last publication in the adapter, skipping ad items. */
    private Publication getLastPublicacion() {
        // Walks backward from the end, so the latest post is found even when ads follow it.
        for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
            FeedItem item = adapter.getItem(i);
            if (item.isPost()) {
                return item.getPublication();
            }
        }
        return null;
    }

    /** Configures the toolbar with back navigation and the ranking tab title. */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) requireViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> NavigationManager.getInstance().goBack());
        toolbar.setTitle(tipo.getTitulo());
        setupSearchMenu(toolbar.getMenu());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the view was never built, since setupList creates the player.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Below API 24 the player is paused in this callback, and from API 24 on in onStop, so one
        // pause per path applies.
        if (Util.SDK_INT < 24) {
            if (videoPlayer != null) {
                videoPlayer.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An interstitial is shown on every resume when AdManager returns one; null skips it.
        final Interstitial interstitial = AdManager.INSTANCE.getDestacadosInterstitial();
        if (interstitial != null) {
            interstitial.show();
        }
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        Bundle args = getArguments();
        String argTipoPub = args == null ? "" : args.getString("ViewHolderPublicacionExploraMas#ARG_TIPOPUBLICACIONES", "");
        // Arguments must hold a valid RankingTab name; valueOf throws IllegalArgumentException
        // otherwise, the empty default included.
        tipo = RankingTab.valueOf(argTipoPub);
        startId = args == null ? "" : args.getString("ViewHolderPublicacionExploraMas#ARG_IDPUBLICACIONSTART", "");
        // tipo is set before setupToolbar, which uses it for the title and search, and repository
        // is set before setupList, whose adapter and first load use it.
        setupToolbar();
        initExtras();
        repository = FeedRegistry.getInstance().getPager(tipo);
        setupList();
    }

    /** Hook for additional view setup; currently does nothing. */
    private void initExtras() {

    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT >= 24) {
            if (videoPlayer != null) {
                videoPlayer.pause();
            }
        }
    }

    /**
     * Turns a page of publications into feed items with a native ad after every few items,
     * counting from the list's current size so the spacing carries across pages.
     */
    private static final class PublicacionesConAnuncios {
        // Loads share one cached pool, whose idle threads end.
        private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
        private List<Publication> publicaciones;
        /**
         * Running count of feed items, ads included, that keeps growing as this page is built.
         */
        private int contador;

        private Task<List<FeedItem>> loadWithAds() {
            return Tasks.call(EXECUTOR, () -> {
                final AdManager adManager = AdManager.INSTANCE;
                List<FeedItem> items = new ArrayList<>();
                int ads = EnvironmentConfig.getAdsConfig().getPublicacionesDestacadasAds();
                for (Publication p :
                        publicaciones) {
                    items.add(new FeedItem(p));
                    // The ad interval comes from config. Example with ads = 5 and contador
                    // starting at 0: after the 4th post contador is 4 and (4 + 1) % 5 is 0, so an
                    // ad follows and contador becomes 5. The next ad follows the 8th post at
                    // contador 9, so each fifth slot holds an ad when every ad loads.
                    if ((++contador + 1) % ads == 0) {
                        final Process<com.google.android.gms.ads.formats.UnifiedNativeAd> pro = adManager.getPublicacionesNative();
                        try {
                            // The wait for the ad runs on the pool thread, not on the caller's.
                            final com.google.android.gms.ads.formats.UnifiedNativeAd ad = ProcessRunner.await(pro);
                            if (ad != null) {
                                items.add(new FeedItem(ad));
                                // The ad fills a slot, so it is counted too; without this the
                                // spacing would shift by one after each ad.
                                contador++;
                            }
                        } catch (Throwable e1) {
                            // The ad slot is skipped when no ad could be loaded
                        }
                    }
                }
                return items;
            });
        }

        private PublicacionesConAnuncios(int contador, List<Publication> publicaciones) {
            this.contador = contador;
            this.publicaciones = publicaciones;
        }
    }
}
