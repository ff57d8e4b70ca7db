/*
 * Shows the top three entries of the latest league in the current language, under a title that
 * includes the league name. loadRanking runs on every onResume: it fetches the latest league, sets
 * the title, then fetches the league's entries and keeps at most three. Tapping an entry opens
 * that user's public backstage, and "see all" opens the screen with the league selector. reload
 * clears the shared repository cache before loading again.
 */
package torraria.rapbattle.fragments.explora.rankings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.torraria.rapbattle.R;
import com.renletra.android.framework.core.errores.ErrorGeneral;
import com.renletra.android.framework.listas.view.ListaView;

import torraria.rapbattle.fragments.explora.BackstagePublicoFragment;
import torraria.rapbattle.fragments.explora.liga.RankingsLigasFragment;

import app.base.BaseFragment;
import app.config.Language;
import app.api.InstrumentalRepository;
import app.league.ProfileItem;
import app.model.NavigationManager;
import app.settings.SettingsKt;
import app.ui.ranking.RankingAdapter;
import app.logging.Logger;
import app.android.util.AndroidUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Fragment con lista de ranking de la liga actual
 */
public class RankingExploraFragment extends BaseFragment {

    private static final String TAG = RankingExploraFragment.class.getSimpleName();


    private RankingAdapter adapter;
    private ListaView listaVideos;
    private TextView tituloLista;

    public RankingExploraFragment() {
        super(R.layout.fragment_ranking_explora);
    }

    private void initViews() {
        listaVideos = (ListaView) requireViewById(R.id.listaVideosExplora);
        tituloLista = (TextView) requireViewById(R.id.tvTituloListaVideos);
        requireViewById(R.id.lyVerTodos).setOnClickListener(this::onVerTodosClick);
    }

    private void setupAdapter() {
        adapter = new RankingAdapter();
        // Three placeholder rows and three shimmer rows, matching the three entries the list
        // keeps.
        listaVideos.setVoidItemCount(3);
        listaVideos.setShimmerCount(3);
        listaVideos.setAdapter(adapter, new LinearLayoutManager(context));
        adapter.setOnItemClickListener((item) -> openBackstage(item.getItem()));
    }

    public static RankingExploraFragment newInstance() {
        Bundle args = new Bundle();
        RankingExploraFragment fragment = new RankingExploraFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void openBackstage(ProfileItem rankingItem) {
        BackstagePublicoFragment backstageFragment = BackstagePublicoFragment.createInstance(rankingItem);
        NavigationManager.getInstance().pushFragment(backstageFragment);
    }

    private void onVerTodosClick(View view) {
        RankingsLigasFragment rankingMesFragment = RankingsLigasFragment.newInstance();
        NavigationManager.getInstance().pushFragment(rankingMesFragment);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        initViews();
        setupAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRanking();
    }


    public void loadRanking() {
        listaVideos.startLoading();

        InstrumentalRepository repo = InstrumentalRepository.getInstance();
        Language language = SettingsKt.getLanguage(context);

        // The two success handlers split on the result: the first acts only on a null league and
        // the second only on a real one, so exactly one of them does work for each result.
        repo.getLast(language)
                .onSuccess(league -> {
                    // With no current league, the title is formatted with an empty name, loading
                    // stops, and the case is logged as an error without a toast.
                    if (league == null) {
                        String nombreLigaRes = AndroidUtils.formatString(context, R.string.titulo_raking_mes, "");
                        tituloLista.setText(nombreLigaRes);

                        listaVideos.stopLoading();
                        Logger.instance.errorWithThrowable(TAG, "No se ha recuperado la liga actual", new ErrorGeneral("No se ha recuperado la liga actual"));
                    }
                })
                .onSuccess(league -> {
                    if (league != null) {
                        String nombreLigaRes = AndroidUtils.formatString(context, R.string.titulo_raking_mes, league.getName(context));
                        tituloLista.setText(nombreLigaRes);

                        // Entries are fetched only after the title is set, so a failure here keeps
                        // the title with the league name and shows a toast.
                        league.fetchMatchdays()
                                .onSuccess(array -> {
                                    List<ProfileItem> rankingItems = Arrays.asList(array);

                                    // Keeps the first three entries: ten entries become the first
                                    // three, and two entries are shown as they are.
                                    if (rankingItems.size() > 3) {
                                        rankingItems = rankingItems.subList(0, 3);
                                        adapter.setItems(rankingItems);

                                    } else {
                                        adapter.setItems(rankingItems);
                                    }
                                })
                                .onError(error -> {
                                    Logger.instance.errorThrowable(TAG, error);
                                    AndroidUtils.showResourceToastDefault(context, R.string.err_recuperar_publicaciones);

                                    listaVideos.stopLoading();
                                })
                                .execute();
                    }
                })
                .onError(error -> {
                    // A failed lookup also resets the title to the empty-name form, so no league
                    // name from an earlier load remains.
                    String nombreLigaRes = AndroidUtils.formatString(context, R.string.titulo_raking_mes, "");
                    tituloLista.setText(nombreLigaRes);


                    Logger.instance.errorThrowable(TAG, error);
                    AndroidUtils.showResourceToastDefault(context, R.string.err_recuperar_publicaciones);

                    listaVideos.stopLoading();
                })
                .execute();
    }

    /**
     * Clears the cache of the same InstrumentalRepository singleton that the league screens use,
     * then loads again.
     */
    public void reload() {
        InstrumentalRepository.getInstance().clearCache();
        loadRanking();
    }

}
