// Stands in for material-intro's com.heinrichreimersoftware.materialintro.slide.FragmentSlide: a slide
// showing a fragment on a background colour; a SlideFragment decides whether the user may move on.
package com.heinrichreimersoftware.materialintro.slide;

import androidx.fragment.app.Fragment;

import com.heinrichreimersoftware.materialintro.app.SlideFragment;

public class FragmentSlide implements Slide {
    private final Fragment fragment;
    private final int background;
    private final int backgroundDark;

    private FragmentSlide(Builder builder) {
        fragment = builder.fragment;
        background = builder.background;
        backgroundDark = builder.backgroundDark;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public int getBackground() {
        return background;
    }

    @Override
    public int getBackgroundDark() {
        return backgroundDark;
    }

    @Override
    public boolean canGoForward() {
        return !(fragment instanceof SlideFragment) || ((SlideFragment) fragment).canGoForward();
    }

    @Override
    public boolean canGoBackward() {
        return !(fragment instanceof SlideFragment) || ((SlideFragment) fragment).canGoBackward();
    }

    public static class Builder {
        private Fragment fragment;
        private int background;
        private int backgroundDark;

        public Builder background(int background) {
            this.background = background;
            return this;
        }

        public Builder backgroundDark(int backgroundDark) {
            this.backgroundDark = backgroundDark;
            return this;
        }

        public Builder fragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public FragmentSlide build() {
            // Only the fragment is required here, while material-intro's builder also throws when
            // no background is set.
            if (fragment == null) {
                throw new IllegalArgumentException("You must set a fragment");
            }
            return new FragmentSlide(this);
        }
    }
}
