package com.ralledor.maxis7567.mrmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralledor.maxis7567.mrmovie.auth.LoginActivity;
import com.ralledor.maxis7567.mrmovie.main.MainActivity;
import com.ralledor.maxis7567.mrmovie.main.home.HomeFragment;
import com.ralledor.maxis7567.mrmovie.main.home.more.MorePostFragment;
import com.ralledor.maxis7567.mrmovie.main.playlist.PlaylistFragment;
import com.ralledor.maxis7567.mrmovie.main.profile.ProfileFragment;
import com.ralledor.maxis7567.mrmovie.main.profile.packages.PackagesFragment;
import com.ralledor.maxis7567.mrmovie.main.search.SearchFragment;
import com.ralledor.maxis7567.mrmovie.post.PostSingleFragment;
import com.ralledor.maxis7567.mrmovie.sharedPreferences.DatabaseSetting;

import org.junit.Test;

import host.Host;

/** Home, navigation, drawer entries and category lists. */
public class HomeTest extends AppTestBase {

    private static Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_framelayout);
    }

    /** The category list on top, once its first page has come. */
    private static RecyclerView list(MainActivity main) {
        Host.idleUntil(() -> top(main) instanceof MorePostFragment && ((RecyclerView) top(main).getView()).getChildCount() > 0);
        return (RecyclerView) top(main).getView();
    }

    private static String title(RecyclerView rec, int pos) {
        Host.idleUntil(() -> rec.findViewHolderForAdapterPosition(pos) != null);
        return ((TextView) rec.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.item_mediapost_title)).getText().toString();
    }

    /** The pager keeps only genres with a description; six rows come from the backend. */
    @Test
    public void homeShowsDescribedGenresAndSixRows() {
        MainActivity main = openHome();
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.frag_home_genres_rec)).getAdapter().getItemCount());
        int[] rows = {R.id.frag_home_top_movies_rec, R.id.frag_home_updated_series_rec, R.id.frag_home_new_movie_rec,
                R.id.frag_home_dubed_rec, R.id.frag_home_subed_movie_rec, R.id.frag_home_animation_rec};
        String[] first = {"پرونده‌های مرزی 2019", "بازار سایه 2023", "تابستان آبی 2021", "سیگنال عمیق 2020", "طبقه نهم 2022", "دنباله‌دارهای کوچک 2023"};
        for (int i = 0; i < 6; i++) assertEquals(first[i], title(main.findViewById(rows[i]), 0));
    }

    /** A genre card opens the list of that genre's posts only. */
    @Test
    public void genreCardOpensItsList() {
        MainActivity main = openHome();
        RecyclerView genres = main.findViewById(R.id.frag_home_genres_rec);
        Host.idleUntil(() -> genres.findViewHolderForAdapterPosition(3) != null);
        View card = genres.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Animation", ((TextView) card.findViewById(R.id.item_genre_en)).getText().toString());
        card.performClick();
        RecyclerView rec = list(main);
        assertEquals(6, rec.getAdapter().getItemCount());
        assertEquals("دنباله‌دارهای کوچک 2023", title(rec, 0));
    }

    /** Each row's "more" opens the list of its key, led by the row's first post. */
    @Test
    public void rowMoreButtonsOpenTheirLists() {
        MainActivity main = openHome();
        int[][] rows = {{R.id.frag_home_top_movies_btn, R.id.frag_home_top_movies_rec, 9}, {R.id.frag_home_updated_series_btn, R.id.frag_home_updated_series_rec, 7},
                {R.id.frag_home_new_movie_btn, R.id.frag_home_new_movie_rec, 20}, {R.id.frag_home_dubed_btn, R.id.frag_home_dubed_rec, 9},
                {R.id.frag_home_subed_movie_btn, R.id.frag_home_subed_movie_rec, 8}, {R.id.frag_home_animation_btn, R.id.frag_home_animation_rec, 6}};
        for (int[] row : rows) {
            main.findViewById(row[0]).performClick();
            RecyclerView rec = list(main);
            assertEquals(row[2], rec.getAdapter().getItemCount());
            assertEquals(title(main.findViewById(row[1]), 0), title(rec, 0));
            main.onBackPressed();
        }
    }

    /**
     * The movies list shows 20 and fetches the second page when its last row is bound. A
     * page that fails closes the first page's overlay and warns; the next try asks for it again.
     */
    @Test
    public void moviesListPagesAtItsEnd() throws Exception {
        MainActivity main = openHome();
        backend.stop();
        main.findViewById(R.id.nav_menu_movies).performClick();
        failureShown(main);
        backend = Host.startBackend();
        main.findViewById(R.id.nav_menu_movies).performClick();
        RecyclerView rec = list(main);
        assertEquals(20, rec.getAdapter().getItemCount());
        backend.stop();
        rec.scrollToPosition(19);
        failureShown(main);
        backend = Host.startBackend();
        // the user scrolls back up and down again, so that the last row is bound anew
        rec.scrollBy(0, -2000);
        rec.scrollBy(0, 2000);
        Host.idleUntil(() -> rec.getAdapter().getItemCount() == 24);
    }

    /** Each tab shows its page in the primary colour; toolbar search; back from a tab goes home. */
    @Test
    public void tabsSwitchPagesAndBackGoesHome() {
        MainActivity main = openHome();
        int[] btns = {R.id.main_bottom_nav_search_btn, R.id.main_bottom_nav_playlist_btn, R.id.main_bottom_nav_profile_btn, R.id.main_bottom_nav_home_btn};
        int[] txts = {R.id.main_bottom_nav_search_txt, R.id.main_bottom_nav_playlist_txt, R.id.main_bottom_nav_profile_txt, R.id.main_bottom_nav_home_txt};
        Class<?>[] pages = {SearchFragment.class, PlaylistFragment.class, ProfileFragment.class, HomeFragment.class};
        for (int i = 0; i < 4; i++) {
            main.findViewById(btns[i]).performClick();
            assertTrue(pages[i].isInstance(top(main)));
            for (int j = 0; j < 4; j++)
                assertEquals(ContextCompat.getColor(main, i == j ? R.color.primary : R.color.text_white), ((TextView) main.findViewById(txts[j])).getCurrentTextColor());
        }
        main.findViewById(R.id.main_toolbar_search).performClick();
        assertTrue(top(main) instanceof SearchFragment);
        main.onBackPressed();
        assertTrue(top(main) instanceof HomeFragment);
    }

    /** A tab chosen over a stacked page drops it and is lit alone, so back from home then leaves. */
    @Test
    public void tabOverStackedPageLeavesNoBackStep() {
        MainActivity main = openHome();
        main.findViewById(R.id.nav_menu_series).performClick();
        list(main);
        main.findViewById(R.id.main_bottom_nav_search_btn).performClick();
        assertEquals(ContextCompat.getColor(main, R.color.primary), ((TextView) main.findViewById(R.id.main_bottom_nav_search_txt)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(main, R.color.text_white), ((TextView) main.findViewById(R.id.main_bottom_nav_home_txt)).getCurrentTextColor());
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Back from stacked pages reveals the page under; the bar comes back only on a tab. */
    @Test
    public void backFromStackedPagesShowsBarOnlyOnATab() {
        MainActivity main = openHome();
        View bar = main.findViewById(R.id.main_bottom_nav_view);
        main.findViewById(R.id.frag_home_new_movie_btn).performClick();
        list(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.idleUntil(() -> top(main) instanceof PostSingleFragment);
        main.onBackPressed();
        Host.idleFor(600);
        assertTrue(top(main) instanceof MorePostFragment);
        assertTrue(bar.getTranslationY() > 0);
        main.onBackPressed();
        Host.idleFor(600);
        assertTrue(top(main) instanceof HomeFragment);
        assertEquals(0f, bar.getTranslationY(), 0.5f);
    }

    /** The theme toggle goes dark, then back to light on a second tap, and is stored. */
    @Test
    public void themeToggleFlipsBack() {
        MainActivity main = openHome();
        main.findViewById(R.id.nav_menu_theme_toggle_btn).performClick();
        main.findViewById(R.id.nav_menu_theme_toggle_btn).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, DatabaseSetting.get(app).theme);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    /** The top-series and series entries open their lists. */
    @Test
    public void drawerCategoryEntriesOpenTheirLists() {
        MainActivity main = openHome();
        main.findViewById(R.id.nav_menu_topseries).performClick();
        assertEquals(6, list(main).getAdapter().getItemCount());
        main.onBackPressed();
        main.findViewById(R.id.nav_menu_series).performClick();
        assertEquals(7, list(main).getAdapter().getItemCount());
    }

    /** VIP opens login when signed out, the packages when signed in, and is hidden for a VIP. */
    @Test
    public void vipEntryDependsOnAccount() {
        openHome().findViewById(R.id.nav_menu_vip).performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextAppActivity().getComponent().getClassName());
        MainActivity main = signUp("sara");
        main.findViewById(R.id.nav_menu_vip).performClick();
        Host.idleUntil(() -> top(main) instanceof PackagesFragment);
        backend.setVip("sara", true, "2030-01-01");
        MainActivity vip = (MainActivity) Host.start(new Intent(app, MainActivity.class));
        Host.idleUntil(() -> vip.profile != null);
        assertEquals(View.GONE, vip.findViewById(R.id.nav_menu_vip).getVisibility());
    }

    /** The outside links open with ACTION_VIEW. */
    @Test
    public void outsideLinksOpenInViewer() {
        MainActivity main = openHome();
        int[] ids = {R.id.nav_menu_topmovie, R.id.nav_menu_telegram, R.id.nav_menu_instagram, R.id.nav_menu_contact_us};
        String[] urls = {"https://site.example/250film-imdb/", "https://t.me/example_channel", "https://www.instagram.com/example_account/", "https://site.example/contact-us/"};
        for (int i = 0; i < 4; i++) {
            main.findViewById(ids[i]).performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i], intent.getDataString());
        }
    }
}
