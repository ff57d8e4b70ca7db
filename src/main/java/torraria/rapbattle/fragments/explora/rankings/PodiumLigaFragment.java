/*
 * Shows the top three of the overall ranking as a podium; each slot has a name, points and a tap
 * that opens the user's public backstage. The data comes from the shared ProgressCache singleton,
 * fetched for the current language on every onResume; reload clears that cache first. The "see
 * all" area opens the general ranking screen.
 */
package torraria.rapbattle.fragments.explora.rankings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torraria.rapbattle.R;

import torraria.rapbattle.fragments.explora.BackstagePublicoFragment;
import torraria.rapbattle.fragments.explora.liga.RankingGeneralFragment;

import app.base.BaseFragment;
import app.config.Language;
import app.model.NavigationManager;
import app.progress.ProgressCache;
import profile.ProfileInfo;
import app.settings.SettingsKt;
import app.logging.Logger;
import app.util.Converter;
import app.android.util.AndroidUtils;

/**
 * fragment de la pantalla de Ranking
 */
public class PodiumLigaFragment extends BaseFragment {

    private static final String TAG = PodiumLigaFragment.class.getSimpleName();

    /**
     * Name labels for the three podium slots, bound once in initViews and written by loadPodium.
     */
    private TextView textoPrimero;
    private TextView textoSegundo;
    private TextView textoTercero;

    private TextView puntosPrimero;
    private TextView puntosSegundo;
    private TextView puntosTercero;

    private void openBackstage(ProfileInfo profileInfo) {
        BackstagePublicoFragment backstageFragment = BackstagePublicoFragment.createInstance(profileInfo);
        NavigationManager.getInstance().pushFragment(backstageFragment);
    }

    private void initViews() {
        textoPrimero = (TextView) requireViewById(R.id.tvPrimeroLiga);
        textoSegundo = (TextView) requireViewById(R.id.tvSegundoLiga);
        textoTercero = (TextView) requireViewById(R.id.tvTerceroLiga);

        puntosPrimero = (TextView) requireViewById(R.id.tvPuntosPrimero);
        puntosSegundo = (TextView) requireViewById(R.id.tvPuntosSegundo);
        puntosTercero = (TextView) requireViewById(R.id.tvPuntosTercero);

        requireViewById(R.id.lyVerTodos).setOnClickListener(this::onVerTodosClick);
    }

    public static PodiumLigaFragment newInstance() {
        Bundle args = new Bundle();
        PodiumLigaFragment fragment = new PodiumLigaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PodiumLigaFragment() {
        super(R.layout.fragment_podium_liga_explora);
    }

    /**
     * Opens the general ranking as a new screen on the navigation stack.
     */
    private void onVerTodosClick(View view) {
        RankingGeneralFragment rankingMesFragment = RankingGeneralFragment.create();
        NavigationManager.getInstance().pushFragment(rankingMesFragment);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        initViews();

    }

    @Override
    public void onResume() {
        super.onResume();
        loadPodium();
    }

    /**
     * Fills each slot only when the result has an entry for it. For example, a result of two
     * entries fills first and second and leaves the third slot with whatever text and click
     * listener it had before; an empty result changes nothing. Points go through the puntos_liga
     * format.
     */
    public void loadPodium() {
        ProgressCache presenter = ProgressCache.getInstance();
        Language language = SettingsKt.getLanguage(context);

        // The slot containers are looked up here, on each load, rather than in initViews. Each one
        // gets a click listener that captures its own array entry.
        View lyPrimero = requireViewById(R.id.lyPrimeroRanking);
        View lySegundo = requireViewById(R.id.lySegundoRanking);
        View lyTercero = requireViewById(R.id.lyTerceroRanking);

        presenter.fetch(language)
                .onSuccess(array -> {
                    if (array.length > 0) {
                        String nombre = array[0].getUsername();
                        int puntos = array[0].getPoints();

                        textoPrimero.setText(nombre);
                        String puntosStr = AndroidUtils.formatString(context, R.string.puntos_liga, Converter.longToString(puntos));
                        puntosPrimero.setText(puntosStr);
                        lyPrimero.setOnClickListener(v -> openBackstage(array[0]));
                    }

                    if (array.length > 1) {
                        String nombre = array[1].getUsername();
                        int puntos = array[1].getPoints();

                        textoSegundo.setText(nombre);
                        String puntosStr = AndroidUtils.formatString(context, R.string.puntos_liga, Converter.longToString(puntos));
                        puntosSegundo.setText(puntosStr);
                        lySegundo.setOnClickListener(v -> openBackstage(array[1]));
                    }

                    if (array.length > 2) {
                        String nombre = array[2].getUsername();
                        int puntos = array[2].getPoints();

                        textoTercero.setText(nombre);
                        String puntosStr = AndroidUtils.formatString(context, R.string.puntos_liga, Converter.longToString(puntos));
                        puntosTercero.setText(puntosStr);
                        lyTercero.setOnClickListener(v -> openBackstage(array[2]));
                    }
                })
                .onError(error -> {
                    // On failure the podium keeps its current content, and only a toast is shown.
                    Logger.instance.errorException(TAG, error);
                    AndroidUtils.showResourceToastDefault(context, R.string.err_recuperar_publicaciones);
                })
                .execute();
    }


    /**
     * Clears the same ProgressCache instance from which RankingLigaFragment reads points and its
     * list cap, then fetches again.
     */
    public void reload() {
        ProgressCache.getInstance().clear();
        loadPodium();
    }

}
