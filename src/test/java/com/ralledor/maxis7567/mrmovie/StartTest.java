/*
 * Launches the app under Robolectric through the host helpers and checks which activity ends up in
 * front and what it shows: the home tab's colour, a dark theme kept across a simulated restart,
 * the VPN warning, a backend outage and a start with no network.
 */
package com.ralledor.maxis7567.mrmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.ralledor.maxis7567.mrmovie.main.MainActivity;
import com.ralledor.maxis7567.mrmovie.sharedPreferences.DatabaseSetting;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.Host;

/** The start, from the launcher through the splash to the home tab. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensMainWithHomeTabSelected() {
        MainActivity main = openHome();
        // The selected tab is recognised by its label taking the primary colour.
        assertEquals(ContextCompat.getColor(main, R.color.primary), ((TextView) main.findViewById(R.id.main_bottom_nav_home_txt)).getCurrentTextColor());
    }

    @Test
    public void savedDarkThemeIsInForceAtNextStart() {
        MainActivity first = openHome();
        // The drawer's day background is recorded so the second launch can be compared against it.
        int day = ((ColorDrawable) first.findViewById(R.id.main_drawer).getBackground()).getColor();
        first.findViewById(R.id.nav_menu_theme_toggle_btn).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, DatabaseSetting.get(app).theme);

        // Resetting the default night mode stands for a new process, so night mode at the next
        // start must come from the saved setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);   // a new process
        MainActivity next = openHome();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, next.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        // A different drawer colour shows that night resources were really applied, not just the
        // configuration flag.
        assertNotEquals(day, ((ColorDrawable) next.findViewById(R.id.main_drawer).getBackground()).getColor());
    }

    @Test
    public void vpnWarningConfirmOpensMain() {
        // The VPN transport makes the splash stop at its warning dialog instead of moving on.
        Host.network(true);
        Activity splash = Host.start(Host.launcherIntent());
        assertTrue(splash instanceof SplashActivity);
        Host.dialogView(splash, R.id.dialog_vpn_warning_confirm).performClick();
        // Only the confirm click queues the intent that start follows to MainActivity.
        assertTrue(Host.start(Host.nextAppActivity()) instanceof MainActivity);
    }

    /** Signed in, with the backend gone: the profile's and the home's loading overlays close, with a warning. */
    @Test
    public void backendDownClosesStartOverlaysWithWarning() {
        signUp("sara");
        backend.stop();
        // launch sets a network without VPN, so the splash goes on and the start requests meet the
        // stopped backend.
        failureShown(Host.launch());
    }

    @Test
    public void noNetworkStaysOnSplashWithWarning() {
        // Unlike the other launches, no network call comes first here.
        Activity splash = Host.start(Host.launcherIntent());
        assertTrue(splash instanceof SplashActivity);
        assertEquals("اتصال به اینترنت برقرار نیست", ShadowToast.getTextOfLatestToast());
        // Null means the splash queued no activity of this app.
        assertNull(Host.nextAppActivity());
    }
}
