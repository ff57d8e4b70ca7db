/*
 * Lets the user pick any number of genres from a list and returns them to the enclosing selection
 * dialog. onViewReady binds the save button and fills the list with every Genre value. Pressing
 * save reads the adapter's selection and sends it as ResultData under the event name that
 * SelectionDialogFragment listens for.
 */
package app.ui.filter;

import android.os.Bundle;
import android.view.View;

import com.torraria.rapbattle.R;
import com.renletra.android.framework.listas.view.ListaView;

import app.base.BaseFragment;
import app.config.Genre;
import app.recycler.adapter.selection.SelectionMode;
import app.select.ExclusiveSelectAdapter;
import app.ui.dialog.SelectionDialogFragment;

public class InstrumentalFilterFragment extends BaseFragment implements View.OnClickListener {

    private ExclusiveSelectAdapter<Genre> adapter;

    public InstrumentalFilterFragment(){
        super(R.layout.fragment_lista_filtro_instrumentales);
    }

    private void sendSelectionAndClose(){
        // The selection is cast to Genre[] and wrapped as it is, so the dialog callback receives
        // this array as its result.
        Genre[] selected = (Genre[]) adapter.getSelectedItems();
        sendEvent("EVENTO_GUARDAR_CERRAR_DIALOG", new SelectionDialogFragment.ResultData(selected));
    }

    private void bindSaveButton(){
        requireViewById(R.id.btnGuardar).setOnClickListener(this);
    }

    private void setupList(){
        // CLICK_MULTIPLE allows several genres to be selected at once.
        adapter = new ExclusiveSelectAdapter<>(Genre.class, SelectionMode.CLICK_MULTIPLE);
        ((ListaView) requireViewById(android.R.id.list)).setAdapter(adapter);
        adapter.setItems(Genre.values());
    }

    public static InstrumentalFilterFragment newInstance(){
        Bundle args = new Bundle();
        InstrumentalFilterFragment fragment = new InstrumentalFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        bindSaveButton();
        // setupList creates the adapter that sendSelectionAndClose reads, so saving relies on this
        // having run.
        setupList();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btnGuardar){
            sendSelectionAndClose();
        }
    }
}
