/*
 * Shows a single-button warning by adding its view straight to the WindowManager with the dialog
 * window's attributes. Pressing confirm calls IDialogVpnWarning.confirm and then removes the view.
 * In this code, only the confirm button removes the view.
 */
package com.ralledor.maxis7567.mrmovie.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.ralledor.maxis7567.mrmovie.R;

public class DialogVpnWarning extends AppCompatDialog {

    private final WindowManager windowManager;
    private View view;
    private Context context;


    public DialogVpnWarning(final Context context, final IDialogVpnWarning iDialogVpnWarning) {
        super(context);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.view = LayoutInflater.from(context).inflate(R.layout.dialog_vpn_warning, null);
        this.context = context;

        view.findViewById(R.id.dialog_vpn_warning_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the view is removed, so any work it starts happens
                // while the warning is still on screen.
                iDialogVpnWarning.confirm();
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        windowManager.addView(view, getWindow().getAttributes());
    }

    @Override
    public void dismiss() {
        windowManager.removeViewImmediate(view);
    }


    public interface IDialogVpnWarning {
        void confirm();
    }
}
