package com.ralledor.maxis7567.mrmovie;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.hinext.maxis7567.mstools.DataBaseTokenID;
import com.ralledor.maxis7567.mrmovie.auth.RegisterActivity;
import com.ralledor.maxis7567.mrmovie.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import backend.BackendServer;
import host.Host;

/**
 * Each test gets a fresh backend stand-in where base_url points and opens the app the way Host
 * does for the README's start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        // the default night mode is a static of AppCompat: it outlives a test
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        app = RuntimeEnvironment.getApplication();
        backend = Host.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Opens the app from its launcher and waits until the home rows have come. */
    protected MainActivity openHome() {
        MainActivity main = (MainActivity) Host.launch();
        RecyclerView row = main.findViewById(R.id.frag_home_top_movies_rec);
        Host.idleUntil(() -> row.getAdapter() != null);
        return main;
    }

    /** Signs up through RegisterActivity; gives the restarted main screen with the profile loaded. */
    protected MainActivity signUp(String username) {
        Host.network(false);
        Activity register = Host.start(new Intent(app, RegisterActivity.class));
        type(register, R.id.register_username, username);
        type(register, R.id.register_email, username + "@example.com");
        type(register, R.id.register_password, "password123");
        type(register, R.id.register_phone, "09123456789");
        register.findViewById(R.id.register_btn).performClick();
        Host.idleUntil(() -> DataBaseTokenID.thereIsToken(app));
        MainActivity main = (MainActivity) Host.start(Host.nextAppActivity());
        Host.idleUntil(() -> main.profile != null);
        return main;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** How many loading overlays (DialogLoading) the app's windows hold. */
    protected static int loadings(Activity a) {
        int n = 0;
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
            if (root instanceof ViewGroup && ((ViewGroup) root).getChildAt(0) instanceof ProgressBar) n++;
        }
        return n;
    }

    /** Waits for the warning that a request failed, with no loading overlay left open. */
    protected void failureShown(Activity activity) {
        String warning = app.getString(R.string.request_failed);
        Host.idleUntil(() -> warning.equals(ShadowToast.getTextOfLatestToast()) && loadings(activity) == 0);
        ShadowToast.reset();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
