/*
 * Shows the loading layout by adding its view straight to the WindowManager with the dialog
 * window's attributes, and removes it at once on dismiss. There are no buttons, so the caller must
 * call dismiss() after each matching show().
 */
package com.ralledor.maxis7567.mrmovie.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.ralledor.maxis7567.mrmovie.R;

public class DialogLoading extends AppCompatDialog {

    private final WindowManager windowManager;
    private View view;


    public DialogLoading(final Context context) {
        super(context);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
    }

    @Override
    public void show() {
        windowManager.addView(view, getWindow().getAttributes());
    }

    @Override
    public void dismiss() {
        windowManager.removeViewImmediate(view);
    }

}
