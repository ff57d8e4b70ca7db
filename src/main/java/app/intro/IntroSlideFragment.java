/*
 * Slide fragment for the intro pager that routes forward navigation through canContinue.
 */
package app.intro;

import com.heinrichreimersoftware.materialintro.app.SlideFragment;

/**
 * Base of the intro slides: the pager moves on from a slide only when the slide can continue.
 */
public class IntroSlideFragment extends SlideFragment {

    /**
     * A base slide always lets the pager move on; subclasses can override this.
     */
    public boolean canContinue() {
        return true;
    }

    @Override
    public boolean canGoForward() {
        return canContinue();
    }
}
