/*
 * Lists every social network and lets the user edit the username linked to each. setupList wires
 * the adapter, and loadNetworks fills it from SocialNetwork.values(), both on each start and after
 * a successful save. Clicking a row opens a dialog that wraps EditSocialNetworkFragment. Its
 * result is submitted through UserDataLoader behind a progress dialog, and the completion handler
 * closes both the progress dialog and the edit dialog.
 */
package app.ui.socialnetworks;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torraria.rapbattle.R;
import com.renletra.android.framework.listas.view.ListaView;

import app.account.UserDataLoader;
import app.base.BaseFragment;
import app.config.SocialNetwork;
import app.core.error.ErrorDialogs;
import app.model.NavigationManager;
import app.social.SocialNetworkAdapter;
import app.ui.dialog.ProgressDialog;
import app.ui.dialog.SelectionDialogFragment;

public class MySocialNetworksFragment extends BaseFragment {

    private SocialNetworkAdapter adapter;

    public MySocialNetworksFragment() {
        super(R.layout.fragment_mis_redes_sociales);
    }

    private void setupList() {
        adapter = new SocialNetworkAdapter();
        ListaView listaRedesSociales = requireViewById(R.id.listaRedesSociales);
        listaRedesSociales.setAdapter(adapter, new LinearLayoutManager(context));
        adapter.setOnItemClickListener(holder -> editNetwork(holder.getItem()));
    }

    private void setupToolbar() {
        Toolbar toolbar = requireViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> NavigationManager.getInstance().goBack());
    }

    /**
     * Needs the adapter created by setupList. The list holds every enum constant in declaration
     * order, whether or not it has a username.
     */
    private void loadNetworks () {
        SocialNetwork[] networks = SocialNetwork.values();
        adapter.setItems(networks);
    }

    /**
     * The network reaches the edit content by enum name, and EditSocialNetworkFragment turns that
     * name back into the constant with valueOf.
     */
    private void editNetwork(SocialNetwork network) {
        SelectionDialogFragment rec = new SelectionDialogFragment();
        rec.setWrapContent(true);
        rec.setCancelable(false);
        rec.setTitleRes(R.string.editar);

        rec.setCallback(new SelectionDialogFragment.ResultCallback<String>() {

            @Override
            public void onResult() {
                String newNetwork = getResult();
                final ProgressDialog progress = ProgressDialog.newInstance(context, R.string.guardando_datos, 0);
                progress.show();

                // A successful save reloads the list so the rows can show the new value, and a
                // failure shows an error dialog. Neither of those handlers closes anything;
                // closing the dialogs is left to onComplete.
                UserDataLoader.submitRequest(context, network, newNetwork)
                        .onSuccess(onSuccess -> loadNetworks())
                        .onError(error -> ErrorDialogs.showError(context, R.string.ups, R.string.err_cambiar_rrss,
                                R.drawable.ilustracion_error_general))
                        .onComplete(result -> {
                            progress.dismiss();
                            rec.closeDialog();
                        })
                        .execute();

            }
        });

        EditSocialNetworkFragment editFragment = EditSocialNetworkFragment.newInstance(network.name());
        NavigationManager.getInstance().showDialog(rec, editFragment);

    }

    /* **************************************************************************************
     *
     * INSTANCE
     *
     ***************************************************************************************/

    public static MySocialNetworksFragment newInstance() {

        Bundle args = new Bundle();

        MySocialNetworksFragment fragment = new MySocialNetworksFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        setHasOptionsMenu(true);
        setupToolbar();
        setupList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads in onStart so the list is filled again each time the screen starts, after
        // onViewReady has created the adapter.
        loadNetworks();
    }

}
