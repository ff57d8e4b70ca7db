/*
 * Three-slide league intro built the same way as the app intro: fullscreen, each slide a fragment
 * on black and red backgrounds, with back and next buttons shown. Unlike AppIntroActivity it
 * registers no page-change or navigation-blocked listener and does not override back handling, so
 * both follow the intro library's defaults.
 */
package torraria.rapbattle.activitys;

import android.os.Bundle;

import com.torraria.rapbattle.R;

import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.slide.FragmentSlide;

import app.ui.liga.IntroLigaRankingFragment;

public class LigaIntroActivity extends IntroActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setFullscreen(true);
        this.setPageScrollDuration(300L);
        setTheme(R.style.AppTheme);

        // Creamos el fragmento de infofreestyle
        FragmentSlide.Builder freestyle = new FragmentSlide.Builder();
        freestyle.background(R.color.negro);
        freestyle.backgroundDark(R.color.rojoRF);
        freestyle.fragment(app.ui.liga.IntroLigaFreestyleFragment.newInstance());
        addSlide(freestyle.build());

        // Creamos el fragmento de infomensual
        FragmentSlide.Builder mensual = new FragmentSlide.Builder();
        mensual.background(R.color.negro);
        mensual.backgroundDark(R.color.rojoRF);
        mensual.fragment(app.ui.liga.IntroLigaMensualFragment.newInstance());
        addSlide(mensual.build());

        // Creamos el fragmento de inforanking
        FragmentSlide.Builder ranking = new FragmentSlide.Builder();
        ranking.background(R.color.negro);
        ranking.backgroundDark(R.color.rojoRF);
        ranking.fragment(IntroLigaRankingFragment.newInstance());
        addSlide(ranking.build());

        this.setButtonBackVisible(true);
        this.setButtonBackFunction(1);

        this.setButtonNextVisible(true);
        this.setButtonNextFunction(2);
    }
}
