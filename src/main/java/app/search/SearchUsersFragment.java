/*
 * A fragment for the users search tab, created with its layout and a fixed title. onViewReady and
 * onClick only pass through or do nothing.
 */
package app.search;

import android.os.Bundle;
import android.view.View;

import com.torraria.rapbattle.R;

import app.base.BaseFragment;

public class SearchUsersFragment extends BaseFragment implements View.OnClickListener {

    public SearchUsersFragment() {
        super(R.layout.fragment_buscar_usuarios);
        setTitle("BuscarUsuariosFragment");
    }

    /**
     * Attaches an empty argument Bundle, the same way the other fragments' factories do.
     */
    public static SearchUsersFragment newInstance() {
        final Bundle args = new Bundle();

        final SearchUsersFragment fragment = new SearchUsersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady(Bundle savedIS) {
        super.onViewReady(savedIS);

    }

    @Override
    public void onClick(final View vClicked) {

    }
}
