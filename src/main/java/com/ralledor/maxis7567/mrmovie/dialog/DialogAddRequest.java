/*
 * A form dialog for a request with a title, a type and a description. The type is picked from a
 * two-entry popup menu anchored on the type field. The confirm button validates the form, passes
 * the three strings to IDialogAddRequest.confirm, and closes the form. show() and dismiss() skip
 * the dialog's own window and attach the inflated view directly through WindowManager. For that
 * reason, dismiss() is only valid after a matching show() has added the view.
 */
package com.ralledor.maxis7567.mrmovie.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.ralledor.maxis7567.mrmovie.R;
import com.melsavo.ktoastlib.KToast;

public class DialogAddRequest extends AppCompatDialog {

    private final WindowManager windowManager;
    private View view;
    private Context context;

    private EditText title;
    private TextView type;
    private EditText desc;

    public DialogAddRequest(final Context context, final IDialogAddRequest iDialogAddRequest) {
        super(context);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Inflated with no parent because the view is attached later through WindowManager rather
        // than through a layout.
        this.view = LayoutInflater.from(context).inflate(R.layout.dialog_add_request, null);
        this.context = context;

        title = view.findViewById(R.id.dialog_add_request_title);
        type = view.findViewById(R.id.dialog_add_request_type);
        desc = view.findViewById(R.id.dialog_add_request_desc);

        // Anchored on the type field, so the menu opens next to the text it will replace.
        final PopupMenu popupMenu = new PopupMenu(context, type);
        popupMenu.getMenu().add("فیلم");
        popupMenu.getMenu().add("سریال");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The chosen entry's title becomes the type field's text, and that text is what
                // confirm later receives.
                type.setText(item.getTitle());
                return false;
            }
        });

        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.show();
            }
        });

        view.findViewById(R.id.dialog_add_request_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // valid() does not check the type field, so its text is passed on as it stands,
                // even if no menu entry was chosen.
                if (valid()) {
                    iDialogAddRequest.confirm(title.getText().toString(), desc.getText().toString(), type.getText().toString());
                    dismiss();
                }
            }
        });

        view.findViewById(R.id.dialog_add_request_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private boolean valid(){
        if (title.length() == 0 || desc.length() == 0){
            // The cast requires the constructor's context to be an Activity.
            KToast.warningToast((Activity) context,"فرم را تکمیل کنید", Gravity.BOTTOM, 2000,12323);
            return false;
        }else {
            return true;
        }
    }

    @Override
    public void show() {
        // Uses the attributes of the dialog's window, which this class never shows, as the layout
        // parameters for the directly added view.
        windowManager.addView(view, getWindow().getAttributes());
    }

    @Override
    public void dismiss() {
        windowManager.removeViewImmediate(view);
    }

    public interface IDialogAddRequest {
        void confirm(String title, String desc , String type);
    }
}
