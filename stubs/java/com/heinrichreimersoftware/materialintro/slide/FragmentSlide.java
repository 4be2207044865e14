// Stand-in for material-intro's FragmentSlide (com.heinrichreimersoftware.materialintro, not served here):
// a wizard page made of a fragment and its background colour, built with FragmentSlide.Builder.
package com.heinrichreimersoftware.materialintro.slide;

import androidx.annotation.ColorRes;
import androidx.fragment.app.Fragment;

public class FragmentSlide {

    private final Fragment fragment;
    @ColorRes
    private final int background;
    @ColorRes
    private final int backgroundDark;

    private FragmentSlide(Builder builder) {
        this.fragment = builder.fragment;
        this.background = builder.background;
        this.backgroundDark = builder.backgroundDark;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Colour resource of the page background, 0 when none was given.
     */
    @ColorRes
    public int getBackground() {
        return background;
    }

    public static class Builder {
        private Fragment fragment;
        @ColorRes
        private int background;
        @ColorRes
        private int backgroundDark;

        public Builder background(@ColorRes int background) {
            this.background = background;
            return this;
        }

        /**
         * Kept with the slide; the wizard here does not use it.
         */
        public Builder backgroundDark(@ColorRes int backgroundDark) {
            this.backgroundDark = backgroundDark;
            return this;
        }

        public Builder fragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public FragmentSlide build() {
            return new FragmentSlide(this);
        }
    }
}
