/*
 * Runs a text search with optional genre, country, year and IMDb filters, and shows the matching
 * posts in a two-column grid. onCreateView wires the search box and button, then asks the server
 * for the filter options. When those arrive, setUpAdvancedSearch builds one popup menu per filter.
 * Each popup writes its choice into one of four selection fields and starts a new search at once.
 * search reads all four fields and the typed text into a query string. It shows the shared loading
 * dialog, which each of its three callbacks dismisses.
 */
package com.ralledor.maxis7567.mrmovie.main.search;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.reflect.TypeToken;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melsavo.ktoastlib.KToast;
import com.ralledor.maxis7567.mrmovie.MediaPostAdapter;
import com.ralledor.maxis7567.mrmovie.R;
import com.ralledor.maxis7567.mrmovie.dialog.DialogLoading;
import com.ralledor.maxis7567.mrmovie.main.MainActivity;
import com.ralledor.maxis7567.mrmovie.model.Genre;
import com.ralledor.maxis7567.mrmovie.model.MediaPost;
import com.ralledor.maxis7567.mrmovie.model.Terms;
import com.ralledor.maxis7567.mrmovie.services.Api;
import com.ralledor.maxis7567.mrmovie.services.volley.LocalError;
import com.ralledor.maxis7567.mrmovie.services.volley.RespondError;
import com.ralledor.maxis7567.mrmovie.services.volley.Response;
import com.ralledor.maxis7567.mrmovie.services.volley.ResponseError;

import java.util.List;

public class SearchFragment extends Fragment {

    private Context context;
    private MainActivity activity;
    private View view;
    private RecyclerView rec;
    private EditText input;
    private DialogLoading loading;

