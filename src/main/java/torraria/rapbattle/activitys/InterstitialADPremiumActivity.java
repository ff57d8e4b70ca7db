/*
 * Premium subscription promotion shown like an ad: on create it inflates one randomly chosen
 * feature layout into the container. The close icon goes back, and the premium button opens the
 * subscription screen and finishes this one so back does not return to the promotion.
 */
package torraria.rapbattle.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torraria.rapbattle.R;

import torraria.rapbattle.activitys.premium.SuscripcionPremiumActivity;

import app.model.NavigationManager;
import app.util.RandomUtils;

public class InterstitialADPremiumActivity extends BaseAppActivity {
    private ViewGroup featureContainer;

    public InterstitialADPremiumActivity() {
        super(R.layout.activity_interstitial_ad_premium);
    }

    private void bindViews ( ){
        final View closeAd = findViewById(R.id.iv_close_anuncio);
        final View openPremiumOrder = findViewById(R.id.btnQuieroPremium);
        this.featureContainer = this.findViewById(R.id.lyFeature);

        closeAd.setOnClickListener(v -> closeAd());
        openPremiumOrder.setOnClickListener(v -> openPremiumSubscription());
    }

    private int pickRandomFeatureLayout(){
        // Draws 1 to 5 map to specific feature layouts; any other value, including 0, falls
        // through to the add-beats layout.
        int aux = RandomUtils.randomIntInRange(0, 6);
        switch (aux) {
            case 1:
                return R.layout.fragment_suscripcion_beats_premium;
            case 2:
                return R.layout.fragment_suscripcion_descarga_beats_ilimitada;
            case 3:
                return R.layout.fragment_suscripcion_editar_modos;
            case 4:
                return R.layout.fragment_suscripcion_modos_completos;
            case 5:
                return R.layout.fragment_suscripcion_sin_publicidad;
            default:
                return R.layout.fragment_suscripcion_add_beats;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindViews();

        final int layout = pickRandomFeatureLayout();
        // Clearing first ensures that only the chosen feature layout is shown in the container.
        this.featureContainer.removeAllViews();
        // Passing true attaches the inflated layout straight to the container.
        LayoutInflater.from(this.context).inflate(layout, this.featureContainer, true);
    }

    private void closeAd(){
        NavigationManager.getInstance().goBack();
    }

    private void openPremiumSubscription(){
        NavigationManager.getInstance().navigate(SuscripcionPremiumActivity.class);
        // Finishing means back from the subscription screen skips this promotion.
        this.finish();
    }
}
