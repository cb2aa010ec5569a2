/*
 * Builds the home screen. When its view is created it shows a loading dialog and asks
 * Api.getHomeData for one JSON object. On success, setUpView fills a horizontal genre strip and
 * six horizontal media rows from named arrays in that object. Each row has a button that asks the
 * hosting MainActivity to open its MORE_POST page with a key such as "series" or "movies", the
 * same keys MorePostFragment switches on. Both failure callbacks close the dialog and show the
 * same warning toast.
 */
package com.ralledor.maxis7567.mrmovie.main.home;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.reflect.TypeToken;
import com.google.gson.JsonObject;
import com.melsavo.ktoastlib.KToast;
import com.ralledor.maxis7567.mrmovie.MediaPostAdapter;
import com.ralledor.maxis7567.mrmovie.R;
import com.ralledor.maxis7567.mrmovie.dialog.DialogLoading;
import com.ralledor.maxis7567.mrmovie.main.MainActivity;
import com.ralledor.maxis7567.mrmovie.main.home.genres.Adapter;
import com.ralledor.maxis7567.mrmovie.model.Genre;
import com.ralledor.maxis7567.mrmovie.model.MediaPost;
import com.ralledor.maxis7567.mrmovie.services.Api;
import com.ralledor.maxis7567.mrmovie.services.volley.LocalError;
import com.ralledor.maxis7567.mrmovie.services.volley.RespondError;
import com.ralledor.maxis7567.mrmovie.services.volley.Response;
import com.ralledor.maxis7567.mrmovie.services.volley.ResponseError;
import com.ralledor.maxis7567.mrmovie.tools.RtlLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
    private View view;
    private Context context;
    /**
     * Created in onCreateView and shown for the whole home request; all three callbacks of getData
     * dismiss it.
     */
    private DialogLoading loading;
    /**
     * Kept from onCreate for the toasts and the row buttons; the cast means the fragment must be
     * hosted by MainActivity.
     */
    private MainActivity activity;

    /**
     * Attaches an empty argument Bundle, so getArguments is non-null even though this fragment
     * reads no arguments.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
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
        view = inflater.inflate(R.layout.fragment_home, container, false);
        loading = new DialogLoading(context);
        // The request is sent each time a view is created, so a fragment whose view is destroyed
        // and rebuilt fetches the home data again.
        getData();
        return view;
    }

    private void getData() {
        loading.show();
        Api.getHomeData(context, new Response<JsonObject>() {
            @Override
            public void respond(JsonObject response) {
                // setUpView works on the whole object first; the dialog closes only after every
                // row has been filled.
                setUpView(response);
                loading.dismiss();
            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> error) {
                // Error answers from the server and local failures below are handled the same way:
                // close the dialog and show one warning toast, with no retry.
                loading.dismiss();
                KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
            }
        }, new LocalError() {
            @Override
            public void error(String error) {
                loading.dismiss();
                KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
            }
        });
    }

    private void setUpView(JsonObject result) {
        // The anonymous Guava TypeToken subclass records List<Genre>, and getType() hands Gson
        // that full generic type so it can build Genre objects for each element.
        List<Genre> genres = Api.gson.fromJson(result.get("genres"), new TypeToken<List<Genre>>() {
        }.getType());
        List<Genre> new_genres = new ArrayList<>();
        // Keeps only genres whose description is non-empty, in server order; e.g. of five genres,
        // two with an empty description, three are shown.
        for (int i = 0; i < genres.size(); i++) {
            if (genres.get(i).getDescription().length() != 0) {
                new_genres.add(genres.get(i));
            }
        }
        RecyclerView recyclerView = view.findViewById(R.id.frag_home_genres_rec);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // With snapping, a fling settles on one genre card; the genre Adapter sizes each card to
        // nearly the full screen width.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(new Adapter(context, new_genres));
        // Opens the strip at its last kept genre rather than the first; with three kept genres
        // this is position 2.
        recyclerView.scrollToPosition(new_genres.size() - 1);
        // The same RecyclerView variable is reused for each row below. Each row reads one array
        // from the response, and getAsJsonArray throws IllegalStateException if that element is
        // not a JSON array.
        recyclerView = view.findViewById(R.id.frag_home_top_movies_rec);
        recyclerView.setLayoutManager(new RtlLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(new MediaPostAdapter(context, Api.gson.fromJson(result.get("top_movie").getAsJsonArray(), new TypeToken<List<MediaPost>>() {
        }.getType()), false));
        // This row's button opens the MORE_POST list for "popular".
        view.findViewById(R.id.frag_home_top_movies_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.transitionTo(MainActivity.Pages.MORE_POST, "popular");
            }
        });
        recyclerView = view.findViewById(R.id.frag_home_updated_series_rec);
        recyclerView.setLayoutManager(new RtlLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Only this row uses the four-argument MediaPostAdapter constructor, passing true then
        // false; the other rows pass a single false.
        recyclerView.setAdapter(new MediaPostAdapter(context, Api.gson.fromJson(result.get("update_series").getAsJsonArray(), new TypeToken<List<MediaPost>>() {
        }.getType()), true, false));
        view.findViewById(R.id.frag_home_updated_series_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.transitionTo(MainActivity.Pages.MORE_POST, "series");
            }
        });
        // The "new_movie" array fills this row, and its button passes "movies".
        recyclerView = view.findViewById(R.id.frag_home_new_movie_rec);
        recyclerView.setLayoutManager(new RtlLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(new MediaPostAdapter(context, Api.gson.fromJson(result.get("new_movie").getAsJsonArray(), new TypeToken<List<MediaPost>>() {
        }.getType()), false));
        view.findViewById(R.id.frag_home_new_movie_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.transitionTo(MainActivity.Pages.MORE_POST, "movies");
            }
        });
        // Reads the "doblue" array; its button passes "dubed", the key MorePostFragment matches.
        recyclerView = view.findViewById(R.id.frag_home_dubed_rec);
        recyclerView.setLayoutManager(new RtlLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(new MediaPostAdapter(context, Api.gson.fromJson(result.get("doblue").getAsJsonArray(), new TypeToken<List<MediaPost>>() {
        }.getType()), false));
        view.findViewById(R.id.frag_home_dubed_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.transitionTo(MainActivity.Pages.MORE_POST, "dubed");
            }
        });
        // The "subtitle_movie" array pairs with the "hard_subtitle" list key.
        recyclerView = view.findViewById(R.id.frag_home_subed_movie_rec);
        recyclerView.setLayoutManager(new RtlLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(new MediaPostAdapter(context, Api.gson.fromJson(result.get("subtitle_movie").getAsJsonArray(), new TypeToken<List<MediaPost>>() {
        }.getType()), false));
        view.findViewById(R.id.frag_home_subed_movie_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.transitionTo(MainActivity.Pages.MORE_POST, "hard_subtitle");
            }
        });
        // In this last row, "animation" names both the response array and the list key;
        // MorePostFragment queries that key by genre rather than by category.
        recyclerView = view.findViewById(R.id.frag_home_animation_rec);
        recyclerView.setLayoutManager(new RtlLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(new MediaPostAdapter(context, Api.gson.fromJson(result.get("animation").getAsJsonArray(), new TypeToken<List<MediaPost>>() {
        }.getType()), false));
        view.findViewById(R.id.frag_home_animation_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.transitionTo(MainActivity.Pages.MORE_POST, "animation");
            }
        });
    }
}
