/*
 * Shows a paged, two-column grid of media posts for one list, chosen by the "id" argument. Each
 * getData call advances the page counter and picks a query from that id: named keys map to fixed
 * cat or genres numbers, and any other id is used as a genres value. The answer's JSON array is
 * parsed into MediaPost objects and handed to the adapter, whose loadMore callback calls getData
 * again for the next page. Only the first page shows the loading dialog, and a failed page rolls
 * the counter back through pageFailed.
 */
package com.ralledor.maxis7567.mrmovie.main.home.more;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.ralledor.maxis7567.mrmovie.model.MediaPost;
import com.ralledor.maxis7567.mrmovie.services.Api;
import com.ralledor.maxis7567.mrmovie.services.volley.LocalError;
import com.ralledor.maxis7567.mrmovie.services.volley.RespondError;
import com.ralledor.maxis7567.mrmovie.services.volley.Response;
import com.ralledor.maxis7567.mrmovie.services.volley.ResponseError;

import java.util.List;

public class MorePostFragment extends Fragment {
    private View view;
    private Context context;
    /**
     * Shown and dismissed only for page 1; later pages never touch it.
     */
    private DialogLoading loading;
    private MainActivity activity;
    /**
     * Created once in onCreateView and kept, so every page's answer is handed to the same
     * adapter's addList rather than to a new one.
     */
    private MediaPostAdapter adapter;
    /**
     * The last page asked for, starting from 0. getData increments it before building the query,
     * so the first request asks for page=1.
     */
    private int page = 0;