    /**
     * Selected filter ids. 0 means no filter, and search only adds the parameter when the value is
     * non-zero.
     */
    private int selectedGenres = 0;
    private int selectedCountry = 0;
    private int selectedYear = 0;
    /**
     * Selected IMDb bound as sent to the server. An empty string means no filter, "5" to "9" are
     * the chosen digits, and "__5" is the lowest option.
     */
    private String selectedImdb = "";

    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_search, container, false);

        rec = view.findViewById(R.id.frag_search_rec);
        // Two-column grid; search replaces the adapter here on every result.
        rec.setLayoutManager(new GridLayoutManager(context, 2));
        // One loading dialog is reused by every search call rather than created per request.
        loading = new DialogLoading(context);

        input = view.findViewById(R.id.frag_search_input);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a query. Returning false for other
                // actions leaves them to the default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        // The filter popups exist only after this request succeeds. Until then, tapping a filter
        // label does nothing, and if the request fails they are never set up.
        getDataResource();


        view.findViewById(R.id.frag_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });


        return view;
    }

    /**
     * Fetches the filter options. The server object must hold "genres", "country" and "years"
     * arrays for setUpAdvancedSearch.
     */
    private void getDataResource() {
        Api.getSearchResources(context, new Response<JsonObject>() {
            @Override
            public void respond(JsonObject object) {
                setUpAdvancedSearch(object);
            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> error) {
                KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
            }
        }, new LocalError() {
            @Override
            public void error(String message) {
                KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
            }
        });
    }

    /**
     * Builds the four filter popups from the server object and wires the toggle for the advanced
     * panel. Every menu item's id is the index of its entry in the parsed list, which lets a click
     * map straight back to the entry's id.
     */
    private void setUpAdvancedSearch(JsonObject object) {
        TextView genres = view.findViewById(R.id.frag_search_genres);
        TextView country = view.findViewById(R.id.frag_search_contry);
        TextView year = view.findViewById(R.id.frag_search_year);
        TextView imdb = view.findViewById(R.id.frag_search_imdb);

        PopupMenu popupGenres = new PopupMenu(context, genres);
        final List<Genre> genreList = Api.gson.fromJson(object.get("genres").getAsJsonArray(), new TypeToken<List<Genre>>(){}.getType());
        for (int i = 0; i < genreList.size(); i++) {
            // Label is the name, then " / ", then the English name; the id i is the list index
            // used in the click handler below.
            popupGenres.getMenu().add(1, i,  1, genreList.get(i).getName() + " / " + genreList.get(i).getNameEn());
        }
        popupGenres.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                genres.setText(item.getTitle());
                // Index lookup by item id, for example clicking the third item (id 2) stores
                // genreList.get(2).getId().
                selectedGenres = genreList.get(item.getItemId()).getId();
                // Every filter change searches immediately with all current selections and the
                // current text.
                search();
                return false;
            }
        });
        genres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupGenres.show();
            }
        });


        PopupMenu popupCountry = new PopupMenu(context, country);
        // Countries and years use Terms and show only getName; the stored value is the entry's id,
        // not its label.
        final List<Terms> countryList = Api.gson.fromJson(object.get("country").getAsJsonArray(), new TypeToken<List<Terms>>(){}.getType());
        for (int i = 0; i < countryList.size(); i++) {
            popupCountry.getMenu().add(1, i,  1, countryList.get(i).getName());
        }
        popupCountry.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                country.setText(item.getTitle());
                selectedCountry = countryList.get(item.getItemId()).getId();
                search();
                return false;
            }
        });
        country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupCountry.show();
            }
        });


        PopupMenu popupYear = new PopupMenu(context, year);
        final List<Terms> yearList = Api.gson.fromJson(object.get("years").getAsJsonArray(), new TypeToken<List<Terms>>(){}.getType());
        for (int i = 0; i < yearList.size(); i++) {
            popupYear.getMenu().add(1, i,  1, yearList.get(i).getName());
        }
        popupYear.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                year.setText(item.getTitle());
                selectedYear = yearList.get(item.getItemId()).getId();
                search();
                return false;
            }
        });
        year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupYear.show();
            }
        });

        PopupMenu popupImdb = new PopupMenu(context, imdb);
        // IMDb options are fixed in the app rather than fetched. Ids 9 to 5 match their titles, so
        // the title text becomes the parameter.
        popupImdb.getMenu().add(1, 9,  1, "9");
        popupImdb.getMenu().add(1, 8,  1, "8");
        popupImdb.getMenu().add(1, 7,  1, "7");
        popupImdb.getMenu().add(1, 6,  1, "6");
        popupImdb.getMenu().add(1, 5,  1, "5");
        popupImdb.getMenu().add(1, 4,  1, "کمتر از 5");
        popupImdb.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                imdb.setText(item.getTitle());
                // Id 4 is the item whose title is not a number, so it maps to the code "__5"
                // instead of its title; choosing "7" sends imdb=7.
                if (item.getItemId() == 4) selectedImdb = "__5";
                else {
                    selectedImdb = item.getTitle().toString(); }
                search();
                return false;
            }
        });
        imdb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupImdb.show();
            }
        });

        final View advancedView = view.findViewById(R.id.frag_search_advanced_view);
        view.findViewById(R.id.frag_search_advanced).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the panel keeps the selections, so any filters already picked still apply
                // to later searches. Opening it clears all four selections and their labels first.
                if (advancedView.getVisibility() == View.VISIBLE) {
                    advancedView.setVisibility(View.GONE);
                }
                else {
                    selectedImdb = "";
                    selectedCountry = 0;
                    selectedGenres = 0;
                    selectedYear = 0;
                    year.setText("");
                    country.setText("");
                    genres.setText("");
                    imdb.setText("");
                    advancedView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds the query and calls Api.search. The text is always sent, even when empty; each filter
     * is appended only when set, in the order imdb, country, genres, years. For example, text
     * "abc" with IMDb 7 and genre id 3 gives "?search=abc&imdb=7&genres=3".
     */
    private void search() {
        // Shown before the request; each of the three callbacks below dismisses it, so no path
        // leaves it open.
        loading.show();
        // The typed text is concatenated as is, with no URL encoding applied here.
        String query = "?search=" + input.getText().toString();
        if (selectedImdb.length() > 0) {
            query = query.concat("&imdb=" + selectedImdb);
        }
        if (selectedCountry != 0) {
            query = query.concat("&country=" + selectedCountry);
        }
        if (selectedGenres != 0) {
            query = query.concat("&genres=" + selectedGenres);
        }
        if (selectedYear != 0) {
            query = query.concat("&years=" + selectedYear);
        }
        Api.search(context, new Response<JsonArray>() {
            @Override
            public void respond(JsonArray object) {
                loading.dismiss();
                List<MediaPost> postList = Api.gson.fromJson(object, new TypeToken<List<MediaPost>>(){}.getType());
                // A new MediaPostAdapter replaces the previous results on every successful search.
                rec.setAdapter(new MediaPostAdapter(context, postList, true));
            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> error) {
                // On failure the previous results stay on screen; only the loading dialog closes
                // and a warning toast appears.
                loading.dismiss();
                KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
            }
        }, new LocalError() {
            @Override
            public void error(String message) {
                loading.dismiss();
                KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
            }
        }, query);
    }
}
