package com.ralledor.maxis7567.mrmovie;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.melsavo.ktoastlib.KToast;
import com.ralledor.maxis7567.mrmovie.dialog.DialogVpnWarning;
import com.ralledor.maxis7567.mrmovie.main.MainActivity;
import com.ralledor.maxis7567.mrmovie.services.volley.NetworkCheck;
import com.ralledor.maxis7567.mrmovie.sharedPreferences.DatabaseSetting;
import com.ralledor.maxis7567.mrmovie.tools.NetworkUtil;

/**
 * The launcher: applies the saved night mode, checks the network and a VPN, then opens
 * MainActivity.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the drawer's theme toggle stores a setting.
        // Applied before super.onCreate so no screen has to be recreated for it.
        if (DatabaseSetting.isSaved(this)) {
            AppCompatDelegate.setDefaultNightMode(DatabaseSetting.get(this).theme);
        }
        super.onCreate(savedInstanceState);
        if (!NetworkCheck.isNetworkAvailable(this)) {
            KToast.warningToast(this, "اتصال به اینترنت برقرار نیست", Gravity.BOTTOM, 2000, 12323);
        } else if (NetworkUtil.vpnActive(this)) {
            new DialogVpnWarning(this, new DialogVpnWarning.IDialogVpnWarning() {
                @Override
                public void confirm() {
                    openMain();
                }
            }).show();
        } else {
            openMain();
        }
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