    /**
     * The id is the only argument: either one of the named list keys in getData's switch or a
     * genre id.
     */
    public static MorePostFragment newInstance(String id) {
        MorePostFragment fragment = new MorePostFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_more_post, container, false);
        loading = new DialogLoading(context);
        RecyclerView recyclerView = view.findViewById(R.id.frag_more_rec);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // The adapter starts with no posts and the pagination callback. Its loadMore re-enters
        // getData, so page 1 comes from the call below and later pages from the adapter.
        recyclerView.setAdapter(adapter = new MediaPostAdapter(context, new MediaPostAdapter.IPagination() {
            @Override
            public void loadMore() {
                getData();
            }
        }));
        // First request: page goes from 0 to 1 and the dialog is shown.
        getData();
        return view;
    }

    private void getData() {
        // page advances when a request is sent, not when it succeeds. A page that fails steps it
        // back, so the next call asks for that page again.
        page++;
        // Only the first page blocks the screen with the dialog; later pages load while the grid
        // stays usable.
        if (page == 1)
            loading.show();
        Bundle bundle = getArguments();
        String query;
        // The id must be present, since a Java switch on a null String throws
        // NullPointerException; newInstance always sets it.
        switch (bundle.getString("id")) {
            case "movies": {
                // The movies list filters by category number; on page 1 the query is
                // ?per_page=20&page=1&cat=7.
                query = "?per_page=20&page=" + page + "&cat=7";
                Api.search(context, new Response<JsonArray>() {
                    @Override
                    public void respond(JsonArray response) {
                        // The dialog was shown only for page 1, so only that answer closes it.
                        if (page == 1)
                            loading.dismiss();
                        // The Guava TypeToken captures List<MediaPost> so Gson builds MediaPost
                        // objects from the array; the parsed page goes to addList of the one
                        // shared adapter.
                        adapter.addList(Api.gson.fromJson(response, new TypeToken<List<MediaPost>>() {
                        }.getType()));
                    }
                }, new ResponseError<JsonObject>() {
                    @Override
                    public void error(RespondError<JsonObject> error) {
                        // Both failure kinds go through pageFailed, so the counter steps back
                        // either way.
                        pageFailed();
                    }
                }, new LocalError() {
                    @Override
                    public void error(String error) {
                        pageFailed();
                    }
                }, query);
                break;
            }
            case "series": {
                // Every case builds the same query shape with its own filter and asks for twenty
                // posts per page; e.g. "series" on page 2 gives ?per_page=20&page=2&cat=6.
                query = "?per_page=20&page=" + page + "&cat=6";
                Api.search(context, new Response<JsonArray>() {
                    @Override
                    public void respond(JsonArray response) {
                        if (page == 1)
                            loading.dismiss();
                        adapter.addList(Api.gson.fromJson(response, new TypeToken<List<MediaPost>>() {
                        }.getType()));
                    }
                }, new ResponseError<JsonObject>() {
                    @Override
                    public void error(RespondError<JsonObject> error) {
                        pageFailed();
                    }
                }, new LocalError() {
                    @Override
                    public void error(String error) {
                        pageFailed();
                    }
                }, query);
                break;
            }
            case "topMovies": {
                // topMovies is a key of its own, with a category separate from the one "popular"
                // uses.
                query = "?per_page=20&page=" + page + "&cat=18601";
                Api.search(context, new Response<JsonArray>() {
                    @Override
                    public void respond(JsonArray response) {
                        if (page == 1)
                            loading.dismiss();
                        adapter.addList(Api.gson.fromJson(response, new TypeToken<List<MediaPost>>() {
                        }.getType()));
                    }
                }, new ResponseError<JsonObject>() {
                    @Override
                    public void error(RespondError<JsonObject> error) {
                        pageFailed();
                    }
                }, new LocalError() {
                    @Override
                    public void error(String error) {
                        pageFailed();
                    }
                }, query);
                break;
            }
            case "popular": {
                // HomeFragment's top-movies row button passes "popular" to
                // MainActivity.transitionTo.
                query = "?per_page=20&page=" + page + "&cat=8";
                Api.search(context, new Response<JsonArray>() {
                    @Override
                    public void respond(JsonArray response) {
                        if (page == 1)
                            loading.dismiss();
                        adapter.addList(Api.gson.fromJson(response, new TypeToken<List<MediaPost>>() {
                        }.getType()));
                    }
                }, new ResponseError<JsonObject>() {
                    @Override
                    public void error(RespondError<JsonObject> error) {
                        pageFailed();
                    }
                }, new LocalError() {
                    @Override
                    public void error(String error) {
                        pageFailed();
                    }
                }, query);
                break;
            }
            case "topSeries": {
                // topSeries, like topMovies, has its own category, apart from "series".
                query = "?per_page=20&page=" + page + "&cat=18602";
                Api.search(context, new Response<JsonArray>() {
                    @Override
                    public void respond(JsonArray response) {
                        if (page == 1)
                            loading.dismiss();
                        adapter.addList(Api.gson.fromJson(response, new TypeToken<List<MediaPost>>() {
                        }.getType()));
                    }
                }, new ResponseError<JsonObject>() {
                    @Override
                    public void error(RespondError<JsonObject> error) {
                        pageFailed();
                    }
                }, new LocalError() {
                    @Override
                    public void error(String error) {
                        pageFailed();
                    }
                }, query);
                break;
            }
            case "dubed": {
                // "dubed" is the key HomeFragment's dubbed row button passes.
                query = "?per_page=20&page=" + page + "&cat=26304";
                Api.search(context, new Response<JsonArray>() {
                    @Override
                    public void respond(JsonArray response) {
                        if (page == 1)
                            loading.dismiss();
                        adapter.addList(Api.gson.fromJson(response, new TypeToken<List<MediaPost>>() {
                        }.getType()));
                    }
                }, new ResponseError<JsonObject>() {
                    @Override
                    public void error(RespondError<JsonObject> error) {
                        pageFailed();
                    }
                }, new LocalError() {
                    @Override
                    public void error(String error) {
                        pageFailed();
                    }
                }, query);
                break;
            }
            case "hard_subtitle": {
                // "hard_subtitle" is the key HomeFragment's subtitle row button passes.
                query = "?per_page=20&page=" + page + "&cat=26740";
                Api.search(context, new Response<JsonArray>() {
                    @Override
                    public void respond(JsonArray response) {
                        if (page == 1)
                            loading.dismiss();
                        adapter.addList(Api.gson.fromJson(response, new TypeToken<List<MediaPost>>() {
                        }.getType()));
                    }
                }, new ResponseError<JsonObject>() {
                    @Override
                    public void error(RespondError<JsonObject> error) {
                        pageFailed();
                    }
                }, new LocalError() {
                    @Override
                    public void error(String error) {
                        pageFailed();
                    }
                }, query);
                break;
            }
            case "animation": {
                // Unlike the keys above, animation filters with the genres parameter, the same one
                // the default case uses for genre ids.
                query = "?per_page=20&page=" + page + "&genres=33044";
                Api.search(context, new Response<JsonArray>() {
                    @Override
                    public void respond(JsonArray response) {
                        if (page == 1)
                            loading.dismiss();
                        adapter.addList(Api.gson.fromJson(response, new TypeToken<List<MediaPost>>() {
                        }.getType()));
                    }
                }, new ResponseError<JsonObject>() {
                    @Override
                    public void error(RespondError<JsonObject> error) {
                        pageFailed();
                    }
                }, new LocalError() {
                    @Override
                    public void error(String error) {
                        pageFailed();
                    }
                }, query);
                break;
            }
            default: {
                // Any id not matched above is treated as a genre id and put into the query as it
                // is; e.g. id "12" on page 3 gives ?per_page=20&page=3&genres=12.
                query = "?per_page=20&page=" + page + "&genres=" + getArguments().getString("id");
                Api.search(context, new Response<JsonArray>() {
                    @Override
                    public void respond(JsonArray response) {
                        if (page == 1)
                            loading.dismiss();
                        // Genre lists are parsed and appended the same way as the named lists.
                        adapter.addList(Api.gson.fromJson(response, new TypeToken<List<MediaPost>>() {
                        }.getType()));
                    }
                }, new ResponseError<JsonObject>() {
                    @Override
                    public void error(RespondError<JsonObject> error) {
                        pageFailed();
                    }
                }, new LocalError() {
                    @Override
                    public void error(String error) {
                        pageFailed();
                    }
                }, query);
                break;
            }
        }

    }

    /**
     * A page that got an error answer or none: the dialog of the first one closes, and the
     * counter steps back so the next loadMore asks for the same page again.
     */
    private void pageFailed() {
        // Checked before the decrement, since page still holds the failed page's number here.
        if (page == 1)
            loading.dismiss();
        // For example, page 3 fails and page returns to 2; the next loadMore increments it back to
        // 3 and asks for page 3 again.
        page--;
        // Every failed page shows this toast, not only the first, while the dialog is closed only
        // for page 1.
        KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
    }
}
