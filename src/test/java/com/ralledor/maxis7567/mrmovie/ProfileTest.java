/*
 * Robolectric tests of the profile area: watch list, profile editing and avatar upload, my
 * comments, packages and requests. Most tests go through `page`, which signs up, opens the profile
 * tab and one of its entries. `tap` idles briefly after each click so fragment transactions commit
 * before the next lookup, and `rows` polls until a list has laid out enough children. `windows`
 * counts the window manager's views so a test can see a loading overlay open and close; the
 * failure cases stop the backend and rely on `failureShown`.
 */
package com.ralledor.maxis7567.mrmovie;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralledor.maxis7567.mrmovie.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import host.Host;

/** Watch list, edit profile, my comments, packages, requests. */
public class ProfileTest extends AppTestBase {

    private static void tap(MainActivity m, int id) {
        // The 50 ms idle lets a fragment change from the click commit before the caller reads the
        // top fragment.
        m.findViewById(id).performClick();
        Host.idleFor(50);
    }

    private static View top(MainActivity m) {
        // The view of the fragment in the main frame; callers read lists and titles from it rather
        // than from the whole activity.
        return m.getSupportFragmentManager().findFragmentById(R.id.main_framelayout).getView();
    }

    private static RecyclerView rows(MainActivity m, int id, int n) {
        RecyclerView rec = top(m).findViewById(id);
        // Waits on laid-out children, not the adapter count, since callers read rows with
        // `getChildAt`.
        Host.idleUntil(() -> rec.getChildCount() >= n);
        return rec;
    }

    private static String row(RecyclerView rec, int i, int id) {
        return ((TextView) rec.getChildAt(i).findViewById(id)).getText().toString();
    }

    /** Views in the app's windows: the screen plus any overlay dialog, such as the loading one. */
    private static int windows(Activity a) {
        // Callers take the count before an action; one more than that means an overlay is open.
        return ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews().size();
    }

    private MainActivity page(int entry) {
        MainActivity main = signUp("sara");
        tap(main, R.id.main_bottom_nav_profile_btn);
        tap(main, entry);
        return main;
    }

    private static void click(PopupMenu popup, int index) {
        // Calls the popup's listener with the menu item at index, as a user's pick would, without
        // the popup being shown.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(index));
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View view) {
        // Both events share the down time; the 1000 ms idle between them passes the platform's
        // long-press timeout.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Host.idleFor(1000);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        Host.idleFor(50);
    }

    @Test
    public void watchListAsksToSignInThenListsSavedPostAndRemovesOnLongPress() {
        MainActivity guest = openHome();
        tap(guest, R.id.main_bottom_nav_playlist_btn);
        // A guest on the watch list tab gets the sign-in prompt instead of a list.
        assertNotNull(guest.findViewById(R.id.need_to_login_login));

        MainActivity main = signUp("sara");
        // Opens post 3 directly rather than through a home row.
        main.transitionTo(MainActivity.Pages.SINGLE_POST, 3);
        Host.idleFor(50);
        tap(main, R.id.frag_post_single_save);
        Host.idleUntil(() -> "به لیست پخش اضافه شد".equals(ShadowToast.getTextOfLatestToast()));
        tap(main, R.id.main_bottom_nav_playlist_btn);
        RecyclerView rec = rows(main, R.id.frag_playlist_rec, 1);
        assertTrue(row(rec, 0, R.id.item_mediapost_title).startsWith("فانوس"));
        longPress(rec.getChildAt(0));
        // The long press leaves the watch list on top, under its "PLAY_LIST" tag.
        assertEquals("PLAY_LIST", main.getSupportFragmentManager().findFragmentById(R.id.main_framelayout).getTag());
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The menu item with id 1 carries the remove title; `click` below picks it by index 0.
        assertEquals("خذف از لیست", popup.getMenu().findItem(1).getTitle().toString());
        // picked twice before the answer: the second removal finds the row gone
        click(popup, 0);
        click(popup, 0);
        // Waits for three toasts and an empty list, so both picks have been answered before the
        // tab is reopened.
        Host.idleUntil(() -> ShadowToast.shownToastCount() == 3 && rec.getChildCount() == 0);

        // Leaving and reopening the tab reloads the list from the backend, so zero items shows the
        // removal was stored.
        tap(main, R.id.main_bottom_nav_home_btn);
        tap(main, R.id.main_bottom_nav_playlist_btn);
        RecyclerView again = top(main).findViewById(R.id.frag_playlist_rec);
        Host.idleUntil(() -> again.getAdapter() != null);
        assertEquals(0, again.getAdapter().getItemCount());
    }

    /**
     * The four fields in the order the save checks them; GOOD holds a passing value for each.
     */
    private static final int[] EDIT_FIELDS = {R.id.frag_profile_edit_name, R.id.frag_profile_edit_last_name, R.id.frag_profile_edit_display_name, R.id.frag_profile_edit_phone};
    private static final String[] GOOD = {"Ali", "Rezaei", "Ali R", "09350000000"};

