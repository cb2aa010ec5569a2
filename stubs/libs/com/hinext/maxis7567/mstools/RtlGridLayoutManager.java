// Stand-in for the mstools library's RtlGridLayoutManager (not served by any registry): a grid
// that always lays its columns out right to left.
package com.hinext.maxis7567.mstools;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

public class RtlGridLayoutManager extends GridLayoutManager {

    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /** LinearLayoutManager.isLayoutRTL() reads this, so columns start at the right edge. */
    @Override
    public int getLayoutDirection() {
        return View.LAYOUT_DIRECTION_RTL;
    }
}
