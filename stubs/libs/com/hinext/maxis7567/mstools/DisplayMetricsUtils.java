// Stand-in for the mstools library's DisplayMetricsUtils (not served by any registry):
// converts dp to pixels with the context's display density.
package com.hinext.maxis7567.mstools;

import android.content.Context;

public class DisplayMetricsUtils {
    private final float density;

    public DisplayMetricsUtils(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public int convertDIPToPixels(int dip) {
        return Math.round(dip * density);
    }
}
