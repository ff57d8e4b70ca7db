/*
 * Lets a premium user view, filter, add and delete the custom stimuli of one game mode. The mode
 * name arrives in the arguments, and onViewReady resolves it to a PracticeFactory. That factory's
 * premium practice view supplies the list, and its editor supplies the grid's item views and
 * column count. Search text feeds a SearchFilter that sits on the adapter beside an active-only
 * filter. The adapter's selection callbacks swap the toolbar between add and delete; adds go
 * through a selection dialog and deletes through a yes/no dialog, and both reload the list from
 * the factory.
 */
package torraria.rapbattle.fragments.backstage.misestimulos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.torraria.rapbattle.R;
import com.renletra.android.framework.core.errores.ErrorGeneral;
import com.renletra.android.framework.listas.view.ListaView;

import torraria.rapbattle.activitys.premium.SuscripcionPremiumActivity;

import library.android.core.common.list.adapter.SelectionCallback;

import app.base.BaseFragment;
import app.ui.dialog.SiNoDialog;
import app.account.AccountSession;
import app.model.NavigationManager;
import app.enummap.ModeProviderFactory;
import app.enummap.PracticeFactory;
import app.enummap.language.ModeView;
import app.practice.items.StimulusViewFactory;
import app.game.mode.GameMode;
import app.game.mode.AccessTier;
import app.stimulus.Stimulus;
import app.custom.StimulusLoader;
import lib.recycler.items.filter.SearchFilter;
import adapter.SocialLinksAdapter;
import app.logging.Logger;
import app.android.util.AndroidUtils;
import app.util.Converter;
import app.ui.dialog.SelectionDialogFragment;
import app.ui.dialog.OkDialog;

import java.util.List;

public class EditarModoFragment extends BaseFragment implements SelectionCallback, Toolbar.OnMenuItemClickListener {
    private static final String TAG = EditarModoFragment.class.getName();
    private SocialLinksAdapter adapter;
    private GameMode modo;
    /**
     * Kept from the toolbar so the selection callbacks can toggle items; it is null until
     * setupToolbar runs, which those callbacks check.
     */
    private Menu menu;
    /**
     * Set in setupSearch; getSearchQuery reads it, so the add action relies on setupSearch having
     * run.
     */
    private SearchView searchView;

    public EditarModoFragment() {
        super(R.layout.fragment_editar_modo);
        setTitle("EditarModoFragment");
    }

    /** Shows a selection dialog for adding a new stimulus via the given factory. */
    private void showAddStimulusDialog(PracticeFactory factory, BaseFragment addFragment) {
        SelectionDialogFragment dialog = new SelectionDialogFragment();
        dialog.setWrapContent(true);
        dialog.setCancelable(true);
        dialog.setTitleRes(R.string.nuevo_estimulo);
        dialog.setCallback(new SelectionDialogFragment.ResultCallback() {
            @Override
            public void onResult() {
                // A result that is not a Stimulus, null included, shows the general error toast
                // and saves nothing.
                final Object result = getResult();
                if (!(result instanceof Stimulus)) {
                    AndroidUtils.showResourceToastDefault(context, R.string.err_general);
                } else {
                    final Stimulus element = (Stimulus) result;
                    try {
                        // Saving goes through the mode's factory, and the list is reloaded only
                        // when the save succeeds, so a failed save leaves the shown list as it
                        // was.
                        factory.saveStimulus(context, element);
                        reloadList();
                    } catch (final ErrorGeneral e1) {
                        Logger.instance.errorThrowable(TAG, e1);
                        AndroidUtils.showResourceToastDefault(context, R.string.err_general);
                    }
                }
                // Reached on every branch, so the dialog closes whether the result was saved,
                // rejected or failed.
                dialog.closeDialog();
            }
        });
        // addFragment is the content shown inside the dialog; the callback above runs when it
        // posts a result.
        NavigationManager.getInstance().showDialog(dialog, addFragment);
    }

