// Stands in for material-intro's com.heinrichreimersoftware.materialintro.slide.Slide: one page of an
// intro.
package com.heinrichreimersoftware.materialintro.slide;

import androidx.fragment.app.Fragment;

public interface Slide {
    Fragment getFragment();

    int getBackground();

    int getBackgroundDark();

    boolean canGoForward();

    boolean canGoBackward();
}
