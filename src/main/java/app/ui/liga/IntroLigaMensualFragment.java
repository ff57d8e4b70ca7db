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
public class IntroLigaMensualFragment extends IntroSlideFragment {

    public static IntroLigaMensualFragment newInstance() {
        return new IntroLigaMensualFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_intro_liga_mensual, container, false);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
