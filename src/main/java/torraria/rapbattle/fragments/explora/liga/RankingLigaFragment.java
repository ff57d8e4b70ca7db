/*
 * Shows the ranking of one league, chosen by the id in the arguments, plus a separate row for the
 * signed-in user's own standing. onViewReady reads the id, binds the views and the adapter, then
 * calls loadLiga. loadLiga looks the league up by language and name and hands the result both to
 * loadRanking, which fills the list, and to loadUserPosition. loadUserPosition fills the user's
 * row through showTuPosicion, showPuntos and applyMedalStyle. That row shows a shimmer placeholder
 * until one of these paths hides it.
 */
package torraria.rapbattle.fragments.explora.liga;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torraria.rapbattle.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.renletra.android.framework.listas.view.ListaView;

import torraria.rapbattle.fragments.explora.BackstagePublicoFragment;

import app.base.BaseFragment;
import app.config.Language;
import app.account.AccountSession;
import app.api.InstrumentalRepository;
import app.league.League;
import app.league.LeagueUser;
import app.league.ProfileItem;
import app.model.NavigationManager;
import app.progress.ProgressCache;
import app.settings.SettingsKt;
import app.ui.ranking.RankingAdapter;
import app.util.Converter;
import app.android.util.AndroidUtils;
import app.lib.android.log.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * pantalla con el ranking de usuario del mes seleccionado
 */
public class RankingLigaFragment extends BaseFragment {

    /**
     * Public because the parent screen uses it as the tag when it swaps this fragment into its
     * container.
     */
    public static final String TAG = RankingLigaFragment.class.getSimpleName();

    /**
     * League id read from ARG_ID_LIGA. It is an empty string when the arguments or the key are
     * missing, and it is passed as is to the lookup by name.
     */
    private String idLiga;

    private RankingAdapter adapter;
    private ListaView listaRanking;
    private ShimmerFrameLayout shimmerTuPosicion;
    private LinearLayout itemTuPosicion;

    public RankingLigaFragment() {
        super(R.layout.fragment_ranking_liga);
    }

    /**
     * Sets the points label of the user's row from the ProgressCache value for that position. Only
     * positive values are shown, prefixed with "+", so zero or a negative value leaves the label
     * empty. For example, 250 becomes "+" followed by the puntos_liga text formatted with the
     * converted 250.
     */
    private void showPuntos(int posicion) {
        TextView tvNumPuntos = itemTuPosicion.findViewById(R.id.tvNumPuntos);

        int puntos = ProgressCache.getInstance().getValue(posicion);
        String puntosStr;
        if (puntos > 0) {
            puntosStr = "+" + AndroidUtils.formatString(context, R.string.puntos_liga, Converter.longToString(puntos));
        } else {
            puntosStr = "";
        }
        tvNumPuntos.setText(puntosStr);
    }

    /**
     * A null standing is treated as position -1, which is also what a signed-out session passes.
     * Any negative position shows the no-participation text in a dimmed colour with an invisible
     * flame. In every case the shimmer is stopped and hidden at the end, so this is where the
     * row's loading state ends on success.
     */
    private void showTuPosicion(LeagueUser leagueUser) {
        TextView tvNombreUsuario = itemTuPosicion.findViewById(R.id.tvNombreGallo);
        TextView tvNumFuegos = itemTuPosicion.findViewById(R.id.tvNumFuegos);
        ImageView ivLlama = itemTuPosicion.findViewById(R.id.ivLlama);

        int posicion = leagueUser == null ? -1 : leagueUser.getPosition();

        if (posicion > -1) {
            ivLlama.setVisibility(View.VISIBLE);

            // When the standing has no profile, the votes fall back to 0 and the name to an empty
            // string instead of failing.
            ProfileItem infoUsuario = leagueUser.getLeague();

            int fuegos = infoUsuario != null ? infoUsuario.getVotesCount() : 0;
            String nombre = infoUsuario != null ? infoUsuario.getUsername() : "";
            String fuegosStr = Converter.longToString(fuegos);

            tvNumFuegos.setText(fuegosStr);
            tvNombreUsuario.setText(nombre);

            showPuntos(posicion);
            applyMedalStyle(posicion);

        } else {
            tvNombreUsuario.setText(R.string.no_participacion_campeonato);
            tvNombreUsuario.setTextColor(ContextCompat.getColor(context, R.color.blanco_50));
            tvNumFuegos.setText("");

            ivLlama.setVisibility(View.INVISIBLE);
        }

        shimmerTuPosicion.stopShimmer();
        shimmerTuPosicion.setVisibility(View.GONE);
    }

    private void initViews() {
        itemTuPosicion = (LinearLayout) requireViewById(R.id.itemTuPosicion);
        shimmerTuPosicion = (ShimmerFrameLayout) requireViewById(R.id.shimmerTuPosicion);
    }

    /**
     * Each ranking row opens the public backstage of the profile it holds, pushed on the shared
     * navigation stack.
     */
    private void setupAdapter() {
        adapter = new RankingAdapter();
        listaRanking = (ListaView) requireViewById(android.R.id.list);
        listaRanking.setAdapter(adapter);
        adapter.setOnItemClickListener((item) -> {
            ProfileItem leagueItem = item.getItem();

            BackstagePublicoFragment backstageFragment = BackstagePublicoFragment.createInstance(leagueItem);
            NavigationManager.getInstance().pushFragment(backstageFragment);
        });
    }

