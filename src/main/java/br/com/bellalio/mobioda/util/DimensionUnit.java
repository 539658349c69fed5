/*
 * Converts whole-number sizes between density-independent pixels and raw pixels using the system
 * display density. Each constant overrides both conversions, so the base methods are never
 * reached.
 */
package br.com.bellalio.mobioda.util;

import android.content.res.Resources;

public enum DimensionUnit {
    DP {
        public int toDp(int dp) { return dp; }

        public int toPx(int dp) {
            float density = Resources.getSystem().getDisplayMetrics().density;
            // The cast truncates toward zero, so 10 dp at density 2.625 gives 26.25, stored as 26
            // px.
            return (int)(dp * density);
        }
    },
    PX {
        public int toPx(int px) { return px; }

        public int toDp(int px) {
            float density = Resources.getSystem().getDisplayMetrics().density;
            return (int)(px / density);
        }
    };

    public int toDp(int px) {
        throw new AbstractMethodError();
    }
    public int toPx(int dp) {
        throw new AbstractMethodError();
    }
}
