/*
 * Fragment that only shows the fragment_suscripcion_features_2 layout, passed to the BaseFragment
 * constructor.
 */
package app.ui.suscripcion;

import com.torraria.rapbattle.R;

import app.base.BaseFragment;

public class SuscripcionFeatures2Fragment extends BaseFragment {

    public SuscripcionFeatures2Fragment(){
        super(R.layout.fragment_suscripcion_features_2);
    }
}
