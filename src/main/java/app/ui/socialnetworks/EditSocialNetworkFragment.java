/*
 * Edits the username linked to one social network, shown inside a selection dialog. onViewReady
 * binds the views and the save button. onStart finds the network from its enum-name argument and
 * fills in the logo, the network name and the current username from the active account session.
 * Pressing save checks the text: valid text is sent as the save-and-close event to the hosting
 * dialog, and invalid text puts an error on the input.
 */
package app.ui.socialnetworks;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torraria.rapbattle.R;

import torraria.rapbattle.frontelements.TextInputView;

import app.account.AccountSession;
import app.android.util.AndroidUtils;
import app.base.BaseFragment;
import app.config.SocialNetwork;
import app.social.model.ProfileLink;
import app.ui.dialog.SelectionDialogFragment;
import app.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditSocialNetworkFragment extends BaseFragment implements View.OnClickListener {

    private ImageView logoImage;
    private TextView nameText;
    private TextInputView usernameInput;
    private RelativeLayout container;

    public EditSocialNetworkFragment() {
        super(R.layout.fragment_editar_red_social);
    }

    private void sendSaveResult() {
        String username = usernameInput.getText();
        // The username is sent as a SelectionDialogFragment.ResultData under this event name,
        // which is how the dialog's ResultCallback receives its result.
        sendEvent("EVENTO_GUARDAR_CERRAR_DIALOG", new SelectionDialogFragment.ResultData(username));
    }

    private void bindViews() {
        usernameInput = requireViewById(R.id.etNombreUsuario);
        logoImage = requireViewById(R.id.ivLogoRedSocial);
        nameText = requireViewById(R.id.tvNombreRS);
        container = requireViewById(R.id.lyRedSocial);
    }

    /**
     * Blank text counts as valid, so saving an empty field sends that text instead of showing an
     * error. Text that is not blank must be made only of characters in the pattern's set: letters,
     * digits, accented vowels, whitespace and a few symbols.
     */
    private boolean validateInput() {
        String txt = usernameInput.getText();
        if (StringUtils.isBlank(txt)) {
            return true;
        }

        Pattern pattern = Pattern.compile("^[\\s-_()A-Za-z0-9áéíóúÁÉÍÓÚ]*$");
        Matcher matcher = pattern.matcher(txt);
        return matcher.matches();
    }

    private void loadCurrentAccount() {
        Bundle args = getArguments();
        String rsName = args == null ? "" : args.getString(ARG_NETWORK_ENUM_NAME, "");
        // The argument must be the exact name of a SocialNetwork constant, because valueOf throws
        // IllegalArgumentException for any other string.
        SocialNetwork socialNetwork = SocialNetwork.valueOf(rsName);
        AccountSession session = AccountSession.getCurrent();

        // Stays empty when there is no current session or no link for this network, so the input
        // starts blank.
        String username = "";
        if (session != null) {
            ProfileLink link =  session.getSocialNetwork(socialNetwork);
            if (link != null) {
                username = link.getValue();
            }
        }
        usernameInput.setText(username);

        logoImage.setImageResource(socialNetwork.getIcono());
        nameText.setText(getString(socialNetwork.getNombre()));
    }


    /* **************************************************************************************
     *
     * INSTANCE
     *
     * *************************************************************************************/

    private static final String ARG_NETWORK_ENUM_NAME = "EditarRedSocialFragment#ENUM_NAME";

    public static EditSocialNetworkFragment newInstance(String networkEnumStr) {

        Bundle args = new Bundle();
        args.putString(ARG_NETWORK_ENUM_NAME, networkEnumStr);

        EditSocialNetworkFragment fragment = new EditSocialNetworkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        // Only the save button is handled; onViewReady registers this listener on that one view.
        if (view.getId() == R.id.btnGuardar) {
            boolean validated = validateInput();
            if (validated) {
                sendSaveResult();
            } else {
                String err = AndroidUtils.getString2(context, R.string.err_nombre_grabacion);
                usernameInput.setError(err);
            }
        }
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        bindViews();
        requireViewById(R.id.btnGuardar).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the input is reset to the stored username and any unsaved text
        // is overwritten.
        loadCurrentAccount();
    }

}
