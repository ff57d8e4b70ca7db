/*
 * Fills a summary of a user's league record from one LeagueStats. Total votes and posts are set on
 * every call, then either the championship count or the best position is shown, with the other row
 * hidden.
 */
package torraria.rapbattle.frontelements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torraria.rapbattle.R;

import app.league.LeagueStats;
import app.util.Converter;

public class InformacionGlobalUsuarioLigasView extends LinearLayout {

    private TextView tvFuegos;
    private TextView tvParticipaciones;
    private TextView tvMejorPosicion;
    private TextView tvCampeonatos;

    private ViewGroup lyMejorPosicion;
    private ViewGroup lyCampeonatos;

    public InformacionGlobalUsuarioLigasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Row views are looked up once here after inflating; setData only changes their text and
     * visibility.
     */
    private void init() {
        inflate(getContext(), R.layout.view_informacion_global_usuario_ligas, this);

        tvFuegos = findViewById(R.id.tvNumeroTotalFuegos);
        tvParticipaciones = findViewById(R.id.tvTotalParticipaciones);
        tvMejorPosicion = findViewById(R.id.tvMejorPosicio);
        tvCampeonatos = findViewById(R.id.tvCampeonatosGanados);

        lyMejorPosicion = findViewById(R.id.lyMejorPosicion);
        lyCampeonatos = findViewById(R.id.lyCampeonatosGanados);
    }

    public void setData(LeagueStats stats) {
        tvFuegos.setText(Converter.longToString(stats.getTotalVotes()));
        tvParticipaciones.setText(Converter.longToString(stats.getTotalPosts()));

        if(stats.hasLeader()) {
            lyMejorPosicion.setVisibility(View.GONE);
            lyCampeonatos.setVisibility(View.VISIBLE);
            tvCampeonatos.setText(Converter.longToString(stats.getLeaderCount()));
        }
        else {
            lyMejorPosicion.setVisibility(View.VISIBLE);
            lyCampeonatos.setVisibility(View.GONE);
            int posicion = stats.getMinPosition();
            String output;
            // Positions above 100 collapse to "100+"; otherwise an ordinal sign is appended, so 7
            // gives "7º", 100 gives "100º" and 150 gives "100+".
            if(posicion > 100) output = "100+";
            else output = posicion + "º";
            tvMejorPosicion.setText(output);
        }
    }
}
