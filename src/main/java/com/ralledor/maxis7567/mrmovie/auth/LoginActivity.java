/*
 * Signs a user in: validate checks the two fields, the click handler posts them as a JSON body
 * through Api.login, and a successful answer's "token" is stored before the app restarts at
 * SplashActivity. Any error status shows the wrong-credentials toast, while a request with no
 * usable answer shows the generic request_failed text. The register link swaps this screen for
 * RegisterActivity.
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
import com.melsavo.ktoastlib.KToast;
import com.ralledor.maxis7567.mrmovie.R;
import com.ralledor.maxis7567.mrmovie.SplashActivity;
import com.ralledor.maxis7567.mrmovie.services.Api;
import com.ralledor.maxis7567.mrmovie.services.volley.LocalError;
import com.ralledor.maxis7567.mrmovie.services.volley.RespondError;
import com.ralledor.maxis7567.mrmovie.services.volley.Response;
import com.ralledor.maxis7567.mrmovie.services.volley.ResponseError;

/**
 * Sign-in screen. On success the returned token is stored and the app restarts from the splash
 * screen, as after sign-up.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Bound in onCreate; validate and the click handler read their text at click time.
     */
    private TextView username;
    private TextView password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        username = findViewById(R.id.login_username);
        password = findViewById(R.id.login_password);

        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate toasts the first failing rule and returns false, so no request is sent
                // for a short field.
                if (validate()) {
                    // The body is {"username": ..., "password": ...} with the raw text, untrimmed.
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("username", username.getText().toString());
                    jsonObject.addProperty("password", password.getText().toString());
                    Api.login(LoginActivity.this, new Response<JsonObject>() {
                        @Override
                        public void respond(JsonObject response) {
                            // Stored first so that Api.send's getHeaders finds a token and adds
                            // the Bearer header to every later call.
                            DataBaseTokenID.WriteTokenID(LoginActivity.this, response.get("token").getAsString());

                            // CLEAR_TOP with NEW_TASK restarts from the splash, which applies
                            // night mode, checks the network and VPN, and opens MainActivity
                            // signed in.
                            Intent intent = new Intent(LoginActivity.this, SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }, new ResponseError<JsonObject>() {
                        @Override
                        public void error(RespondError<JsonObject> respondError) {
                            // Every error status lands here whatever its code, so any server
                            // refusal reads as wrong credentials.
                            KToast.warningToast(LoginActivity.this, "نام کاربری یا رمزعبور نادرست است", Gravity.BOTTOM, 2000, 12323);
                        }
                    }, new LocalError() {
                        @Override
                        public void error(String message) {
                            // Reached when no status came back, or when a success body was not a
                            // JSON object.
                            KToast.warningToast(LoginActivity.this, getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
                        }
                    }, jsonObject);
                }
            }
        });

        findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                // Finishing means back from the register screen does not return here.
                finish();
            }
        });
    }

    /**
     * Username is checked before password, so "ab" with "short" warns about the username; "abc"
     * with "short" (5 characters) warns about the password.
     */
    private boolean validate() {
        // length counts every character, spaces included; 3 is the least accepted length, 8 for
        // the password.
        if (username.length() < 3) {
            KToast.warningToast(this, "نام کاربری باید بشتر از ۳ کاراکتر باشد", Gravity.BOTTOM, 2000, 12323);
            return false;
        } else if (password.length() < 8) {
            KToast.warningToast(this, "رمزعبور باید بشتر از ۸ کاراکتر باشد", Gravity.BOTTOM, 2000, 12323);
            return false;
        }
        return true;
    }
}