    @Test
    public void editProfileWarnsInOrderThenSavesTheFourFields() {
        MainActivity main = page(R.id.frag_profile_edit);
        assertEquals("sara", text(main, R.id.frag_profile_edit_username));
        String[] warnings = {"نام باید بشتر از ۳ کاراکتر باشد", "نام خانوادگی باید بشتر از ۳ کاراکتر باشد",
                "نام نمایشی خانوادگی باید بشتر از ۳ کاراکتر باشد", "شماره موبایل نادرست است"};
        // The window count before any save: the screen alone.
        int screen = windows(main);
        for (int i = 0; i <= 4; i++) {
            // In round i the first i fields are good and the rest are bad ("Al" for the three
            // names, "0912" for the phone); with i = 2 the display name fails first, so the third
            // warning shows.
            for (int f = 0; f < 4; f++) type(main, EDIT_FIELDS[f], f < i ? GOOD[f] : f < 3 ? "Al" : "0912");
            main.findViewById(R.id.frag_profile_edit_save).performClick();
            if (i < 4) assertEquals(warnings[i], ShadowToast.getTextOfLatestToast());
            // A refused save opens no overlay; the round with all four good opens the loading
            // overlay, one window more.
            assertEquals(i < 4 ? screen : screen + 1, windows(main));
        }
        // The overlay closing means the save has been answered.
        Host.idleUntil(() -> windows(main) == screen);

        MainActivity next = (MainActivity) Host.launch();
        Host.idleUntil(() -> next.profile != null);
        tap(next, R.id.main_bottom_nav_profile_btn);
        tap(next, R.id.frag_profile_edit);
        // A fresh launch reads the profile from the backend, so the fields show the stored values.
        for (int f = 0; f < 4; f++) assertEquals(GOOD[f], text(next, EDIT_FIELDS[f]));
    }

