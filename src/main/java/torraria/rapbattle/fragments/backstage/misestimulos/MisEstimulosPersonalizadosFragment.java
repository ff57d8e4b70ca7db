/*
 * Lists the editable game modes in a two-column grid and opens the stimulus editor for a chosen
 * mode. A reset button, visible only to premium users, clears the custom stimuli after a yes/no
 * confirmation. onViewReady builds the toolbar, list and button first and loads the modes last,
 * because loading fills the adapter that setupList creates.
 */
package torraria.rapbattle.fragments.backstage.misestimulos;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.torraria.rapbattle.R;
import com.renletra.android.framework.listas.view.ListaView;

import app.base.BaseFragment;
import app.ui.dialog.SiNoDialog;
import app.account.AccountSession;
import app.custom.CustomImageStore;
import app.model.NavigationManager;
import app.enummap.ModeProviderFactory;
import app.ui.modo.ModoAdapter;
import app.game.mode.GameMode;
import app.android.util.AndroidUtils;

public class MisEstimulosPersonalizadosFragment extends BaseFragment {
    private ModoAdapter adapter;

    public MisEstimulosPersonalizadosFragment() {
        super(R.layout.fragment_mis_estimulos_personalizados);
        setTitle("MisEstimulosPersonalizadosFragment");
    }

    /** Shows the reset button only to premium users and asks for confirmation before clearing custom stimuli. */
    private void setupResetButton() {
        CardView cv = requireViewById(R.id.btResetCustomStimulus);
        AccountSession session = AccountSession.getCurrent();
        if (session != null && session.isPremium()) {
            cv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            cv.setVisibility(View.INVISIBLE);
        }
        cv.setOnClickListener(v -> {
            SiNoDialog dialog = new SiNoDialog(context, R.string.sure, R.string.msg_delete_custom_stimulus);
            dialog.highlightNo();
            dialog.addCloseListener(dialog::dismiss);
            dialog.addSiCallback(() -> {
                // Clearing runs only on the yes answer; the close listener just dismisses the
                // dialog.
                CustomImageStore.clearCustoms();
                AndroidUtils.showResourceToastDefault(context, R.string.estimulos_borrados);
            });
            dialog.show();
        });
    }

    /** Sets up the list view with a grid layout and configures click handling for edit items. */
    private void setupList() {
        adapter = new ModoAdapter();
        ListaView lista = requireViewById(R.id.listaModosEditables);
        GridLayoutManager glm = new GridLayoutManager(context, 2);
        lista.setAdapter(adapter, glm);
        adapter.setOnItemClickListener(item -> {
            GameMode mode = item.getItem();
            // Null modes and modes whose provider reports unavailable ignore the tap; only
            // available ones push the editor for that mode.
            if (mode != null && ModeProviderFactory.instance.forMode(mode).isAvailable()) {
                NavigationManager.getInstance().pushFragment(EditarModoFragment.newInstance(mode));
            }
        });
    }

    /** Sets up the toolbar with a navigation click listener to go back. */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) requireViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> NavigationManager.getInstance().goBack());
    }

    /** Loads all editable game modes and populates the list adapter. */
    private void loadEditableModes() {
        // Sets all modes in one call; setupList must have run first, or adapter is still null.
        GameMode[] modos = GameMode.getInstancesEditables();
        adapter.setItems(modos);
    }

    /** Creates a new instance of this fragment. */
    public static MisEstimulosPersonalizadosFragment newInstance() {
        Bundle args = new Bundle();
        final MisEstimulosPersonalizadosFragment fragment = new MisEstimulosPersonalizadosFragment();
        // The arguments bundle is empty, so no state is passed to the fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        setupToolbar();
        setupList();
        setupResetButton();
        loadEditableModes();
    }
}
