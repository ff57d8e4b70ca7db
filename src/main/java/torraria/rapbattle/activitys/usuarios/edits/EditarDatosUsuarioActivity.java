/*
 * Lets the signed-in user edit their user name, rooster name, description and profile picture.
 * onCreate binds the views, fills them from the current AccountSession and loads the stored
 * picture through UserStorageDao and Glide. Tapping the picture opens an image picker, and
 * onActivityResult keeps the scaled result in selectedBitmap. Saving validates the fields and
 * shows a progress dialog. It uploads the picked image if there is one, then hands the built
 * AccountInfo to updateUserData, which closes the dialog and either goes back or shows an error.
 */
package torraria.rapbattle.activitys.usuarios.edits;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.torraria.rapbattle.R;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.mikhaellopez.circularimageview.CircularImageView;

import torraria.rapbattle.activitys.BaseAppActivity;
import torraria.rapbattle.api.errores.ErrorPeticionApi;
import torraria.rapbattle.frontelements.TextInputView;

import app.download.users.UserStorageDao;
import app.account.AccountSession;
import app.account.UserDataLoader;
import app.account.info.AccountInfo;
import app.model.NavigationManager;
import app.ui.dialog.ProgressDialog;
import app.files.BitmapUtils;
import app.core.error.ErrorDialogs;
import app.android.util.AndroidUtils;
import app.util.StringUtils;

import java.io.IOException;

public class EditarDatosUsuarioActivity extends BaseAppActivity {

    private TextInputView roosterNameInput;
    private TextInputView usernameInput;
    private TextInputView descriptionInput;
    private CircularImageView profileImage;
    /**
     * Stays null until the picker returns an image that could be loaded; when it is non-null,
     * saveChanges uploads it before saving the profile.
     */
    private Bitmap selectedBitmap = null;

    public EditarDatosUsuarioActivity() {
        super(R.layout.activity_editar_datos_usuario);
    }

    /**
     * Sends the profile through UserDataLoader. onComplete closes the progress dialog on both
     * outcomes. On success a toast is shown and the screen is left; on error the flag below
     * decides between an inline field error and the general error dialog.
     */
    private void updateUserData(AccountInfo accountInfo, ProgressDialog progressDialog) {
        UserDataLoader.saveProfile(context, accountInfo)
            .onComplete(result -> progressDialog.dismiss())
            .onSuccess(result -> AndroidUtils.showResourceToastDefault(context, R.string.datos_guardados))
            .onSuccess(result -> NavigationManager.getInstance().goBack())
            .onError(e -> {
                // Set only for the duplicate-name code, so every other failure, including errors
                // that are not ErrorPeticionApi, falls through to the general dialog.
                boolean haveHandledSpecificError = false;

                if (e instanceof ErrorPeticionApi) {
                    ErrorPeticionApi error = (ErrorPeticionApi) e;
                    String codigoError = error.getCodigo();

                    // The API rejects a user name that is already taken with this code
                    if ("usuario/nombre-rep".equals(codigoError)) {
                        haveHandledSpecificError = true;
                        usernameInput.setError(AndroidUtils.getString2(context, R.string.nombre_usuario_existente));
                    }
                }

                if (!haveHandledSpecificError) {
                    ErrorDialogs.show(
                        context,
                        R.string.error_general_titulo,
                        R.string.error_general_msg,
                        R.drawable.ilustracion_error_general

                    );
                }
            })
            .execute();
    }

