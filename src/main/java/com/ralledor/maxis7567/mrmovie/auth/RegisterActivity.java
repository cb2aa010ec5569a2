/*
 * Collects a username, email, password and phone number, checks them on the device, and sends them
 * as one JSON object through Api.register. On success, the token from the reply is stored with
 * DataBaseTokenID and the app restarts at SplashActivity. Server errors and local errors both show
 * the same warning toast, and the form stays open so the user can edit and retry. No request is
 * built until validate() returns true.
 */
package com.ralledor.maxis7567.mrmovie.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.hinext.maxis7567.mstools.DataBaseTokenID;
import com.hinext.maxis7567.mstools.Validation;
import com.ralledor.maxis7567.mrmovie.R;
import com.ralledor.maxis7567.mrmovie.SplashActivity;
import com.ralledor.maxis7567.mrmovie.services.Api;
import com.ralledor.maxis7567.mrmovie.services.volley.LocalError;
import com.ralledor.maxis7567.mrmovie.services.volley.RespondError;
import com.ralledor.maxis7567.mrmovie.services.volley.Response;
import com.ralledor.maxis7567.mrmovie.services.volley.ResponseError;
import com.melsavo.ktoastlib.KToast;

public class RegisterActivity extends AppCompatActivity {

    private TextView username;
    private TextView email;
    private TextView password;
    private TextView phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);


        // Fields are bound here, before the listener below can fire, so validate() and the click
        // handler always read live views.
        username = findViewById(R.id.register_username);
        email = findViewById(R.id.register_email);
        password = findViewById(R.id.register_password);
        phone = findViewById(R.id.register_phone);

        findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation gates the whole request, so a failing field produces a toast and no
                // network call.
                if (validate()) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("username",username.getText().toString());
                    jsonObject.addProperty("email",email.getText().toString());
                    jsonObject.addProperty("password",password.getText().toString());
                    jsonObject.addProperty("phone",phone.getText().toString());
                    Api.register(RegisterActivity.this, new Response<JsonObject>() {
                        @Override
                        public void respond(JsonObject response) {
                            // Expects the success reply to carry a string under "token". That
                            // value becomes the stored identity for later requests.
                            String token = response.get("token").getAsString();
                            DataBaseTokenID.WriteTokenID(RegisterActivity.this, token);

                            // CLEAR_TOP with NEW_TASK, followed by finish(), leaves no screen to
                            // go back to. The splash screen then starts fresh with the saved
                            // token.
                            Intent intent = new Intent(RegisterActivity.this, SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }, new ResponseError<JsonObject>() {
                        @Override
                        public void error(RespondError<JsonObject> respondError) {
                            // Both failure paths show the same generic message, so the user cannot
                            // tell a server rejection from a local failure.
                            KToast.warningToast(RegisterActivity.this, getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
                        }
                    }, new LocalError() {
                        @Override
                        public void error(String message) {
                            KToast.warningToast(RegisterActivity.this, getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
                        }
                    },jsonObject);
                }
            }
        });
    }

    /**
     * Checks the fields in order (username, email, password, phone) and stops at the first
     * failure, so only one toast shows at a time.
     */
    private boolean validate() {
        // TextView.length() counts the characters of the current text. For example, "ab" (2)
        // fails, while "abc" (3) passes.
        if (username.length() < 3) {
            KToast.warningToast(this, "نام کاربری باید بشتر از ۳ کاراکتر باشد", Gravity.BOTTOM, 2000, 12323);
            return false;
        } else if (!Validation.checkEmail(email.getText().toString())) {
            KToast.warningToast(this, "ایمیل نادرست است", Gravity.BOTTOM, 2000, 12323);
            return false;
        } else if (password.length() < 8) {
            KToast.warningToast(this, "رمزعبور باید بشتر از ۸ کاراکتر باشد", Gravity.BOTTOM, 2000, 12323);
            return false;
        } else if (Validation.checkPhoneNumber(phone.getText().toString())) {
            KToast.warningToast(this, "شماره موبایل نادرست است", Gravity.BOTTOM, 2000, 12323);
            return false;
        } else {
            return true;
        }
    }
}