    @Test
    public void pickedAvatarIsResizedUploadedAndNotified() throws Exception {
        MainActivity main = page(R.id.frag_profile_edit);
        int screen = windows(main);
        ImageView avatar = main.findViewById(R.id.frag_profile_edit_avatar);
        // A wide picture, given as the photo picker gives it, is resized to 640 wide; a second, tall
        // and small one, must then show as itself.
        int[][] sizes = {{1200, 800, 640, 427}, {300, 500, 300, 500}};
        for (int[] size : sizes) {
            File picked = png("picked" + size[0] + ".png", size[0], size[1]);
            Uri uri = Uri.fromFile(picked);
            // The wide picture comes through a photo-picker content URI backed by the file's
            // stream, the other through a file URI, so both ways of reading are used.
            if (size[0] == 1200) {
                uri = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/1000");
                shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream(picked));
            }
            pick(main, uri);
            Host.idleUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == size[2]
                    && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight() == size[3]);
            // The overlay closing means the upload has been answered.
            Host.idleUntil(() -> windows(main) == screen);
            // The resized copy is written to the cache as resized_image.jpg; its width must match
            // the shown one.
            Bitmap resized = BitmapFactory.decodeStream(new FileInputStream(new File(app.getCacheDir(), "resized_image.jpg")));
            assertEquals(size[2], resized.getWidth());
        }
        // The upload posts a notification on the "uploader" channel, titled with the app's name.
        Notification note = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("uploader", note.getChannelId());
        assertEquals("MrMovie", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        MainActivity next = (MainActivity) Host.launch();
        Host.idleUntil(() -> next.profile != null);
        // After a fresh launch the profile image path contains "/media/", so the uploaded picture
        // reached the backend.
        assertTrue(next.profile.getImage().contains("/media/"));
    }

    private File png(String name, int width, int height) throws IOException {
        // Writes a blank PNG of the given size into the cache for the picker to return.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void pick(MainActivity main, Uri uri) {
        tap(main, R.id.frag_profile_edit_upload_avatar);
        // The upload button starts the picker for a result; feeding back RESULT_OK with the URI as
        // data stands in for the user's choice.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** With the backend gone, a save and an avatar upload close their overlays and warn; the avatar is the profile's again. */
    @Test
    public void failedSaveAndUploadCloseOverlayAndWarn() throws Exception {
        MainActivity main = page(R.id.frag_profile_edit);
        // All fields are good, so the save passes its checks and makes a request, which fails.
        for (int f = 0; f < 4; f++) type(main, EDIT_FIELDS[f], GOOD[f]);
        backend.stop();
        tap(main, R.id.frag_profile_edit_save);
        failureShown(main);

        pick(main, Uri.fromFile(png("picked.png", 300, 500)));
        failureShown(main);
        // Wall-clock deadline; `idleUntil` keeps the looper running until it passes.
        long end = System.currentTimeMillis() + 1000;   // the picked picture would show by then
        Host.idleUntil(() -> System.currentTimeMillis() > end);
        ImageView avatar = main.findViewById(R.id.frag_profile_edit_avatar);
        // The avatar is the placeholder resource again, as the profile has no picture of its own.
        assertEquals(R.drawable.img_user_placholder, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void myCommentsListPostedCommentAndOpenItsPost() {
        MainActivity main = signUp("sara");
        main.transitionTo(MainActivity.Pages.SINGLE_POST, 3);
        Host.idleFor(50);
        // Post 3 is opened by id; its title shows once it has loaded.
        Host.idleUntil(() -> "Paper Lanterns".equals(text(main, R.id.frag_post_single_title)));
        tap(main, R.id.frag_post_single_comment_btn);
        ((TextView) Host.dialogView(main, R.id.dialog_post_comment_content)).setText("Great film");
        Host.dialogView(main, R.id.dialog_post_comment_btn).performClick();
        // Any toast means the comment request has been answered.
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        tap(main, R.id.main_bottom_nav_profile_btn);
        tap(main, R.id.frag_profile_comments);
        RecyclerView rec = rows(main, R.id.frag_comment_rec, 1);
        assertEquals("Great film", row(rec, 0, R.id.item_my_comment_content));
        assertEquals("پاسخ: 0", row(rec, 0, R.id.item_my_comment_answer_count));
        // Answer count 0 and a "few seconds ago" date for the comment just posted.
        assertEquals("چند ثانیه پیش", row(rec, 0, R.id.item_my_comment_date));
        assertEquals("Paper Lanterns", row(rec, 0, R.id.item_my_comment_post));
        // Tapping the post name opens that post's page.
        rec.getChildAt(0).findViewById(R.id.item_my_comment_post).performClick();
        Host.idleFor(50);
        TextView title = top(main).findViewById(R.id.frag_post_single_title);
        Host.idleUntil(() -> "Paper Lanterns".equals(title.getText().toString()));
    }

    private static boolean selected(RecyclerView rec, int i) {
        // A row counts as selected when its background was made from the green-stroke drawable.
        return shadowOf(rec.getChildAt(i).findViewById(R.id.item_package_view).getBackground()).getCreatedFromResId()
                == R.drawable.shape_border_5_stroke_green;
    }

    @Test
    public void packagesShowPricesMoveSelectionAndPayOpensPaymentPage() throws Exception {
        MainActivity main = page(R.id.frag_profile_subscriptions);
        RecyclerView rec = rows(main, R.id.frag_packages_rec, 2);
        assertEquals("اشتراک سه ماهه", row(rec, 1, R.id.item_package_title));
        assertEquals("135,000", row(rec, 1, R.id.item_package_price));
        // The first package starts selected; a click on the second moves the selection.
        assertTrue(selected(rec, 0) && !selected(rec, 1));
        rec.getChildAt(1).performClick();
        Host.idleUntil(() -> !selected(rec, 0) && selected(rec, 1));

        tap(main, R.id.frag_packages_pay);
        // The payment intent comes after a request, so it is polled for before being taken.
        Host.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertTrue(pay.getData().getPath().startsWith("/pay/"));
        // Fetches the payment page from the backend; the chosen package's title on it shows the
        // selection was sent.
        String page = new String(new URL(pay.getDataString()).openStream().readAllBytes(), UTF_8);
        assertTrue(page.contains("اشتراک سه ماهه"));
    }

    private static void request(MainActivity m, String title, boolean series) {
        ((TextView) Host.dialogView(m, R.id.dialog_add_request_title)).setText(title);
        ((TextView) Host.dialogView(m, R.id.dialog_add_request_desc)).setText("please");
        if (series) {
            // A series request opens the type popup and picks its second item; a film request
            // keeps the default type.
            Host.dialogView(m, R.id.dialog_add_request_type).performClick();
            click(ShadowPopupMenu.getLatestPopupMenu(), 1);
        }
        Host.dialogView(m, R.id.dialog_add_request_btn).performClick();
    }

    @Test
    public void requestFormWarnsWhenIncompleteThenAddsFilmAndSeries() {
        MainActivity main = page(R.id.frag_profile_requests);
        tap(main, R.id.frag_requests_btn);
        // The empty form is refused with the complete-the-form toast.
        Host.dialogView(main, R.id.dialog_add_request_btn).performClick();
        assertEquals("فرم را تکمیل کنید", ShadowToast.getTextOfLatestToast());
        request(main, "Dune", false);
        // Waits for the first request's row before opening the form again.
        rows(main, R.id.frag_requests_rec, 1);
        tap(main, R.id.frag_requests_btn);
        request(main, "Dark", true);
        RecyclerView rec = rows(main, R.id.frag_requests_rec, 2);
        // Newest first: the series is row 0, the film row 1.
        assertEquals("Dark", row(rec, 0, R.id.item_request_title));
        assertEquals("سریال", row(rec, 0, R.id.item_request_type));
        assertEquals("Dune", row(rec, 1, R.id.item_request_title));
        assertEquals("فیلم", row(rec, 1, R.id.item_request_type));
        // With the backend stopped, a third request fails and must warn with no overlay left.
        backend.stop();
        tap(main, R.id.frag_requests_btn);
        request(main, "Lost", false);
        failureShown(main);
    }
}
