package com.ralledor.maxis7567.mrmovie;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralledor.maxis7567.mrmovie.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import host.Host;

/** Search by text with the advanced panel's genre and IMDb filters. */
public class SearchTest extends AppTestBase {
    private MainActivity main;
    private RecyclerView rec;

    /** Opens the search tab and waits for the filter resources. */
    private void openSearch() {
        main = openHome();
        main.findViewById(R.id.main_bottom_nav_search_btn).performClick();
        rec = main.findViewById(R.id.frag_search_rec);
        Host.idleUntil(() -> main.findViewById(R.id.frag_search_genres).hasOnClickListeners());
        main.findViewById(R.id.frag_search_advanced).performClick();
    }

    /** Runs action and gives how many posts the new results show. */
    private int results(Runnable action) {
        RecyclerView.Adapter<?> old = rec.getAdapter();
        action.run();
        Host.idleUntil(() -> rec.getAdapter() != old);
        return rec.getAdapter().getItemCount();
    }

    private void pick(int label, int item) {
        main.findViewById(label).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    }

    private void searchButton() {
        main.findViewById(R.id.frag_search_btn).performClick();
    }

    /** Text plus a genre narrows the results; closing the panel keeps the filter, reopening clears it. */
    @Test
    public void genreFilterNarrowsTextSearchUntilPanelReopens() {
        openSearch();
        type(main, R.id.frag_search_input, "static");
        assertEquals(2, results(() -> ((TextView) main.findViewById(R.id.frag_search_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH)));
        assertEquals(1, results(() -> pick(R.id.frag_search_genres, 3)));
        assertEquals("علمی تخیلی / Sci-Fi", text(main, R.id.frag_search_genres));
        main.findViewById(R.id.frag_search_advanced).performClick();
        assertEquals(1, results(this::searchButton));
        main.findViewById(R.id.frag_search_advanced).performClick();
        assertEquals("", text(main, R.id.frag_search_genres));
        assertEquals(2, results(this::searchButton));
    }

    /** The IMDb option "below 5" sends __5 and shows only the posts rated under 5. */
    @Test
    public void imdbBelowFiveShowsOnlyLowRated() {
        openSearch();
        assertEquals(5, results(() -> pick(R.id.frag_search_imdb, 4)));
        assertEquals("کمتر از 5", text(main, R.id.frag_search_imdb));
    }

    /** A search the backend does not answer closes its loading overlay and warns. */
    @Test
    public void failedSearchClosesOverlayWithWarning() {
        openSearch();
        backend.stop();
        searchButton();
        failureShown(main);
    }
}
