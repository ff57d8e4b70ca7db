package app.ui.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torraria.rapbattle.R;

import app.intro.IntroSlideFragment;

/**
 * Intro slide that only inflates its layout; onStart adds nothing to the parent behaviour.
 */
public class IntroModosFragment extends IntroSlideFragment {

    public static IntroModosFragment newInstance() {
        return new IntroModosFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro_modos, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