    /**
     * Both loading indicators start before the request, so the list and the user's row show
     * placeholders while the league is looked up.
     */
    private void loadLiga() {
        listaRanking.startLoading();
        shimmerTuPosicion.setVisibility(View.VISIBLE);
        shimmerTuPosicion.startShimmer();

        InstrumentalRepository repository = InstrumentalRepository.getInstance();
        Language language = SettingsKt.getLanguage(context);

        // Both success handlers receive the same league; if the league lookup fails, neither runs,
        // the list stops loading and the user's row keeps its shimmer.
        repository.findByName(language, idLiga)
                .onSuccess(league -> loadRanking(league))
                .onSuccess(league -> loadUserPosition(league))
                .onError(error -> {
                    Logger.logError(TAG, error.getLocalizedMessage(), error);
                    AndroidUtils.showResourceToastDefault(context, R.string.err_recuperar_liga);
                    listaRanking.stopLoading();
                })
                .execute();
    }

    /**
     * Without a current session, the row is filled at once as "not participating"; otherwise the
     * standing is fetched by the session uid. On failure, only the name view is changed, to a
     * general error title, and the shimmer is hidden; the other row views stay as they were.
     */
    private void loadUserPosition(League league) {
        AccountSession session = AccountSession.getCurrent();
        if (session == null) {
            showTuPosicion(null);

        } else {
            league.fetchUserStanding(session.getUid())
                    .onSuccess(leagueUser -> showTuPosicion(leagueUser))
                    .onError(error -> {
                        Logger.logError(TAG, error.getLocalizedMessage(), error);
                        TextView textView = (TextView) itemTuPosicion.findViewById(R.id.tvNombreGallo);
                        textView.setText(R.string.error_general_titulo);

                        shimmerTuPosicion.stopShimmer();
                        shimmerTuPosicion.setVisibility(View.GONE);
                    })
                    .execute();
        }

    }

    /**
     * Fills the list with the league's entries, capped by ProgressCache.count() when that count is
     * zero or more and smaller than the list. For example, 50 entries with a count of 20 keep the
     * first 20, while a count of -1 keeps all 50.
     */
    private void loadRanking(League league) {
        league.fetchMatchdays()
                .onSuccess(array -> {
                    List<ProfileItem> items = Arrays.asList(array);

                    int count = ProgressCache.getInstance().count();

                    if (count > -1 && items.size() > count) {
                        items = items.subList(0, count);
                    }

                    adapter.setItems(items);
                })
                .onError(error -> {
                    Logger.logError(TAG, error.getLocalizedMessage(), error);
                    AndroidUtils.showResourceToastDefault(context, R.string.err_recuperar_liga);
                    listaRanking.stopLoading();
                })
                .execute();


    }

    /**
     * Stores the league id in the arguments bundle, where onViewReady reads it back.
     */
    public static RankingLigaFragment newInstance(String idLiga) {
        Bundle args = new Bundle();
        args.putString(ARG_ID_LIGA, idLiga);

        RankingLigaFragment fragment = new RankingLigaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Positions 1, 2 and 3 each get their own medal, gradient and flame. Any other position hides
     * the medal, uses the light gradient and the gold flame, changes the text colours and shows
     * the position as text; for example, 7 becomes "7º".
     */
    private void applyMedalStyle(int posicion) {
        ImageView ivMedalla = itemTuPosicion.findViewById(R.id.ivMedalla);
        ImageView ivLlama = itemTuPosicion.findViewById(R.id.ivLlama);
        ImageView ivGradient = itemTuPosicion.findViewById(R.id.ivGradient);
        TextView tvNombre = itemTuPosicion.findViewById(R.id.tvNombreGallo);
        TextView tvFuegos = itemTuPosicion.findViewById(R.id.tvNumFuegos);
        TextView tvPuntos = itemTuPosicion.findViewById(R.id.tvNumPuntos);
        TextView tvPosicion = itemTuPosicion.findViewById(R.id.tvPosicion);

        switch (posicion) {
            case 1:
                ivMedalla.setVisibility(View.VISIBLE);
                ivMedalla.setImageResource(R.drawable.icon_medalla_primero);
                ivGradient.setImageResource(R.drawable.gradient_dorado);
                ivLlama.setImageResource(R.drawable.icon_llama_dorada);
                break;
            case 2:
                ivMedalla.setVisibility(View.VISIBLE);
                ivMedalla.setImageResource(R.drawable.icon_medalla_segundo);
                ivGradient.setImageResource(R.drawable.gradient_gris);
                ivLlama.setImageResource(R.drawable.icon_llama_gris);
                break;
            case 3:
                ivMedalla.setVisibility(View.VISIBLE);
                ivMedalla.setImageResource(R.drawable.icon_medalla_tercero);
                ivGradient.setImageResource(R.drawable.gradient_bronce);
                ivLlama.setImageResource(R.drawable.icon_llama_bronce);
                break;
            default:
                ivMedalla.setVisibility(View.GONE);
                ivGradient.setImageResource(R.drawable.gradient_widget_light);
                ivLlama.setImageResource(R.drawable.icon_llama_dorada);
                tvNombre.setTextColor(ContextCompat.getColor(context, R.color.blanco_70));
                tvFuegos.setTextColor(ContextCompat.getColor(context, R.color.blanco_70));
                tvPuntos.setTextColor(ContextCompat.getColor(context, R.color.blancoRF));
                tvPosicion.setVisibility(View.VISIBLE);
                tvPosicion.setText(posicion + "º");
                break;
        }

    }

    public static final String ARG_ID_LIGA = "RankingLigaFragment#ARG_ID_LIGA";

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        Bundle bundle = getArguments();
        idLiga = bundle != null ? bundle.getString(ARG_ID_LIGA, "") : "";
        initViews();
        setupAdapter();
        loadLiga();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
