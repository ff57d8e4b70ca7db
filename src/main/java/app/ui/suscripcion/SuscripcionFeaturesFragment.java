/*
 * Fragment that only shows the fragment_suscripcion_features layout, passed to the BaseFragment
 * constructor.
 */
package app.ui.suscripcion;

import com.torraria.rapbattle.R;

import app.base.BaseFragment;

public class SuscripcionFeaturesFragment extends BaseFragment {

    public SuscripcionFeaturesFragment(){
        super(R.layout.fragment_suscripcion_features);
    }
}
