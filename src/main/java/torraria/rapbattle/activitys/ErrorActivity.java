/*
 * Shows an error screen with a message and an illustration taken from intent extras, plus a
 * tap-to-retry area that reopens a target activity. createErrorArgs packs the resource ids, a
 * saved state bundle and the target class name under this class's keys, and onCreate reads them
 * back. Retry resolves the class by name, navigates to it with the bundle and finishes this
 * screen; without a class name, or from the toolbar, it goes back instead.
 */
package torraria.rapbattle.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torraria.rapbattle.R;
import com.renletra.tools.reflexion.ReflexionUtils;

import app.model.NavigationManager;
import app.util.StringUtils;

public class ErrorActivity extends BaseAppActivity {
    private TextView errorText;
    private ImageView errorImage;

    /**
     * The keys are prefixed with the class name so they do not clash with other extras on the same
     * intent.
     */
    private static final String ARG_CLASS_ACTIVITY = "ErrorActivity#ARG_CLASS_ACTIVITY";
    private static final String ARG_STATE_BUNDLE = "ErrorActivity#ARG_STATE_BUNDLE";
    private static final String ARG_TEXTO_ERROR = "ErrorActivity#ARG_TEXTO_ERROR";
    private static final String ARG_IMAGEN_ERROR = "ErrorActivity#ARG_IMAGEN_ERROR";

    public ErrorActivity() {
        super(R.layout.fragment_error);
    }

    private void bindViews() {

        this.errorText = findViewById(R.id.tvTextoError);
        this.errorImage = findViewById(R.id.ivError);

        findViewById(R.id.lyTapToRetry).setOnClickListener(v -> onRetryClicked());
    }

    private void showErrorContent(){
        final Intent data = getIntent();
        // A missing intent or extra falls back to the general error text and illustration.
        final int textoError = data != null ? data.getIntExtra(ARG_TEXTO_ERROR, R.string.error_general_msg) : R.string.error_general_msg;
        final int imagenError = data != null ? data.getIntExtra(ARG_IMAGEN_ERROR, R.drawable.ilustracion_error_general) : R.drawable.ilustracion_error_general;

        this.errorText.setText(textoError);
        this.errorImage.setImageResource(imagenError);
    }

    private void onRetryClicked(){
        Intent data= getIntent ();
        Bundle state_bundle = data.getBundleExtra(ARG_STATE_BUNDLE);
        String classname = data.getStringExtra(ARG_CLASS_ACTIVITY);

        // A blank or absent class name means there is no target, so retry just goes back.
        if(StringUtils.isNotBlank(classname)){
            Class<?> cls = ReflexionUtils.classForName(classname);
            NavigationManager.getInstance().navigate(cls, state_bundle);
            // Finishing keeps the error screen from staying below the reopened activity.
            finish();
        } else {
            NavigationManager.getInstance().goBack();
        }
    }

    private void setupToolbar () {
        final Toolbar toolbar = this.findViewById (R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> NavigationManager.getInstance().goBack());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindViews();
        showErrorContent();
        setupToolbar();
    }

    public static Bundle createErrorArgs(int textoError , int imagenError, Bundle state_bundle, Class<?> cls){
        Bundle args =new Bundle();
        args.putInt (ARG_TEXTO_ERROR, textoError);
        args.putInt (ARG_IMAGEN_ERROR, imagenError);
        args.putBundle (ARG_STATE_BUNDLE, state_bundle);
        // cls must not be null; the full name stored here is what onRetryClicked later resolves
        // back to a class.
        args.putString (ARG_CLASS_ACTIVITY, cls.getName());

        return args;
    }
}
