/*
 * Password-reset screen. A click on the main button checks that the e-mail field is not blank,
 * then asks FirebaseAuth to send a reset mail while a progress dialog is shown. On success a
 * non-cancelable dialog confirms the mail was sent, and its OK button closes the activity; on
 * failure the progress dialog is dismissed and a generic error dialog is shown. A blank field only
 * gets an error message on the input.
 */
package torraria.rapbattle.activitys.usuarios.login;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.torraria.rapbattle.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.auth.FirebaseAuth;

import torraria.rapbattle.activitys.BaseAppActivity;
import torraria.rapbattle.frontelements.TextInputView;

import app.core.error.ErrorDialogs;
import app.model.NavigationManager;
import app.ui.dialog.OkDialog;
import app.ui.dialog.ProgressDialog;
import app.android.util.AndroidUtils;
import app.util.StringUtils;

public class OlvidoPasswordActivity extends BaseAppActivity implements View.OnClickListener, TextInputView.TextChangedListener
{
    private TextInputView emailInput;
    private MaterialButton sendButton;

    public OlvidoPasswordActivity()
    {
        super(R.layout.activity_olvido_password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setupToolbar();
        initViews();
    }

    private void setupToolbar()
    {
        //Creación toolbar.
        Toolbar toolbar  = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NavigationManager.getInstance().goBack();
            }
        });
    }

    private void initViews()
    {
        emailInput = findViewById(R.id.login_usuario);
        sendButton = findViewById(R.id.botonPrincipal);

        sendButton.setOnClickListener(this);
        emailInput.setOnTextoCambiadoListener(this);
    }

    private boolean isEmailValid()
    {
        // Only blankness is checked here; the address format is left to Firebase, and a rejected
        // address leads to the failure listener.
        return !StringUtils.isBlank(emailInput.getText());
    }

    private void showEmailError()
    {
        if (!isEmailValid())
        {
            // The message is written only when the field is blank; it is not cleared when the
            // field is filled in again.
            if (StringUtils.isBlank(emailInput.getText()))
                emailInput.setError(AndroidUtils.getString2(context, R.string.errMailNoValid));
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.botonPrincipal)
        {
            if (isEmailValid())
            {
                final ProgressDialog progressDialog = ProgressDialog.newInstance(context, R.string.enviando_correo, 0);
                progressDialog.show();

                // Both listeners dismiss the same progress dialog, so it is hidden whichever way
                // the request ends.
                final FirebaseAuth mAuth = FirebaseAuth.getInstance();

                mAuth.sendPasswordResetEmail(emailInput.getText()).addOnSuccessListener(new OnSuccessListener<Void>()
                {
                    @Override
                    public void onSuccess(Void aVoid)
                    {
                        progressDialog.dismiss();

                        final OkDialog okDialog = new OkDialog(context, R.string.correo_enviado, R.string.correo_enviado_desc);
                        // Back and outside taps cannot close the confirmation, so OK, which also
                        // finishes the activity, is the only way out.
                        okDialog.setCancelable(false);
                        okDialog.show();
                        okDialog.setListener(new OkDialog.OnOkListener()
                        {
                            @Override
                            public void onOk()
                            {
                                okDialog.dismiss();

                                OlvidoPasswordActivity.this.finish();
                            }
                        });
                    }
                }).addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception e)
                    {
                        progressDialog.dismiss();

                        // The exception is not inspected; every failure gets the same generic
                        // message, and the activity stays open for another try.
                        ErrorDialogs.showError(context, R.string.error_general_titulo, R.string.error_general_msg, R.drawable.ilustracion_error_general);
                    }
                });
            }

            else
                showEmailError();
        }
    }

    @Override
    public void onTextChanged2()
    {

    }
}
