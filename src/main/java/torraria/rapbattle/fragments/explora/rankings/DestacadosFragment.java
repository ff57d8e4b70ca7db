/*
 * Shows a two-column preview of the featured publications, taken from the feed pager registered
 * for the DESTACADOS tab. The pager is fetched in onViewReady, and the first four items are loaded
 * on every onResume; reload clears the pager before loading again. Tapping an item or the "see
 * all" area opens the publications screen for the same tab, either with the tapped publication's
 * id or with an empty one.
 */
package torraria.rapbattle.fragments.explora.rankings;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.torraria.rapbattle.R;
import com.renletra.android.framework.listas.view.ListaView;

import torraria.rapbattle.fragments.explora.PublicacionesExploraFragment;

import app.base.BaseFragment;
import app.config.Language;
import app.profile.FeedCache;
import app.profile.FeedRegistry;
import app.profile.RankingTab;
import app.publications.feed.model.Publication;
import app.model.NavigationManager;
import app.settings.SettingsKt;
import app.ui.featured.FeaturedAdapter;
import library.android.core.common.list.adapter.ItemAdapter;
import app.android.util.AndroidUtils;
import app.lib.android.log.Logger;

/**
 * fragment con lista de publicaciones populares
 */
public class DestacadosFragment extends BaseFragment {

    private static final String TAG = DestacadosFragment.class.getSimpleName();
    /**
     * The same tab value picks the pager and is passed to the publications screen, so both work on
     * the same feed.
     */
    private RankingTab tipo = RankingTab.DESTACADOS;

    private ListaView listaVideos;
    private ItemAdapter<Publication> adapter;
    private FeedCache presenter;

    public DestacadosFragment() {
        super(R.layout.fragment_publicaciones_destacados_explora);
    }

    private void initViews() {
        listaVideos = (ListaView) requireViewById(R.id.listaVideosExplora);
        requireViewById(R.id.lyVerTodos).setOnClickListener(this::onVerTodosClick);
    }

    private void setupAdapter() {
        adapter = new FeaturedAdapter();
        // Two columns, so the four items requested by loadDestacados fill two rows.
        listaVideos.setAdapter(adapter, new GridLayoutManager(context, 2));
        adapter.setOnItemClickListener((item) -> {
            Publication publication = item.getItem();
            String idExpandida = publication.getPublicationId();

            PublicacionesExploraFragment fragment = PublicacionesExploraFragment.newInstance(tipo, idExpandida);
            NavigationManager.getInstance().pushFragment(fragment);
        });
    }

    private void loadDestacados() {
        listaVideos.startLoading();

        Language language = SettingsKt.getLanguage(context);

        // Asks for the first four items in the current language. On success they replace the
        // adapter's items; on failure the list stops loading and a toast is shown.
        presenter.fetchFirst(language, 4)
                .addOnSuccessListener(adapter::setItems)
                .addOnFailureListener(error -> {
                    Logger.logError(TAG, error.getLocalizedMessage(), error);
                    AndroidUtils.showResourceToastDefault(context, R.string.err_recuperar_publicaciones);
                    listaVideos.stopLoading();
                });
    }

    public static DestacadosFragment newInstance() {
        Bundle args = new Bundle();
        DestacadosFragment fragment = new DestacadosFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Passes an empty id in place of the publication id that item taps pass.
     */
    private void onVerTodosClick(View view) {
        String id = "";
        PublicacionesExploraFragment fragment = PublicacionesExploraFragment.newInstance(tipo, id);
        NavigationManager.getInstance().pushFragment(fragment);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        initViews();
        setupAdapter();
        // Assigned after the adapter is set up. loadDestacados and reload both dereference it, so
        // they rely on this having run first.
        presenter = FeedRegistry.getInstance().getPager(tipo);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDestacados();
    }

    public void reload() {
        presenter.clear();
        loadDestacados();
    }

}
