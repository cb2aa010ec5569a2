/*
 * Hosts the app's main screen: a container that shows one of four tab fragments picked from a
 * bottom bar, with other pages stacked over them, plus a side drawer of shortcuts. Tabs go through
 * transitionBottomNav, which clears every stacked page and replaces the container's content.
 * Stacked pages go through transitionTo, which adds a fragment on top with a back-stack entry.
 * Both, and onBackPressed, keep currentPage in step with what is shown, using each fragment's tag
 * (a Pages name) to recover it. The bottom bar slides out of view for stacked pages and back in
 * for tabs.
 */
package com.ralledor.maxis7567.mrmovie.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.hinext.maxis7567.mstools.DataBaseTokenID;
import com.hinext.maxis7567.mstools.DisplayMetricsUtils;
import com.melsavo.ktoastlib.KToast;
import com.ralledor.maxis7567.mrmovie.R;
import com.ralledor.maxis7567.mrmovie.auth.LoginActivity;
import com.ralledor.maxis7567.mrmovie.dialog.DialogLoading;
import com.ralledor.maxis7567.mrmovie.main.home.HomeFragment;
import com.ralledor.maxis7567.mrmovie.main.home.more.MorePostFragment;
import com.ralledor.maxis7567.mrmovie.main.playlist.PlaylistFragment;
import com.ralledor.maxis7567.mrmovie.main.profile.ProfileFragment;
import com.ralledor.maxis7567.mrmovie.main.profile.comments.CommentsFragment;
import com.ralledor.maxis7567.mrmovie.main.profile.edit.EditProfileFragment;
import com.ralledor.maxis7567.mrmovie.main.profile.packages.PackagesFragment;
import com.ralledor.maxis7567.mrmovie.main.profile.requests.RequestsFragment;
import com.ralledor.maxis7567.mrmovie.main.search.SearchFragment;
import com.ralledor.maxis7567.mrmovie.model.Profile;
import com.ralledor.maxis7567.mrmovie.model.Setting;
import com.ralledor.maxis7567.mrmovie.post.LinksFragment;
import com.ralledor.maxis7567.mrmovie.post.PostSingleFragment;
import com.ralledor.maxis7567.mrmovie.services.Api;
import com.ralledor.maxis7567.mrmovie.services.volley.LocalError;
import com.ralledor.maxis7567.mrmovie.services.volley.RespondError;
import com.ralledor.maxis7567.mrmovie.services.volley.Response;
import com.ralledor.maxis7567.mrmovie.services.volley.ResponseError;
import com.ralledor.maxis7567.mrmovie.sharedPreferences.DatabaseSetting;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Tab icons and labels, looked up in initBottomNav; the selected tab is tinted with the
     * primary color and the others with the white text color.
     */
    private ImageView homeIc, searchIc , playlistIc , profileIc;
    private TextView homeTxt, searchTxt , playlistTxt , profileTxt;
    private FragmentManager fragmentManager;
    private View bottomNavView;
    private DrawerLayout drawer;
    private NavigationView navMenu;
    /**
     * Id of the frame that holds every page; set in onCreate before any transition uses it.
     */
    private int containerId ;
    /**
     * One instance per tab, made once in initBottomNav and reused on every tab switch, so a tab
     * gets back the same fragment object each time it is reselected.
     */
    private HomeFragment homeFragment;
    private SearchFragment searchFragment ;
    private PlaylistFragment playlistFragment;
    private ProfileFragment profileFragment;
    /**
     * Whether the bottom bar is at its resting place; showBottomNav and hideBottomNav only move it
     * when this flag says it is on the other side, so their opposite translations stay paired.
     */
    private boolean isBottomNavShow = true ;
    /**
     * HOME, SEARCH, PLAY_LIST and PROFILE are the tabs; the rest are stacked pages. Each fragment
     * is tagged with its page's name (an enum's toString gives the name), and back-stack entries
     * are named the same way, which is what lets Pages.valueOf turn a tag back into a page.
     */
    public enum Pages {
        SEARCH,
        HOME,
        PLAY_LIST,
        PROFILE,
        EDIT_PROFILE,
        REQUESTS,
        SINGLE_POST,
        LINKS,
        MORE_POST,
        MY_COMMENTS,
        SUBSCRIPTION
    }
    /**
     * Starts as SEARCH rather than HOME so that the first transitionBottomNav(HOME) call from
     * onCreate passes its inequality check and actually shows the home tab.
     */
    private Pages currentPage = Pages.SEARCH;
    /**
     * Filled in only when getProfile's request succeeds; it stays null when there is no stored
     * token or the request fails.
     */
    public Profile profile ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        containerId = R.id.main_framelayout;
        // The profile request runs asynchronously, so its callback fires after the drawer and
        // bottom bar below are set up. initBottomNav must run before transitionBottomNav, which
        // needs the tab views, the tab fragments and the bar view.
        getProfile();
        initToolbar();
        initDrawer();
        initBottomNav();
        transitionBottomNav(Pages.HOME);
    }

    /**
     * Fetches the profile only when a token is stored; with no token nothing is requested and no
     * loading dialog is shown.
     */
    private void getProfile(){
        if (DataBaseTokenID.thereIsToken(this)){
            // The loading dialog is dismissed in each of the three callbacks (success, server
            // error and local error), so it closes whichever way the request ends.
            final DialogLoading loading = new DialogLoading(this);
            loading.show();
            Api.getProfile(this, new Response<JsonObject>() {
                @Override
                public void respond(JsonObject response) {
                    loading.dismiss();
                    // Reads the "data" object of the response into a Profile; if the user is VIP,
                    // the drawer's VIP entry is removed from the layout.
                    profile = Api.gson.fromJson(response.get("data").getAsJsonObject(),Profile.class);
                    if (profile.isVip())findViewById(R.id.nav_menu_vip).setVisibility(View.GONE);
                }
            }, new ResponseError<JsonObject>() {
                @Override
                public void error(RespondError<JsonObject> respondError) {
                    loading.dismiss();
                    // Server errors and local failures show the same "request failed" warning, and
                    // the profile stays null.
                    KToast.warningToast(MainActivity.this, getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
                }
            }, new LocalError() {
                @Override
                public void error(String error) {
                    loading.dismiss();
                    KToast.warningToast(MainActivity.this, getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
                }
            });
        }
    }

    /**
     * Both toolbar buttons reuse the same paths as the bottom bar: the menu button opens the
     * drawer and the search button switches to the search tab.
     */
    private void initToolbar(){
        findViewById(R.id.main_toolbar_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(navMenu);
            }
        });
        findViewById(R.id.main_toolbar_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transitionBottomNav(Pages.SEARCH);
            }
        });
    }

    private void initBottomNav(){
        bottomNavView = findViewById(R.id.main_bottom_nav_view);
        findViewById(R.id.main_bottom_nav_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transitionBottomNav(Pages.SEARCH);
            }
        });
        findViewById(R.id.main_bottom_nav_home_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transitionBottomNav(Pages.HOME);
            }
        });
        findViewById(R.id.main_bottom_nav_playlist_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transitionBottomNav(Pages.PLAY_LIST);
            }
        });
        findViewById(R.id.main_bottom_nav_profile_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transitionBottomNav(Pages.PROFILE);

            }
        });
        homeIc = findViewById(R.id.main_bottom_nav_home_ic);
        searchIc = findViewById(R.id.main_bottom_nav_search_ic);
        playlistIc = findViewById(R.id.main_bottom_nav_playlist_ic);
        profileIc = findViewById(R.id.main_bottom_nav_profile_ic);
        homeTxt = findViewById(R.id.main_bottom_nav_home_txt);
        searchTxt = findViewById(R.id.main_bottom_nav_search_txt);
        playlistTxt = findViewById(R.id.main_bottom_nav_playlist_txt);
        profileTxt = findViewById(R.id.main_bottom_nav_profile_txt);
        homeFragment = HomeFragment.newInstance();
        searchFragment = SearchFragment.newInstance();
        playlistFragment = PlaylistFragment.newInstance();
        profileFragment = ProfileFragment.newInstance();
    }

    private void initDrawer(){
        drawer = findViewById(R.id.main_drawer);
        navMenu = findViewById(R.id.main_nav_view);
        // Sets the drawer panel to 60% of the screen width, rounding down through integer
        // arithmetic; for example, 1080 px wide gives 1080 * 60 / 100 = 648 px.
        navMenu.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels * 60/100;
        findViewById(R.id.main_bottom_nav_menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(navMenu);
            }
        });
        findViewById(R.id.nav_menu_theme_toggle_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between forced night and forced day mode. Any stored value other than
                // MODE_NIGHT_YES, such as follow-system, switches to night. The setting is written
                // back so the choice persists.
                Setting setting = DatabaseSetting.get(MainActivity.this);
                if (setting.theme == AppCompatDelegate.MODE_NIGHT_YES) {
                    setting.theme = AppCompatDelegate.MODE_NIGHT_NO;
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }
                else {
                    setting.theme = AppCompatDelegate.MODE_NIGHT_YES;
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                }
                DatabaseSetting.write(MainActivity.this,setting);
            }
        });
        findViewById(R.id.nav_menu_topmovie).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each external-link entry opens its address with an ACTION_VIEW intent, so the
                // user picks the browser or app that handles it, and then closes the drawer.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://site.example/250film-imdb/"));
                startActivity(intent);
                drawer.closeDrawers();
            }
        });
        findViewById(R.id.nav_menu_topseries).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The string passed here is the first argument that transitionTo hands to
                // MorePostFragment.newInstance to choose which list to show.
                transitionTo(Pages.MORE_POST,"topSeries");
                drawer.closeDrawers();
            }
        });
        findViewById(R.id.nav_menu_movies).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transitionTo(Pages.MORE_POST,"movies");
                drawer.closeDrawers();
            }
        });
        findViewById(R.id.nav_menu_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users go to the subscription page; without a token, the login screen
                // is started.
                if (DataBaseTokenID.thereIsToken(MainActivity.this)) transitionTo(Pages.SUBSCRIPTION);
                else startActivity(new Intent(MainActivity.this, LoginActivity.class));
                drawer.closeDrawers();
            }
        });
        findViewById(R.id.nav_menu_series).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transitionTo(Pages.MORE_POST,"series");
                drawer.closeDrawers();
            }
        });
        findViewById(R.id.nav_menu_telegram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent telegramIntent = new Intent(Intent.ACTION_VIEW);
                telegramIntent.setData(Uri.parse("https://t.me/example_channel"));
                startActivity(telegramIntent);
                drawer.closeDrawers();
            }
        });
        findViewById(R.id.nav_menu_instagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.instagram.com/example_account/"));
                startActivity(intent);
                drawer.closeDrawers();
            }
        });
        findViewById(R.id.nav_menu_contact_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://site.example/contact-us/"));
                startActivity(intent);
                drawer.closeDrawers();
            }
        });
    }

    /**
     * Does nothing when the requested tab is already current. Otherwise it untints the tab being
     * left, tints and shows the new one, records it and brings the bar back. For example, from a
     * single post opened over PROFILE, tapping HOME pops the post, reads PROFILE from the
     * remaining fragment's tag, untints PROFILE and replaces the container with the home fragment.
     */
    private void transitionBottomNav(Pages page){
        if (!currentPage.equals(page)){
            // the stacked pages' back stack entries go with them, or back would step through them
            // and the tab beneath them is the one whose icon is reset
            if (fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE))
                currentPage = Pages.valueOf(fragmentManager.findFragmentById(containerId).getTag());
            // commitNow makes the replacement happen at once, so a following findFragmentById sees
            // the new tab. It can't be combined with addToBackStack, which is why tab switches
            // leave no back-stack entry.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Only the four tabs have icons.
            switch (currentPage){
                case HOME:
                    homeIc.setColorFilter(ContextCompat.getColor(this, R.color.text_white));
                    homeTxt.setTextColor(ContextCompat.getColor(this,R.color.text_white));
                    break;
                case SEARCH:
                    searchIc.setColorFilter(ContextCompat.getColor(this, R.color.text_white));
                    searchTxt.setTextColor(ContextCompat.getColor(this,R.color.text_white));
                    break;
                case PLAY_LIST:
                    playlistIc.setColorFilter(ContextCompat.getColor(this, R.color.text_white));
                    playlistTxt.setTextColor(ContextCompat.getColor(this,R.color.text_white));
                    break;
                case PROFILE:
                    profileIc.setColorFilter(ContextCompat.getColor(this, R.color.text_white));
                    profileTxt.setTextColor(ContextCompat.getColor(this,R.color.text_white));
                    break;
            }
            switch (page){
                case HOME:
                    homeIc.setColorFilter(ContextCompat.getColor(this, R.color.primary));
                    homeTxt.setTextColor(ContextCompat.getColor(this,R.color.primary));
                    transaction.replace(containerId,homeFragment,page.toString()).commitNow();
                    break;
                case SEARCH:
                    searchIc.setColorFilter(ContextCompat.getColor(this, R.color.primary));
                    searchTxt.setTextColor(ContextCompat.getColor(this,R.color.primary));
                    transaction.replace(containerId,searchFragment,page.toString()).commitNow();
                    break;
                case PLAY_LIST:
                    playlistIc.setColorFilter(ContextCompat.getColor(this, R.color.primary));
                    playlistTxt.setTextColor(ContextCompat.getColor(this,R.color.primary));
                    transaction.replace(containerId,playlistFragment,page.toString()).commitNow();
                    break;
                case PROFILE:
                    profileIc.setColorFilter(ContextCompat.getColor(this, R.color.primary));
                    profileTxt.setTextColor(ContextCompat.getColor(this,R.color.primary));
                    transaction.replace(containerId,profileFragment,page.toString()).commitNow();
                    break;
            }
            // Recorded only after the switch, because the first switch needs the old value to know
            // which tab to untint.
            currentPage = page;
            showBottomNav();
        }
    }

    /**
     * Adds a stacked page over whatever is shown, with a back-stack entry named after the page so
     * back removes it. The extra arguments must match the page: a String for MORE_POST, an Integer
     * post id for SINGLE_POST, and a List plus a Boolean for LINKS. A wrong type throws
     * ClassCastException, and a missing argument throws ArrayIndexOutOfBoundsException.
     */
    public void transitionTo(MainActivity.Pages page , Object... objects){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // MORE_POST is handled before and apart from the currentPage check, so a list opens even
        // when a list page is already current.
        if (page.equals(MainActivity.Pages.MORE_POST)){
            transaction.add(containerId,MorePostFragment.newInstance((String) objects[0]),page.toString()).addToBackStack(page.toString()).commit();
        }
        if (currentPage != page)
        {
            switch (page){
                case SINGLE_POST:
                    transaction.add(containerId,PostSingleFragment.newInstance((Integer) objects[0]),page.toString()).addToBackStack(page.toString()).commit();
                    break;
                case EDIT_PROFILE:
                    transaction.add(containerId,EditProfileFragment.newInstance(),page.toString()).addToBackStack(page.toString()).commit();
                    break;
                case REQUESTS:
                    transaction.add(containerId,RequestsFragment.newInstance(),page.toString()).addToBackStack(page.toString()).commit();
                    break;
                case SUBSCRIPTION:
                    transaction.add(containerId, PackagesFragment.newInstance(),page.toString()).addToBackStack(page.toString()).commit();
                    break;
                case LINKS:
                    transaction.add(containerId, LinksFragment.newInstance((List) objects[0], (Boolean) objects[1]),page.toString()).addToBackStack(page.toString()).commit();
                    break;
                case MY_COMMENTS:
                    transaction.add(containerId, CommentsFragment.newInstance(),page.toString()).addToBackStack(page.toString()).commit();
                    break;
            }
            // Every stacked page hides the bottom bar; only the tab transitions show it again.
            hideBottomNav();
            currentPage = page;
        }
    }

    /**
     * Moves the bar up by its height plus 20 dp over 500 ms, undoing hideBottomNav. For example, a
     * 150 px bar on a screen where 20 dp is 60 px moves by -210 px, and hideBottomNav moves it by
     * +210 px.
     */
    private void showBottomNav(){
        if (!isBottomNavShow){
            bottomNavView.animate().translationYBy(-(bottomNavView.getHeight() + new DisplayMetricsUtils(this).convertDIPToPixels(20))).setDuration(500);
            isBottomNavShow = true;
        }
    }

    /**
     * Slides the bar below its resting place by the same distance that showBottomNav uses, so
     * together they cancel out. The height is read at call time, so a bar whose height has changed
     * in between would not return exactly.
     */
    void hideBottomNav(){
        if (isBottomNavShow){
            bottomNavView.animate().translationYBy(bottomNavView.getHeight() + new DisplayMetricsUtils(this).convertDIPToPixels(20)).setDuration(500);
            isBottomNavShow = false;
        }
    }

    /**
     * An open drawer takes the back press first. Otherwise tabs other than HOME fall back to HOME,
     * while HOME and stacked pages pass the press to the default handling, which pops the top
     * back-stack entry or leaves the activity when there is none.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(navMenu)) drawer.closeDrawers();
        else {
            switch (currentPage) {
                case HOME:
                    super.onBackPressed();
                    break;
                case SEARCH:
                case PLAY_LIST:
                case PROFILE:
                    transitionBottomNav(Pages.HOME);
                    break;
                default:
                    super.onBackPressed();
                    break;
            }
            // The fragment now in the container is asked to resume directly. Adding a page on top
            // does not pause the one beneath, so the lifecycle would not resume it again when it
            // is revealed. Its tag then gives the page now shown, and the bar comes back only if
            // that page is a tab.
            fragmentManager.findFragmentById(containerId).onResume();
            currentPage = Pages.valueOf(fragmentManager.findFragmentById(containerId).getTag());
            switch (currentPage) {
                case HOME:
                case SEARCH:
                case PLAY_LIST:
                case PROFILE:
                    showBottomNav();
                    break;
            }
        }
    }

    /**
     * Results are forwarded only to the fragment currently found in the container, so a result
     * arriving while another page is on top goes to that page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        fragmentManager.findFragmentById(containerId).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Permission results are forwarded the same way, to the fragment currently found in the
     * container.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        fragmentManager.findFragmentById(containerId).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
