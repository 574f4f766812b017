// Stand-in for MPAndroidChart's Easing: the easing curves that a chart animation can follow.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public final class Easing {
    public enum EasingOption implements TimeInterpolator {
        EaseInOutCubic;

        @Override
        public float getInterpolation(float t) {
            return t < 0.5f ? 4 * t * t * t : 1 - (float) Math.pow(2 - 2 * t, 3) / 2;
        }
    }
}
