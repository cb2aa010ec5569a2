/*
 * Sends a comment on a post, or a reply when parent_comment is not null. The constructor's context
 * must be MainActivity, whose profile field decides whether the guest name and email fields are
 * shown and checked. Sending builds a JSON object, calls Api.postComment, and closes the form
 * right away. The same inflated view is reused, so a failure callback that calls show() re-adds it
 * with the typed text still in place.
 */
package com.ralledor.maxis7567.mrmovie.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDialog;

import com.google.gson.JsonObject;
import com.hinext.maxis7567.mstools.Validation;
import com.ralledor.maxis7567.mrmovie.R;
import com.ralledor.maxis7567.mrmovie.main.MainActivity;
import com.ralledor.maxis7567.mrmovie.model.Profile;
import com.ralledor.maxis7567.mrmovie.services.Api;
import com.ralledor.maxis7567.mrmovie.services.volley.LocalError;
import com.ralledor.maxis7567.mrmovie.services.volley.RespondError;
import com.ralledor.maxis7567.mrmovie.services.volley.Response;
import com.ralledor.maxis7567.mrmovie.services.volley.ResponseError;
import com.melsavo.ktoastlib.KToast;

public class DialogPostComment extends AppCompatDialog {

    private final WindowManager windowManager;
    private View view;

    private EditText name;
    private EditText email;
    private EditText content;

    private Context context;

    /**
     * post_id is sent as a number, and parent_comment is sent only when not null.
     */
    public DialogPostComment(final Context context, final int post_id, final String parent_comment) {
        super(context);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.view = LayoutInflater.from(context).inflate(R.layout.dialog_post_comment, null);

        this.name = view.findViewById(R.id.dialog_post_comment_name);
        this.email = view.findViewById(R.id.dialog_post_comment_email);
        this.content = view.findViewById(R.id.dialog_post_comment_content);
        this.context = context;

        // With a loaded profile, the name and email fields are hidden and stay empty, so the send
        // step falls back to the profile. A token whose profile failed to load counts as a guest.
        if (((MainActivity) context).profile != null) {
            name.setVisibility(View.GONE);
            email.setVisibility(View.GONE);
        }

        view.findViewById(R.id.dialog_post_comment_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.dialog_post_comment_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (valid()) {
                    Profile currentUser = ((MainActivity) context).profile;
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("post_id",post_id);
                    // Only a guest can type here, because the fields are hidden when a profile
                    // exists. For a guest, valid() has already required a non-empty name, so the
                    // profile fallback is reached only when a profile is loaded.
                    if (name.length() > 0){
                        jsonObject.addProperty("name",name.getText().toString());
                    }else {
                        jsonObject.addProperty("name",currentUser.getDisplayName());
                    }
                    if (email.length() > 0){
                        jsonObject.addProperty("email",email.getText().toString());
                    }else {
                        jsonObject.addProperty("email",currentUser.getEmail());
                    }
                    jsonObject.addProperty("message",content.getText().toString());
                    // Leaving the key out, rather than sending it empty, is what marks the comment
                    // as top-level.
                    if (parent_comment != null) {
                        jsonObject.addProperty("parent_comment", parent_comment);
                    }
                    Api.postComment(context, new Response<JsonObject>() {
                        @Override
                        public void respond(JsonObject response) {
                            // Runs after the form has already been removed, so the toast is the
                            // only sign of success.
                            KToast.successToast((Activity) context, "نظر شما ثبت شد و پس از تایید ادمین نمایش داده می شود.", Gravity.BOTTOM, 2000, 12323);
                        }
                    }, new ResponseError<JsonObject>() {
                        @Override
                        public void error(RespondError<JsonObject> respondError) {
                            show();
                            KToast.warningToast((Activity) context, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
                        }
                    }, new LocalError() {
                        @Override
                        public void error(String message) {
                            show();
                            KToast.warningToast((Activity) context, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
                        }
                    }, jsonObject);
                    // Closes at once without waiting for the reply. The success toast still shows
                    // later through the context; a failure opens the form again with what was typed.
                    dismiss();
                }
            }
        });
    }

    /**
     * A guest (profile is null) needs a non-empty name and an email that passes
     * Validation.checkEmail. Every user needs non-empty content. For example, a logged-in user
     * with empty content gets the toast and false.
     */
    private boolean valid() {
        if (((MainActivity) context).profile == null){
            if (name.length() == 0) {
                KToast.warningToast((Activity) context, "فرم را تکمیل کنید", Gravity.BOTTOM, 2000, 12323);
                return false;
            } else if (!Validation.checkEmail(email.getText().toString())) {
                KToast.warningToast((Activity) context, "ایمیل صحیح نیست", Gravity.BOTTOM, 2000, 12323);
                return false;
            }
        }
        if (content.length() == 0) {
            KToast.warningToast((Activity) context, "فرم را تکمیل کنید", Gravity.BOTTOM, 2000, 12323);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void show() {
        // Each show() adds the view once, so a second show() without a dismiss() in between would
        // try to attach the same view twice.
        windowManager.addView(view, getWindow().getAttributes());
    }

    @Override
    public void dismiss() {
        // Removes the view synchronously, which is what lets a failure callback call show() again
        // on the same view.
        windowManager.removeViewImmediate(view);
    }

}