    /** Shows a premium-required dialog directing the user to the subscription screen. */
    private void showPremiumDialog() {
        OkDialog ok = new OkDialog(context, R.string.titulo_activity_personalizar_modos,
                R.string.personalizar_modos_msg, R.drawable.ilustracion_premium);
        ok.setButtonText(R.string.quiero_premium);
        // Tapping the button closes the dialog and then opens the subscription activity.
        ok.setListener(() -> {
            ok.dismiss();
            NavigationManager.getInstance().navigate(SuscripcionPremiumActivity.class);
        });
        ok.show();
    }

    /** Creates a new instance of this fragment for the given game mode. */
    public static EditarModoFragment newInstance(GameMode modo) {
        Bundle args = new Bundle();
        final EditarModoFragment fragment = new EditarModoFragment();
        // The mode is passed by enum name under MODO, the key onViewReady reads back.
        args.putString("MODO", modo.name());
        fragment.setArguments(args);
        return fragment;
    }

    /** Shows a confirmation dialog and deletes all selected stimuli from the list. */
    private void deleteSelected() {
        // Nothing happens when no item is selected; the selection is captured now, so the confirm
        // callback deletes exactly these items even if the selection changes while the dialog is
        // open.
        final Stimulus[] array = adapter.getSelectedItems();
        if (array.length > 0) {
            SiNoDialog siNoDialog = new SiNoDialog(context, R.string.txtBorrar, R.string.txtBorrarDesc);
            siNoDialog.highlightNo();
            siNoDialog.addCloseListener(siNoDialog::dismiss);
            siNoDialog.addSiCallback(() -> {
                for (Stimulus x :
                        array) {
                    try {
                        // Each removal is tried on its own: a failing item logs and toasts, the
                        // loop goes on to the next one, and the list is reloaded after each item
                        // whether it failed or not.
                        StimulusLoader.remove(context, x, modo);
                    } catch (final ErrorGeneral e1) {
                        Logger.instance.errorThrowable(TAG, e1);
                        AndroidUtils.showResourceToastDefault(context, R.string.err_general);
                    }
                    reloadList();
                }
            });
            siNoDialog.show();
        }
    }

    /** Notifies the adapter that the underlying data has changed. */
    private void updateList() {
        adapter.refresh();
    }

    /** Returns the current search query from the search view. */
    private String getSearchQuery() {
        return searchView.getQuery().toString();
    }

