/*
 * Robolectric tests that drive the post page from the home screen's rows and check what it shows
 * and where each button leads. Most tests start from `open`, which taps a home row item and waits
 * for the post page; `signUp` and `vip` set up the signed-in and VIP account cases first. Outcomes
 * are read from views, toasts, started intents and, for comments, the backend's private `comments`
 * list read by reflection. Requests finish asynchronously, so the helpers poll with
 * `Host.idleUntil`, or idle a fixed time before reading the top fragment.
 */
package com.ralledor.maxis7567.mrmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralledor.maxis7567.mrmovie.auth.LoginActivity;
import com.ralledor.maxis7567.mrmovie.main.MainActivity;
import com.ralledor.maxis7567.mrmovie.main.profile.packages.PackagesFragment;
import com.ralledor.maxis7567.mrmovie.player.PlayerActivity;
import com.ralledor.maxis7567.mrmovie.post.LinksFragment;
import com.ralledor.maxis7567.mrmovie.post.PostSingleFragment;
import com.ralledor.maxis7567.mrmovie.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.Host;

/** The post page, watch and download, comments, the player and the web view. */
public class PostTest extends AppTestBase {
    /**
     * TOP is the home row most posts are opened from; WATCH and DOWNLOAD are the two post buttons
     * whose result depends on the account.
     */
    private static final int TOP = R.id.frag_home_top_movies_rec, WATCH = R.id.frag_post_single_watch, DOWNLOAD = R.id.frag_post_single_download;

    /** Details from the structured lists, then a post with only the plain-text people. */
    @Test
    public void postPageShowsDetails() {
        // Item 6 of the updated-series row has structured people lists, which the page joins with
        // ", " after a label; the titler line is year and score, a newline, then the genres joined
        // the same way.
        MainActivity main = open(openHome(), R.id.frag_home_updated_series_rec, 6);
        assertEquals("Kingdom of Rust", text(main, R.id.frag_post_single_title));
        assertEquals("2021 | امتیاز:8.2\nاکشن, درام", text(main, R.id.frag_post_single_titler));
        assertEquals("کارگردان: النا وارگا, تام برکلی", text(main, R.id.frag_post_single_directors));
        assertEquals("بازیگران: مارکوس هیل, جیمز اوکانر, لیلا فرهمند", text(main, R.id.frag_post_single_actors));
        assertEquals("ساخت کشور: آمریکا", text(main, R.id.frag_post_single_country));
        assertEquals("خلاصه داستان  پادشاهی زنگار", text(main, R.id.frag_post_single_desc_title));
        assertEquals("جنگ قدرت در سرزمینی که فلزش رو به زوال است.", text(main, R.id.frag_post_single_desc));
        // Back pops the post page, so the home rows are in the layout again for the next `open` on
        // the same activity.
        main.onBackPressed();
        // Item 5 has only plain-text people, so the expected actors keep the text's own separator
        // instead of the ", " join.
        open(main, TOP, 5);
        assertEquals("کارگردان: آرمان ستوده", text(main, R.id.frag_post_single_directors));
        assertEquals("بازیگران: مینا سلطانی، بهراد کیانی", text(main, R.id.frag_post_single_actors));
    }

    /** Save puts the post on the watch list tab. */
    @Test
    public void saveAddsToWatchList() {
        // Saving needs an account, so the post is opened on the screen `signUp` returns.
        MainActivity main = open(signUp("sara"), TOP, 2);
        main.findViewById(R.id.frag_post_single_save).performClick();
        // The save answers asynchronously; its confirmation toast is the sign that the backend has
        // stored it.
        Host.idleUntil(() -> "به لیست پخش اضافه شد".equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.main_bottom_nav_playlist_btn).performClick();
        RecyclerView rec = main.findViewById(R.id.frag_playlist_rec);
        // The playlist tab loads its rows from the backend; waiting for a laid-out child keeps
        // `getChildAt(0)` from being null.
        Host.idleUntil(() -> rec.getChildCount() > 0);
        assertEquals(1, rec.getAdapter().getItemCount());
        assertEquals("پیک شبانه 2020", txt(rec.getChildAt(0), R.id.item_mediapost_title));
    }

