/*
 * A fragment for the events search tab, created with its layout and a fixed title. onViewReady and
 * onClick only pass through or do nothing.
 */
package app.search;

import android.os.Bundle;
import android.view.View;

import com.torraria.rapbattle.R;

import app.base.BaseFragment;

public class SearchEventsFragment extends BaseFragment implements View.OnClickListener {

    public SearchEventsFragment() {
        super(R.layout.fragment_buscar_eventos);
        setTitle("BuscarEventosFragment");
    }

    /**
     * Supplies an empty argument Bundle, so getArguments is set for code that reads it later.
     */
    public static SearchEventsFragment newInstance() {
        final Bundle args = new Bundle();

        final SearchEventsFragment fragment = new SearchEventsFragment();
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
