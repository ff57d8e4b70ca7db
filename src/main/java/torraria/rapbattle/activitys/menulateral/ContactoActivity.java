/*
 * Contact form screen that sends a message built from the name, email, message text and a type
 * chosen in a spinner. A tap on the send button checks connectivity first, then validates the
 * fields, then sends. Before sending, the message is enriched with the current account's details
 * and the app version. A progress dialog covers the request, and the text fields are cleared only
 * after a successful send.
 */
package torraria.rapbattle.activitys.menulateral;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.torraria.rapbattle.R;

import torraria.rapbattle.activitys.BaseAppActivity;
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig;
import torraria.rapbattle.frontelements.TextInputView;

import app.account.AccountSession;
import app.android.util.AndroidUtils;
import app.contact.ContactRequestMapper;
import app.contact.model2.ContactMessage;
import app.logging.Logger;
import app.model.NavigationManager;
import app.ui.dialog.ProgressDialog;
import app.core.error.ErrorDialogs;
import app.core.feedback.PatternValidator;
import app.util.Converter;
import app.version.VersionChecker;

public class ContactoActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * These four fields are looked up in onCreate and must be set before any click reaches
     * onClick.
     */
    private TextInputView nameField;
    private TextInputView emailField;
    private TextInputView messageField;
    private Spinner mailTypeSpinner;

    public ContactoActivity() {
        super(R.layout.activity_contacto);
    }

    /**
     * Only the text fields are reset; the spinner keeps its chosen type.
     */
    private void clearForm() {
        nameField.setText("");
        emailField.setText("");
        messageField.setText("");
    }

    private void showNoInternet() {
        AndroidUtils.showResourceToastDefault(
                context,
                R.string.no_internet_titulo
        );
    }

    /**
     * Comprobamos si los datos que ha introducido el usuario son correctos.
     * @return Verdadero si es válido, falso en caso contrario.
     */
    private boolean validateForm() {
        String nombre = nameField.getText();
        String correo = emailField.getText();
        String mensaje = messageField.getText();
        // This is a pure length check, so a whitespace-only name or message passes.
        if (nombre.length() == 0 || mensaje.length() == 0 || correo.length() == 0) {
            AndroidUtils.showTextToastDefault(
                    context,
                    getString(R.string.faltan_datos_contacto)
            );
            return false;
        }
        // The email pattern is checked only after all three fields are non-empty, so one toast
        // explains one problem at a time.
        PatternValidator validator = new PatternValidator(PatternValidator.Pattern.PATRON_EMAIL);
        if(!validator.validate(correo)){
            AndroidUtils.showTextToastDefault(
                    context,
                    getString(R.string.errMailNoValid)
            );
            return false;
        }
        return true;
    }

    /**
     * All extras are strings. Free trial and premium are exclusive branches, so a trial account
     * never gets user_isPremium. The version extra is added even with no session.
     */
    public void addUserData(ContactMessage.Builder builder){
        AccountSession account = AccountSession.getCurrent();
        if (account != null) {
            builder.putExtra("user_uid", account.getUid());
            builder.putExtra("user_email", account.getEmail());
            builder.putExtra("user_nombreGallo", account.getGalloName());
            builder.putExtra("user_nombreUsuario", account.getUsername());
            if(account.isFreeTrial()) {
                builder.putExtra("user_isFreeTrial", "true");
                builder.putExtra("user_freeTrialDiasRestantes", Converter.longToString(
                        account.getRemainingTrialDays()
                ));
            } else if (account.isPremium()) {
                builder.putExtra("user_isPremium", "true");
            }
            builder.putExtra("user_isFreeTrialUsado", Converter.booleanToString(
                    account.isFreeTrialUsed()
            ));
        }
        builder.putExtra("version", EnvironmentConfig.getInstance().getVersionInfo().toString());
    }

    private void sendForm() {
        String mailType = mailTypeSpinner.getSelectedItem().toString();
        String yourName = nameField.getText();
        String yourEmail = emailField.getText();
        String yourMessage = messageField.getText();
        VersionChecker versionInfo = EnvironmentConfig.getInstance().getVersionInfo();
        // With a target version and a spinner type of "Bug", the subject becomes "[APP]
        // [BETA]Bug", with no space before the type. Otherwise it is "[APP] Bug".
        String subject = "[APP] " + (versionInfo.isTargetVersion() ? "[BETA]" : "") + mailType;
        ContactMessage.Builder builder = new ContactMessage.Builder();
        builder.setName(yourName);
        builder.setEmail(yourEmail);
        builder.setSubject(subject);
        builder.setMessage(yourMessage);
        addUserData(builder);
        ContactMessage message = builder.build();

        ProgressDialog progressDialog = ProgressDialog.newInstance(
                context,
                R.string.enviando_correo,
                0
        );
        progressDialog.show();
        // Both outcomes dismiss the progress dialog. On error the form keeps its text, so the user
        // can retry without retyping.
        ContactRequestMapper.buildRequest(message)
                .then(v -> {
                    AndroidUtils.showResourceToastDefault(
                            context,
                            R.string.correo_enviado
                    );
                    clearForm();
                    progressDialog.dismiss();
                })
                .onError(error -> {
                    Logger.errorThrowable(screenName, error);
                    ErrorDialogs.showErrorDialog(
                            context,
                            R.string.ups,
                            R.string.error_contacto,
                            R.drawable.ilustracion_error_general
                    );
                    progressDialog.dismiss();
                }).execute();
    }

    private void setupToolbar() {
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(view ->
                NavigationManager.getInstance().goBack()
        );
    }

    @Override
    public void onClick(View view) {
        // Only the send button is handled. Being offline shows the no-internet toast before any
        // validation runs.
        if (view.getId() == R.id.btEnviarForm) {
            if (!AndroidUtils.isNetworkConnected(context)) {
                showNoInternet();
            } else if (validateForm()) {
                sendForm();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();
        emailField = findViewById(R.id.etCorreo);
        nameField = findViewById(R.id.etNombre);
        messageField = findViewById(R.id.etTexto);
        mailTypeSpinner = findViewById(R.id.spTipoCorreo);
        // The click listener is registered last, after every field it relies on has been assigned.
        findViewById(R.id.btEnviarForm).setOnClickListener(this);
    }
}
