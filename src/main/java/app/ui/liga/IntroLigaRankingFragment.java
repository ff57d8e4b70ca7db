package app.ui.liga;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torraria.rapbattle.R;

import app.intro.IntroSlideFragment;

/**
 * League intro slide that only inflates its layout; onStart adds nothing to the parent behaviour.
 */
public class IntroLigaRankingFragment extends IntroSlideFragment {

    public static IntroLigaRankingFragment newInstance() {
        return new IntroLigaRankingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_intro_liga_ranking_general, container, false);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
