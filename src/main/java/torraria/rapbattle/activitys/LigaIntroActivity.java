package torraria.rapbattle.activitys;

import android.os.Bundle;

import com.torraria.rapbattle.R;

import e.e.a.k.b.a;

import app.ui.liga.IntroLigaRankingFragment;

/**
 * Intro pager for the league with freestyle, monthly and ranking slides, added in that order.
 */
public class LigaIntroActivity extends e.e.a.j.b {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.o1(true);
        this.q1(300L);
        setTheme(R.style.AppTheme);

        // Creamos el fragmento de infofreestyle
        a freestyle = new a();
        freestyle.i(R.color.negro);
        freestyle.j(R.color.rojoRF);
        freestyle.l(app.ui.liga.IntroLigaFreestyleFragment.newInstance());
        L0(freestyle.k());

        // Creamos el fragmento de infomensual
        a mensual = new a();
        mensual.i(R.color.negro);
        mensual.j(R.color.rojoRF);
        mensual.l(app.ui.liga.IntroLigaMensualFragment.newInstance());
        L0(mensual.k());

        // Creamos el fragmento de inforanking
        a ranking = new a();
        ranking.i(R.color.negro);
        ranking.j(R.color.rojoRF);
        ranking.l(IntroLigaRankingFragment.newInstance());
        L0(ranking.k());

        this.l1(true);
        this.k1(1);

        this.n1(true);
        this.m1(2);
    }
}
