/*
 * Robolectric tests that drive the account screens by clicking views and typing into fields, then
 * check toasts, the stored token and which activity or fragment comes next. The helpers chain:
 * fromPrompt opens the profile tab and presses a sign-in or sign-up entry, click presses a button
 * and can wait for a toast, profileTab waits for MainActivity's profile before switching tabs, and
 * logOut clears the token and returns the restarted MainActivity. Tests needing an existing
 * account start from the base class's signUp and sign out before trying sign-in or a second
 * sign-up.
 */
package com.ralledor.maxis7567.mrmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.hinext.maxis7567.mstools.DataBaseTokenID;
import com.ralledor.maxis7567.mrmovie.auth.RegisterActivity;
import com.ralledor.maxis7567.mrmovie.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.Host;

/** Sign-up, sign-in and the profile tab with its entries and logout. */
public class AccountTest extends AppTestBase {

    /**
     * The same text LoginActivity toasts on any error status from the login call.
     */
    private static final String WRONG = "نام کاربری یا رمزعبور نادرست است";

    /**
     * While signed out the profile tab shows the prompt whose entry id is clicked; Host.start
     * turns the Intent from Host.nextAppActivity into the Activity returned.
     */
    private static Activity fromPrompt(MainActivity main, int id) {
        main.findViewById(R.id.main_bottom_nav_profile_btn).performClick();
        main.findViewById(id).performClick();
        return Host.start(Host.nextAppActivity());
    }

    /**
     * A null toast means no wait; otherwise the looper idles until the latest toast has exactly
     * that text, so checks after it see the finished request.
     */
    private static Activity click(Activity a, int id, String toast) {
        a.findViewById(id).performClick();
        if (toast != null) Host.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        return a;
    }

    private static MainActivity profileTab(MainActivity main) {
        // The profile field must be filled before the tab is clicked.
        Host.idleUntil(() -> main.profile != null);
        main.findViewById(R.id.main_bottom_nav_profile_btn).performClick();
        return main;
    }

    /** Log out through the profile tab: the token goes and the app restarts signed out. */
    private MainActivity logOut(MainActivity main) {
        profileTab(main).findViewById(R.id.frag_profile_logout).performClick();
        assertFalse(DataBaseTokenID.thereIsToken(app));
        // The cast fails unless the restart lands on MainActivity.
        return (MainActivity) Host.start(Host.nextAppActivity());
    }

    @Test
    public void signUpWarnsInOrderThenStoresTokenAndRestarts() {
        Activity reg = fromPrompt(openHome(), R.id.need_to_login_register);
        assertTrue(reg instanceof RegisterActivity);
        // Each row fixes just the field the previous warning named, proving the order username,
        // email, password, phone: "ab" has 2 characters, under 3, then "mail" fails the email
        // check, then "short" has 5, under 8.
        String[][] steps = {{"ab", "mail", "short", "0912"}, {"sara", "mail", "short", "0912"},
                {"sara", "sara@example.com", "short", "0912"}, {"sara", "sara@example.com", "password123", "0912"}};
        String[] warnings = {"نام کاربری باید بشتر از ۳ کاراکتر باشد", "ایمیل نادرست است",
                "رمزعبور باید بشتر از ۸ کاراکتر باشد", "شماره موبایل نادرست است"};
        int[] ids = {R.id.register_username, R.id.register_email, R.id.register_password, R.id.register_phone};
        for (int i = 0; i < 4; i++) {
            // All four fields are retyped every round, so earlier text never carries over.
            for (int f = 0; f < 4; f++) type(reg, ids[f], steps[i][f]);
            click(reg, R.id.register_btn, warnings[i]);
        }
        // None of the four refused attempts stored a token.
        assertFalse(DataBaseTokenID.thereIsToken(app));
        // Only the phone was still wrong; with this number the form passes.
        type(reg, R.id.register_phone, "09123456789");
        click(reg, R.id.register_btn, null);
        // The sign-up answer comes back asynchronously, so the test waits for the token.
        Host.idleUntil(() -> DataBaseTokenID.thereIsToken(app));
        Activity next = Host.start(Host.nextAppActivity());
        assertTrue(next instanceof MainActivity);
        assertEquals("sara", text(profileTab((MainActivity) next), R.id.frag_profile_username));
    }

    @Test
    public void takenUsernameIsRefused() {
        // The account is created and then signed out, so its username is already taken.
        MainActivity main = logOut(signUp("sara"));
        Activity reg = fromPrompt(main, R.id.need_to_login_register);
        type(reg, R.id.register_username, "sara");
        type(reg, R.id.register_email, "other@example.com");
        type(reg, R.id.register_password, "password456");
        type(reg, R.id.register_phone, "09350000000");
        click(reg, R.id.register_btn, null);
        failureShown(reg);
        assertFalse(DataBaseTokenID.thereIsToken(app));
        // A refused sign-up keeps the form open for correction.
        assertFalse(reg.isFinishing());
    }

    @Test
    public void signInRefusesWrongPasswordThenOpensAccount() {
        MainActivity main = logOut(signUp("sara"));
        // The register link leaves the login screen; the Intent it started names RegisterActivity.
        click(fromPrompt(main, R.id.need_to_login_login), R.id.login_register, null);
        assertEquals(RegisterActivity.class.getName(), Host.nextAppActivity().getComponent().getClassName());
        Activity login = fromPrompt(main, R.id.need_to_login_login);
        type(login, R.id.login_username, "sara");
        // One character off the password that succeeds below, so the server refuses it.
        type(login, R.id.login_password, "password124");
        click(login, R.id.login_btn, WRONG);
        assertFalse(DataBaseTokenID.thereIsToken(app));
        type(login, R.id.login_password, "password123");
        click(login, R.id.login_btn, null);
        Host.idleUntil(() -> DataBaseTokenID.thereIsToken(app));
        MainActivity next = (MainActivity) Host.start(Host.nextAppActivity());
        assertEquals("sara", text(profileTab(next), R.id.frag_profile_username));
    }

    @Test
    public void profileEntriesOpenTheirPagesAndVipShowsExpiry() {
        MainActivity main = profileTab(signUp("sara"));
        assertEquals("sara", text(main, R.id.frag_profile_username));
        // Each entry should replace main_framelayout with the fragment named at the same index.
        int[] ids = {R.id.frag_profile_edit, R.id.frag_profile_comments, R.id.frag_profile_requests, R.id.frag_profile_subscriptions};
        String[] pages = {"EditProfileFragment", "CommentsFragment", "RequestsFragment", "PackagesFragment"};
        for (int i = 0; i < 4; i++) {
            main.findViewById(ids[i]).performClick();
            // The short idle lets the fragment transaction run before it is checked.
            Host.idleFor(50);
            assertEquals(pages[i], main.getSupportFragmentManager().findFragmentById(R.id.main_framelayout).getClass().getSimpleName());
            // Back pops the fragment so the next entry is clickable on the profile page.
            main.onBackPressed();
        }
        backend.setVip("sara", true, "1404/06/31");
        // Relaunching fetches the profile again with the new VIP state.
        MainActivity vip = profileTab((MainActivity) Host.launch());
        assertEquals("وضعیت اشتراک : فعال تا 1404/06/31", text(vip, R.id.frag_profile_subscription));
        // A VIP profile hides the subscriptions entry.
        assertEquals(View.GONE, vip.findViewById(R.id.frag_profile_subscriptions).getVisibility());
    }
}
