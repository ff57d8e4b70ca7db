/*
 * Hosts a month selector that lists the leagues and shows the ranking of the chosen one in a child
 * container. initSelector registers the change listener, then loads every league for the current
 * language into the selector. Each selection replaces the child with a new RankingLigaFragment for
 * that league id, so only one ranking is shown at a time.
 */
package torraria.rapbattle.fragments.explora.liga;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.torraria.rapbattle.R;

import torraria.rapbattle.frontelements.SelectorMesView;

import app.base.BaseFragment;
import app.core.error.ErrorDialogs;
import app.api.InstrumentalRepository;
import app.model.NavigationManager;
import app.settings.SettingsKt;
import app.logging.Logger;

/**
 * Fragment que contiene el seleccionador de meses y muestra las ligas
 */
public class RankingsLigasFragment extends BaseFragment {

    private static final String TAG = RankingsLigasFragment.class.getSimpleName();

    public RankingsLigasFragment() {
        super(R.layout.fragment_rankings_ligas);
        setTitle("RankingsLigasFragment");
    }

    private void initSelector() {
        SelectorMesView selector = (SelectorMesView) requireViewById(R.id.lyMes);
        // The listener is registered before the leagues are requested, so it is already in place
        // when the selector receives its data.
        selector.setOnValueChangeListener((league) -> {
            String idLiga = league.getLeagueId();

            replaceFragment(R.id.lyContenedorRankingMes,
                            RankingLigaFragment.newInstance(idLiga),
                            RankingLigaFragment.TAG);
        });

        // On failure the selector gets no data, and a general error dialog is shown instead.
        InstrumentalRepository.getInstance().fetchAll(SettingsKt.getLanguage(context))
                .onError(error -> {
                    Logger.instance.errorThrowable(TAG, error);
                    ErrorDialogs.showError(R.string.err_general, R.drawable.ilustracion_error_general);
                })
                .onSuccess(selector::setData)
                .execute();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) requireViewById(R.id.toolbar);

        toolbar.setNavigationOnClickListener(v -> NavigationManager.getInstance().goBack());
    }

    public static RankingsLigasFragment newInstance() {
        Bundle args = new Bundle();
        RankingsLigasFragment fragment = new RankingsLigasFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        initToolbar();
        initSelector();
    }
}
