/*
 * LinearLayoutManager for RecyclerView that always behaves as right-to-left, whatever the device
 * locale or view attributes say. The constructors only pass their arguments through to the parent.
 */
package com.ralledor.maxis7567.mrmovie.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

public class RtlLinearLayoutManager extends LinearLayoutManager {


    public RtlLinearLayoutManager(Context context) {
        super(context);
    }

    public RtlLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    public RtlLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * LinearLayoutManager checks this value to decide RTL layout, so horizontal lists start at the
     * right edge and grow leftwards.
     */
    @Override
    public int getLayoutDirection(){
        return View.LAYOUT_DIRECTION_RTL;
    }


}
