/*
 * Intro slide that shows the privacy policy and conditions text with a checkbox, and allows
 * continuing only once the box is checked.
 */
package app.ui.intro;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torraria.rapbattle.R;
import com.google.android.material.checkbox.MaterialCheckBox;

import app.intro.IntroSlideFragment;

public class IntroPoliticaFragment extends IntroSlideFragment {

    private MaterialCheckBox checkBox;

    public static IntroPoliticaFragment newInstance() {
        return new IntroPoliticaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_intro_politica_condiciones, container, false);
        checkBox = v.findViewById(R.id.checkBoxPoliticaCondiciones);
        ((TextView)v.findViewById(R.id.tvPoliticaCondiciones)).setMovementMethod(LinkMovementMethod.getInstance());
        return v;
    }

    @Override
    public boolean canContinue() {
        // Before onCreateView the checkbox is null, so the slide reports that it cannot continue.
        return checkBox != null && checkBox.isChecked();
    }
}
