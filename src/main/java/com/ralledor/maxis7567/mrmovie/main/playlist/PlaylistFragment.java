/*
 * Shows the signed-in user's playlist as a two-column grid, or a login/register prompt when
 * MainActivity has no profile. onCreate caches the host MainActivity and context. onCreateView
 * picks a layout based on activity.profile. For a signed-in user it calls getData, which requests
 * a JSON array from Api.getPlayList, parses it with Api.gson into MediaPost objects and passes
 * them to setUpView to fill the RecyclerView. Server and local failures both end in the same
 * warning toast, and the grid is then never populated. The view field is shared between
 * onCreateView and the asynchronous callback.
 */
package com.ralledor.maxis7567.mrmovie.main.playlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.reflect.TypeToken;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melsavo.ktoastlib.KToast;
import com.hinext.maxis7567.mstools.RtlGridLayoutManager;
import com.ralledor.maxis7567.mrmovie.MediaPostAdapter;
import com.ralledor.maxis7567.mrmovie.R;
import com.ralledor.maxis7567.mrmovie.auth.LoginActivity;
import com.ralledor.maxis7567.mrmovie.auth.RegisterActivity;
import com.ralledor.maxis7567.mrmovie.main.MainActivity;
import com.ralledor.maxis7567.mrmovie.model.MediaPost;
import com.ralledor.maxis7567.mrmovie.services.Api;
import com.ralledor.maxis7567.mrmovie.services.volley.LocalError;
import com.ralledor.maxis7567.mrmovie.services.volley.RespondError;
import com.ralledor.maxis7567.mrmovie.services.volley.Response;
import com.ralledor.maxis7567.mrmovie.services.volley.ResponseError;

import java.util.List;

public class PlaylistFragment extends Fragment {

    /**
     * Host activity, cast in onCreate; its profile field decides which layout is shown, and it
     * launches the sign-in screens.
     */
    private MainActivity activity;
    private Context context;
    /**
     * Root view from the latest onCreateView; setUpView searches it for the RecyclerView when the
     * response arrives.
     */
    private View view;

    /**
     * Factory with an empty arguments bundle; the fragment reads no arguments.
     */
    public static PlaylistFragment newInstance() {
        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the fragment to be attached to a MainActivity, because onCreateView
        // reads activity.profile from it.
        activity = (MainActivity) getActivity();
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null profile means no signed-in user, so the shared need-to-login layout is shown and
        // no request is made.
        if (activity.profile == null) {
            view = inflater.inflate(R.layout.fragment_need_to_login, container, false);

            view.findViewById(R.id.need_to_login_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the login screen from the host activity, using the context cached in
                    // onCreate.
                    activity.startActivity(new Intent(context, LoginActivity.class));
                }
            });

            view.findViewById(R.id.need_to_login_register).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.startActivity(new Intent(context, RegisterActivity.class));
                }
            });

            // Returning here means getData is never called for guests.
            return view;
        }

        view = inflater.inflate(R.layout.fragment_playlist, container, false);

        // The request starts only after inflation, so the callback has a view in which to find the
        // RecyclerView.
        getData();

        return view;
    }

    private void getData() {
        Api.getPlayList(context, new Response<JsonArray>() {
            @Override
            public void respond(JsonArray json) {
                // The anonymous TypeToken subclass captures the generic List<MediaPost> type, so
                // Gson builds MediaPost elements rather than untyped maps.
                setUpView(Api.gson.fromJson(json,
                        new TypeToken<List<MediaPost>>() {
                        }.getType()));
            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> error) {
                // Server-side errors and local errors (the next callback) show the same
                // request-failed toast; no retry is offered.
                KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
            }
        }, new LocalError() {
            @Override
            public void error(String msg) {
                KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
            }
        });
    }

    private void setUpView(List<MediaPost> list) {
        RecyclerView recyclerView = view.findViewById(R.id.frag_playlist_rec);
        // Two columns per row; the layout manager is set before the adapter.
        recyclerView.setLayoutManager(new RtlGridLayoutManager(context, 2));
        // A fresh layout manager and adapter are created on each call, so a later response
        // replaces the grid contents instead of appending to them.
        recyclerView.setAdapter(new MediaPostAdapter(context, list,false,true));
    }
}