    /** The trailer plays in PlayerActivity. */
    @Test
    public void trailerPlaysInPlayer() {
        MainActivity main = open(openHome(), TOP, 0);
        main.findViewById(R.id.frag_post_single_trailer).performClick();
        // The trailer link is base_url with "api/" replaced, so a base_url ending in ".../api/"
        // gives ".../media/trailer.mp4".
        Intent intent = Host.nextAppActivity();
        String link = intent.getStringExtra("link");
        assertEquals(app.getString(R.string.base_url).replace("api/", "media/trailer.mp4"), link);
        Activity player = Host.start(intent);
        assertTrue(player instanceof PlayerActivity);
        // The player's content view holds the VideoView as its first child; the START state shows
        // that playback was started, not only that a URI was set.
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(link, shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    /** Signed out, watch and download open the sign-in screen. */
    @Test
    public void signedOutWatchAndDownloadOpenLogin() {
        MainActivity main = open(openHome(), TOP, 0);
        assertEquals("ورود و تماشا", text(main, WATCH));
        for (int id : new int[]{WATCH, DOWNLOAD}) {
            main.findViewById(id).performClick();
            // Each click must start LoginActivity; `nextAppActivity` takes one intent at a time,
            // so the second pass checks the second click's intent.
            assertEquals(LoginActivity.class.getName(), Host.nextAppActivity().getComponent().getClassName());
        }
    }

    /** Signed in but not VIP, watch and download open the subscription page. */
    @Test
    public void notVipGoesToSubscription() {
        MainActivity main = open(signUp("sara"), TOP, 0);
        for (int id : new int[]{WATCH, DOWNLOAD}) {
            main.findViewById(id).performClick();
            // The short idle lets the fragment transaction commit before `page` reads the top
            // fragment; back then returns to the post for the next button.
            Host.idleFor(50);
            assertTrue(page(main) instanceof PackagesFragment);
            main.onBackPressed();
        }
    }

    /** A VIP behind a VPN is warned and nothing opens. */
    @Test
    public void vipBehindVpnIsWarned() {
        MainActivity main = open(vip("sara"), TOP, 0);
        // Switches the network Host reports to the VPN case (signUp had set it to false), after
        // the VIP profile has loaded.
        Host.network(true);
        main.findViewById(WATCH).performClick();
        // The warning is read right after the click with no idling, so it must be raised on the
        // click itself, before any request.
        assertEquals("برای تماشا VPN را خاموش کنید", ShadowToast.getTextOfLatestToast());
        main.findViewById(DOWNLOAD).performClick();
        assertEquals("برای دانلود VPN را خاموش کنید", ShadowToast.getTextOfLatestToast());
        Host.idleFor(50);
        assertTrue(page(main) instanceof PostSingleFragment);
        // Nothing was started: no player, web view or outside viewer intent is queued on the
        // application.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** VIP watch plays a link (a folder in the web view), download sends it out. */
    @Test
    public void vipLinksPlayOrDownload() {
        // Item 4 has a list of links, so watch opens LinksFragment instead of a page.
        MainActivity main = open(vip("sara"), TOP, 4);
        main.findViewById(WATCH).performClick();
        RecyclerView rec = links(main);
        assertEquals("پخش", txt(rec.getChildAt(0), R.id.item_link_btn));
        rec.getChildAt(0).findViewById(R.id.item_link_btn).performClick();
        Intent intent = Host.nextAppActivity();
        // The default passed is true, so a missing "download" extra fails here as well as a true
        // one.
        assertFalse(intent.getBooleanExtra("download", true));
        WebView web = Host.start(intent).findViewById(R.id.mainWebView);
        // The first link is a folder URL ending in "/", so it is opened in the web view rather
        // than in the player.
        assertEquals("http://dl.test/m15/", shadowOf(web).getLastLoadedUrl());
        // The second link names a video file, which goes straight to PlayerActivity.
        rec.getChildAt(1).findViewById(R.id.item_link_btn).performClick();
        assertPlayer("http://dl.test/m15/720p.mp4");

        // Back returns to the post page, where download reopens the same links in download mode.
        main.onBackPressed();
        main.findViewById(DOWNLOAD).performClick();
        rec = links(main);
        assertEquals("دانلود", txt(rec.getChildAt(0), R.id.item_link_btn));
        rec.getChildAt(0).findViewById(R.id.item_link_btn).performClick();
        // In download mode the folder link leaves the app as an ACTION_VIEW intent.
        assertViewed("http://dl.test/m15/");
    }

    /** Custom links show right to left in MyFont; their videos go to the player or out. */
    @Test
    public void customLinksInWebView() throws Exception {
        // The same URL must appear in the generated HTML and be the request the web view's client
        // turns into the player or a download.
        String video = "http://dl.test/m12/SaltRoad.720p.mp4";
        MainActivity main = open(vip("sara"), TOP, 5);
        main.findViewById(WATCH).performClick();
        // Item 5 has custom links, so watch goes straight to WebViewActivity, which loads
        // generated HTML with `loadDataWithBaseURL`.
        WebView web = Host.start(Host.nextAppActivity()).findViewById(R.id.mainWebView);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        for (String s : new String[]{"<html lang=fa-ir dir=rtl", "font-family: MyFont;", "href=\"file:///android_asset/font.css\"></head>", video}) {
            assertTrue(s, html.contains(s));
        }
        // The "\\A" delimiter makes the whole asset one token, so `next` returns the full
        // stylesheet.
        String css = new Scanner(app.getAssets().open("font.css")).useDelimiter("\\A").next();
        Matcher font = Pattern.compile("font-family: *MyFont;[^}]*file:///android_asset/([^\"')]+)").matcher(css);
        assertTrue(font.find());
        app.getAssets().open(font.group(1)).close();
        intercept(web, video);
        assertPlayer(video);

        // The post page is still on top of main, since the web view ran in its own activity;
        // download gives a web view that sends the same video out.
        main.findViewById(DOWNLOAD).performClick();
        web = Host.start(Host.nextAppActivity()).findViewById(R.id.mainWebView);
        intercept(web, video);
        assertViewed(video);
    }

    /** Signed out too, the post page shows the comment tree with nested replies. */
    @Test
    public void commentTreeShown() {
        // Item 8 has two top-level comments; `comments` waits for exactly two laid-out rows.
        RecyclerView rec = comments(open(openHome(), TOP, 8));
        assertEquals("زیرنویس هم دارد؟", txt(rec.getChildAt(1), R.id.item_comment_content));
        // The first comment's nested list holds a reply that holds another reply, so the tree is
        // shown two levels deep.
        RecyclerView replies = rec.getChildAt(0).findViewById(R.id.item_comment_rec);
        assertEquals("کاوه", txt(replies.getChildAt(0), R.id.item_comment_author));
        replies = replies.getChildAt(0).findViewById(R.id.item_comment_rec);
        assertEquals("دقیقا! موسیقی‌اش هم خوب بود.", txt(replies.getChildAt(0), R.id.item_comment_content));
        // The second comment has no replies, so its nested list stays empty.
        assertEquals(0, ((RecyclerView) rec.getChildAt(1).findViewById(R.id.item_comment_rec)).getChildCount());
    }

    /** An empty message is refused; a comment and a reply to its parent reach my comments. */
    @Test
    public void commentAndReplyReachMyComments() throws Exception {
        MainActivity main = open(signUp("sara"), TOP, 8);
        main.findViewById(R.id.frag_post_single_comment_btn).performClick();
        // Signed in, the e-mail field is hidden since the account gives it.
        assertEquals(View.GONE, Host.dialogView(main, R.id.dialog_post_comment_email).getVisibility());
        // An empty message is refused on the spot with the complete-the-form toast, and the dialog
        // stays open for the next `send`.
        Host.dialogView(main, R.id.dialog_post_comment_btn).performClick();
        assertEquals("فرم را تکمیل کنید", ShadowToast.getTextOfLatestToast());
        send(main, "عالی بود");
        // The reply button of the first nested reply opens the dialog again, now for a reply.
        RecyclerView replies = comments(main).getChildAt(0).findViewById(R.id.item_comment_rec);
        replies.getChildAt(0).findViewById(R.id.item_comment_reply).performClick();
        send(main, "من هم");
        List<?> all = (List<?>) field(backend, "comments");
        // The newest stored comment must name "2" as its parent, showing which comment the reply
        // was sent under.
        assertEquals("2", field(all.get(all.size() - 1), "parent"));

        main.findViewById(R.id.main_bottom_nav_profile_btn).performClick();
        main.findViewById(R.id.frag_profile_comments).performClick();
        Host.idleFor(50);
        RecyclerView mine = main.findViewById(R.id.frag_comment_rec);
        Host.idleUntil(() -> mine.getChildCount() > 0);
        // Both comments are listed, newest first: row 0 is the reply and row 1 names the post it
        // was written on.
        assertEquals(2, mine.getAdapter().getItemCount());
        assertEquals("من هم", txt(mine.getChildAt(0), R.id.item_my_comment_content));
        assertEquals("Paper Lanterns", txt(mine.getChildAt(1), R.id.item_my_comment_post));
    }

    /** A guest gives a name and an e-mail; a bad e-mail is refused, a good one is sent. */
    @Test
    public void guestCommentNeedsValidEmail() throws Exception {
        // Signed out, the dialog asks for a name and an e-mail as well as the message.
        MainActivity main = open(openHome(), TOP, 8);
        main.findViewById(R.id.frag_post_single_comment_btn).performClick();
        ((TextView) Host.dialogView(main, R.id.dialog_post_comment_name)).setText("مهمان");
        ((TextView) Host.dialogView(main, R.id.dialog_post_comment_email)).setText("guest@");
        ((TextView) Host.dialogView(main, R.id.dialog_post_comment_content)).setText("دیدنی بود");
        Host.dialogView(main, R.id.dialog_post_comment_btn).performClick();
        // "guest@" is refused before any request, with the invalid e-mail toast.
        assertEquals("ایمیل صحیح نیست", ShadowToast.getTextOfLatestToast());
        ((TextView) Host.dialogView(main, R.id.dialog_post_comment_email)).setText("guest@example.com");
        send(main, "دیدنی بود");
        List<?> all = (List<?>) field(backend, "comments");
        // The stored author shows that the guest's name was sent with the comment.
        assertEquals("مهمان", field(all.get(all.size() - 1), "author"));
    }

    /** With the backend gone, a comment sent comes back in its form, and a post page closes its overlay; both warn. */
    @Test
    public void failedCommentKeepsFormAndFailedPostClosesOverlay() {
        MainActivity main = open(signUp("sara"), TOP, 8);
        main.findViewById(R.id.frag_post_single_comment_btn).performClick();
        ((TextView) Host.dialogView(main, R.id.dialog_post_comment_content)).setText("عالی بود");
        // Stopped after the dialog is filled, so only the send itself fails.
        backend.stop();
        Host.dialogView(main, R.id.dialog_post_comment_btn).performClick();
        failureShown(main);
        // The dialog is open again and still holds the text, so the user need not retype it.
        assertEquals("عالی بود", ((TextView) Host.dialogView(main, R.id.dialog_post_comment_content)).getText().toString());
        Host.dialogView(main, R.id.dialog_post_comment_close).performClick();
        main.onBackPressed();
        // Opens post 3 directly while the backend is still down, so its load fails and must close
        // the loading overlay.
        main.transitionTo(MainActivity.Pages.SINGLE_POST, 3);
        failureShown(main);
    }

    /** Taps item pos of a home row and waits for the post page. */
    private static MainActivity open(MainActivity main, int row, int pos) {
        RecyclerView rec = main.findViewById(row);
        Host.idleUntil(() -> rec.getChildCount() > 0);
        // Scrolling binds the item at pos; `findViewHolderForAdapterPosition` gives null for a
        // position that is not bound.
        rec.scrollToPosition(pos);
        Host.idleFor(50);
        rec.findViewHolderForAdapterPosition(pos).itemView.performClick();
        // The title view is missing until the post page is attached and empty until its data
        // comes, so both are checked.
        Host.idleUntil(() -> main.findViewById(R.id.frag_post_single_title) != null && text(main, R.id.frag_post_single_title).length() > 0);
        return main;
    }

    /** A VIP account, with the app opened again so that it reads the profile anew. */
    private MainActivity vip(String name) {
        signUp(name);
        // The backend is changed after sign-up, and the running screen keeps its old profile,
        // hence the new launch.
        backend.setVip(name, true, "1404/12/29");
        MainActivity main = (MainActivity) Host.launch();
        Host.idleUntil(() -> main.profile != null);
        return main;
    }

    private static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_framelayout);
    }

    private static RecyclerView links(MainActivity main) {
        // The idle lets the links page become the top fragment; more than one row is awaited
        // because callers use rows 0 and 1.
        Host.idleFor(50);
        assertTrue(page(main) instanceof LinksFragment);
        RecyclerView rec = page(main).getView().findViewById(R.id.frag_link_rec);
        Host.idleUntil(() -> rec.getChildCount() > 1);
        return rec;
    }

    private static RecyclerView comments(MainActivity main) {
        RecyclerView rec = main.findViewById(R.id.frag_post_single_comment_rec);
        Host.idleUntil(() -> rec.getChildCount() == 2);
        return rec;
    }

    private static void send(MainActivity main, String message) {
        // Counts toasts first so that a new confirmation is noticed even when its text matches the
        // previous toast.
        int toasts = ShadowToast.shownToastCount();
        ((TextView) Host.dialogView(main, R.id.dialog_post_comment_content)).setText(message);
        Host.dialogView(main, R.id.dialog_post_comment_btn).performClick();
        // The dialog closes on the click, before the backend answers.
        assertNull(Host.dialogView(main, R.id.dialog_post_comment_btn));
        Host.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("نظر شما ثبت شد و پس از تایید ادمین نمایش داده می شود.", ShadowToast.getTextOfLatestToast());
    }

    private void assertPlayer(String link) {
        // Takes the next intent the app started and checks that it targets PlayerActivity with the
        // link extra.
        Intent intent = Host.nextAppActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(link, intent.getStringExtra("link"));
    }

    private void assertViewed(String link) {
        // Reads from the application's queue of started activities, which holds outside
        // ACTION_VIEW intents too.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(link, intent.getDataString());
    }

    /** The web view's client asked about a request for url, as the WebView would. */
    private static void intercept(WebView web, String url) {
        // Every method of the proxy returns the Uri, so the request answers `getUrl` with the url;
        // any other method gets a value of the wrong type.
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, (WebResourceRequest) Proxy.newProxyInstance(
                WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> Uri.parse(url)));
    }

    private static Object field(Object owner, String name) throws Exception {
        // Looks only at fields declared on the object's own class, not inherited ones;
        // `setAccessible` allows private fields.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static String txt(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
