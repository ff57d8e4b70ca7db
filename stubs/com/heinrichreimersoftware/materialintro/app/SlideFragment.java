// Stands in for material-intro's com.heinrichreimersoftware.materialintro.app.SlideFragment: a slide's
// fragment that can hold the user on it.
package com.heinrichreimersoftware.materialintro.app;

import androidx.fragment.app.Fragment;

public class SlideFragment extends Fragment {
    public boolean canGoForward() {
        return true;
    }

    public boolean canGoBackward() {
        return true;
    }
}
