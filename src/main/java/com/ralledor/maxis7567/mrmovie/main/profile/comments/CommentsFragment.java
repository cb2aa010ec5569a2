/*
 * Fetches the user's comments from Api.getMyComments and shows them in a vertical list through
 * Adapter. onCreateView inflates the layout and starts getData, which shows a DialogLoading until
 * the request ends. On success, the JSON array is parsed with Api.gson into MyComment objects and
 * bound to the RecyclerView. On either kind of failure, the dialog is dismissed and a warning
 * toast appears. The context cached in onCreate also serves as the Activity for toasts and,
 * through Adapter, for navigation.
 */
package com.ralledor.maxis7567.mrmovie.main.profile.comments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.reflect.TypeToken;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melsavo.ktoastlib.KToast;
import com.ralledor.maxis7567.mrmovie.R;
import com.ralledor.maxis7567.mrmovie.dialog.DialogLoading;
import com.ralledor.maxis7567.mrmovie.model.MyComment;
import com.ralledor.maxis7567.mrmovie.services.Api;
import com.ralledor.maxis7567.mrmovie.services.volley.LocalError;
import com.ralledor.maxis7567.mrmovie.services.volley.RespondError;
import com.ralledor.maxis7567.mrmovie.services.volley.Response;
import com.ralledor.maxis7567.mrmovie.services.volley.ResponseError;

import java.util.List;

public class CommentsFragment extends Fragment {

    /**
     * Cached in onCreate; it is later cast to Activity for toasts and handed to Adapter, which
     * casts it to MainActivity.
     */
    private Context context;
    private View view;

    public static CommentsFragment newInstance() {
        CommentsFragment fragment = new CommentsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_comments, container, false);

        // Called after inflation so the success callback can find frag_comment_rec in view.
        getData();


        return view;
    }

    private void getData() {
        // A new dialog is created per request, and all three callback paths dismiss it, so no
        // outcome leaves it on screen.
        final DialogLoading loading = new DialogLoading(context);
        loading.show();
        Api.getMyComments(context, new Response<JsonArray>() {
            @Override
            public void respond(JsonArray json) {
                RecyclerView rec = view.findViewById(R.id.frag_comment_rec);
                rec.setLayoutManager(new LinearLayoutManager(context));
                // Each successful response replaces both the layout manager and the adapter. The
                // Guava TypeToken gives Gson the List<MyComment> element type.
                rec.setAdapter(new Adapter(context, Api.gson.fromJson(json,
                        new TypeToken<List<MyComment>>() {
                        }.getType())));
                loading.dismiss();
            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> error) {
                // Both error paths dismiss the dialog first, then show the same request-failed
                // toast; there is no retry.
                loading.dismiss();
                KToast.warningToast((Activity) context, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
            }
        }, new LocalError() {
            @Override
            public void error(String msg) {
                loading.dismiss();
                KToast.warningToast((Activity) context, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
            }
        });
    }
}