    /**
     * Request code 1 is the value onActivityResult checks to recognise this picker's result;
     * EXTRA_MIME_TYPES narrows the offered files to JPEG.
     */
    private void pickImage() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        i.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg"});
        startActivityForResult(i, 1);
    }

    /**
     * Stops before any network work if validation fails, so no progress dialog is opened for
     * invalid input.
     */
    private void saveChanges() {
        if (!validateFields()) {
            return;
        }

        String roosterName = roosterNameInput.getText();
        String username = usernameInput.getText();
        String description = descriptionInput.getText();
        final ProgressDialog progressDialog = ProgressDialog.newInstance(context, R.string.guardando_datos, 0);

        progressDialog.show();

        AccountInfo.Builder accountInfoBuilder = new AccountInfo.Builder();
        accountInfoBuilder.withEmail(username);
        accountInfoBuilder.withName(roosterName);
        accountInfoBuilder.withDescription(description);

        // An already-completed task lets the same listener chain below run when no image was
        // picked; its success listener then saves the profile straight away.
        Task imageTask = Tasks.forResult(null);

        // A newly picked profile image is uploaded before the profile data is saved
        if (selectedBitmap != null) {
            AccountSession accountSession = AccountSession.getCurrent();
            String imageName = accountSession != null ? accountSession.getUid() + ".jpg" : "";

            byte[] imageData = AndroidUtils.toPngBytes(selectedBitmap);
            imageTask = UserStorageDao.uploadImage(imageName, imageData);
            // The profile stores the image's storage name, not a resolved URL; loadUserData later
            // turns that name into a URL with getImageUrl.
            accountInfoBuilder.withImageUrl(imageName);
        }

        // On upload failure the general error is shown, the dialog is closed and the profile is
        // not saved. The builder is read only on success, after the image step is done.
        imageTask
            .addOnFailureListener(e -> {
                ErrorDialogs.show(
                    context,
                    R.string.error_general_titulo,
                    R.string.error_general_msg,
                    R.drawable.ilustracion_error_general
                );
            })
            .addOnFailureListener(e -> progressDialog.dismiss())
            .addOnSuccessListener(result -> {
                AccountInfo accountInfo = accountInfoBuilder.build();
                updateUserData(accountInfo, progressDialog);
            });
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);

        if (i2 == RESULT_OK && i == 1) {
            String absolutePath = BitmapUtils.getImagePath(context, intent);

            if (StringUtils.isNotBlank(absolutePath)) {
                try {
                    // Loaded through loadScaledBitmap with 400 rather than at full size, so a
                    // large photo does not have to be held or uploaded in full.
                    this.selectedBitmap = BitmapUtils.loadScaledBitmap(absolutePath, 400);
                    this.profileImage.setImageBitmap(this.selectedBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();
        bindViews();
        // Must follow bindViews, because loadUserData writes into the input fields it binds.
        loadUserData();
    }

    private void bindViews() {
        profileImage = findViewById(R.id.ivPerfilUsuario);
        usernameInput = findViewById(R.id.etNombreUsuario);
        roosterNameInput = findViewById(R.id.etNombreGallo);
        descriptionInput = findViewById(R.id.etDescripcionGallo);

        View btnGuardar = findViewById(R.id.btnGuardarEditarDatos);
        btnGuardar.setOnClickListener(v -> saveChanges());

        findViewById(R.id.lyImagenUsuario).setOnClickListener(v -> pickImage());
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> NavigationManager.getInstance().goBack());
    }

    /**
     * Without a current session the fields stay as the layout leaves them. The stored picture is
     * fetched only when the session has a non-blank image name.
     */
    private void loadUserData() {
        AccountSession accountSession = AccountSession.getCurrent();

        if (accountSession != null) {
            String username = accountSession.getUsername();
            usernameInput.setText(username);

            String roosterName = accountSession.getGalloName();
            roosterNameInput.setText(roosterName);

            String description = accountSession.getHandle();
            descriptionInput.setText(description);

            String imageName = accountSession.getImageName();

            if (StringUtils.isNotBlank(imageName)) {
                UserStorageDao.getImageUrl(imageName)
                    .addOnSuccessListener(uri -> {
                        // The URL lookup is asynchronous, so the screen may be closing or gone by
                        // the time it succeeds; Glide must not load into a destroyed activity.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        Glide.with(context)
                            .load(uri)
                            .into(profileImage);
                    });
            }
        }
    }

    /**
     * Checks both fields without stopping at the first failure, so both errors can show at once;
     * the description is not checked. matches needs the whole string to fit, so "mc_rap1" passes
     * while "mc rap" fails on the space.
     */
    private boolean validateFields() {
        String roosterName = roosterNameInput.getText();
        String username = usernameInput.getText();

        boolean isValid = true;

        if (StringUtils.isBlank(roosterName)) {
            roosterNameInput.setError(getString(R.string.nombre_gallo_invalido));
            isValid = false;
        }

        if (StringUtils.isBlank(username) || !username.matches("[a-zA-Z0-9_]+")) {
            usernameInput.setError(getString(R.string.nombre_usuario_invalido));
            isValid = false;
        }

        return isValid;
    }

}