    /** Configures the search view with filtering and removal of separator characters. */
    private void setupSearch() {
        // One filter instance serves every keystroke, so adding and removing it toggles the same
        // object on the adapter.
        final SearchFilter<Stimulus> filtro = new SearchFilter<>();
        searchView = requireViewById(R.id.searchWord);
        searchView.setQueryHint(AndroidUtils.formatString(context, R.string.mis_estimulos, getString(modo.idNombre)));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting is handled exactly like typing.
                return onQueryTextChange(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // ';' and line breaks are not allowed in the query, strip them out
                for (int i = 0; i < 2; i++) {
                    // i=0 yields ';' and i=1 yields the line break. When either is found, setQuery
                    // replaces the text, which fires this listener again with the cleaned text;
                    // that second call applies the filter, so this one returns early. Example:
                    // typing "rap;" resets the query to "rap", which is then filtered.
                    final String caracter = "" + ";\n".charAt(i);
                    if (newText.contains(caracter)) {
                        searchView.setQuery(newText.replace(caracter, ""), false);
                        return true;
                    }
                }
                // An empty query drops the search filter so the list shows all active stimuli
                // again.
                if (newText.length() > 0) {
                    adapter.addFilter(filtro);
                } else {
                    adapter.removeFilter(filtro);
                }
                // The query is set before the refresh so the refresh uses the new text.
                filtro.setQuery(newText);
                updateList();
                return true;
            }
        });
    }

    /** Updates the text view showing the maximum number of allowed stimuli. */
    private void updateElementCount() {
        TextView contador = requireViewById(R.id.tvNElements);
        // The count shown is limitNoPremium times five, formatted with the mode's name; a
        // limitNoPremium of 20 shows 100.
        contador.setText(AndroidUtils.formatString(context, R.string.txt_elements, Converter.longToString(modo.limitNoPremium * 5), getString(modo.idNombre)));
    }

    /** Sets up the toolbar with the mode title, navigation back action, and action buttons. */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) requireViewById(R.id.toolbar);
        toolbar.setTitle(modo.idNombre);
        toolbar.setNavigationOnClickListener(v -> NavigationManager.getInstance().goBack());
        menu = toolbar.getMenu();
        // Delete starts hidden and add visible, matching the no-selection state that
        // onSelectionEnd restores.
        menu.findItem(R.id.nav_borrar).setVisible(false);
        menu.findItem(R.id.nav_add).setVisible(true);
        toolbar.setOnMenuItemClickListener(this);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        String str = "";
        if (args != null) {
            // Missing arguments leave the name empty before it is resolved to a mode.
            str = args.getString("MODO", str);
        }
        modo = GameMode.getInstance(str);

        ListaView lista = requireViewById(R.id.listaEditMode);
        PracticeFactory modoList = ModeProviderFactory.instance.forMode(modo);
        StimulusViewFactory viewHolder = modoList.createEditor();
        // The list is always loaded through the premium tier view, whatever the user's account;
        // reloadList uses the same tier, so both loads match.
        ModeView practice = modoList.createPracticeView(AccessTier.PREMIUM);
        List<Stimulus> estimulos = practice.getStimulos(context);

        adapter = new SocialLinksAdapter(estimulos, viewHolder);
        adapter.setSelectionCallback(this);
        // The editor's view type value is passed as the grid's span count, so it sets how many
        // columns are shown.
        lista.setAdapter(adapter, new GridLayoutManager(context, viewHolder.getViewType()));
        // This filter stays for the fragment's life, so only active stimuli are listed; the search
        // filter is added on top of it.
        adapter.addFilter(Stimulus::isActive);
        // These steps need the adapter and mode already set, since the toolbar, count and search
        // read modo and the search drives the adapter.
        setupToolbar();
        updateList();
        updateElementCount();
        setupSearch();
    }

    @Override
    public void onSelectionEnd() {
        if (menu != null) {
            menu.findItem(R.id.nav_borrar).setVisible(false);
            menu.findItem(R.id.nav_add).setVisible(true);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true only when the action was handled; the non-premium add path shows the
        // premium dialog and then falls through to false.
        switch (item.getItemId()) {
            case R.id.nav_add:
                AccountSession session = AccountSession.getCurrent();
                // No session counts as non-premium.
                if (session == null || !session.isPremium()) {
                    showPremiumDialog();
                } else {
                    PracticeFactory modoList = ModeProviderFactory.instance.forMode(modo);
                    // The current search text is passed to the add screen; a null screen shows
                    // nothing, but the click still counts as handled.
                    BaseFragment fragment = modoList.createAddFragment(getSearchQuery());
                    if (fragment != null) {
                        showAddStimulusDialog(modoList, fragment);
                    }
                    return true;
                }
                break;
            case R.id.nav_borrar:
                deleteSelected();
                return true;
        }
        return false;
    }

    @Override
    public void onSelectionStart() {
        // Null before setupToolbar runs, in which case the toggle is skipped.
        if (menu != null) {
            menu.findItem(R.id.nav_borrar).setVisible(true);
            menu.findItem(R.id.nav_add).setVisible(false);
        }
    }

    /** Reloads the list of stimuli from the factory and updates the adapter. */
    public void reloadList() {
        // Fetches a fresh list through the same factory and premium view as onViewReady.
        PracticeFactory modoList = ModeProviderFactory.instance.forMode(modo);
        ModeView practice = modoList.createPracticeView(AccessTier.PREMIUM);
        List<Stimulus> estimulos = practice.getStimulos(context);
        adapter.setItems(estimulos);
        updateList();
    }
}
