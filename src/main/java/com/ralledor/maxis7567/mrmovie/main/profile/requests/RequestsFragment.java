/*
 * Lets the user file a movie or series request and shows the list of their requests. onCreateView
 * inflates the layout, wires the add button to a dialog and then calls getData to load the list. A
 * confirmed dialog becomes a JSON body for Api.addRequest, and a successful add calls getData
 * again so the list is rebuilt from the server. The callbacks share the view, context and activity
 * fields, which onCreate and onCreateView set before any request can answer.
 */
package com.ralledor.maxis7567.mrmovie.main.profile.requests;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.reflect.TypeToken;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melsavo.ktoastlib.KToast;
import com.ralledor.maxis7567.mrmovie.R;
import com.ralledor.maxis7567.mrmovie.dialog.DialogAddRequest;
import com.ralledor.maxis7567.mrmovie.main.MainActivity;
import com.ralledor.maxis7567.mrmovie.model.RequestMedia;
import com.ralledor.maxis7567.mrmovie.services.Api;
import com.ralledor.maxis7567.mrmovie.services.volley.LocalError;
import com.ralledor.maxis7567.mrmovie.services.volley.RespondError;
import com.ralledor.maxis7567.mrmovie.services.volley.Response;
import com.ralledor.maxis7567.mrmovie.services.volley.ResponseError;

import java.util.List;

/**
 * Host must be a MainActivity, because onCreate casts getActivity() to it for the toasts.
 */
public class RequestsFragment extends Fragment {

    private Context context;
    private MainActivity activity;
    private View view;

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static RequestsFragment newInstance() {
        RequestsFragment fragment = new RequestsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once here and used later by async callbacks, so those callbacks rely on the
        // fragment still being attached when they run.
        context = getContext();
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Stored in a field because getData's callback looks up the list inside it after the
        // network call returns.
        view = inflater.inflate(R.layout.fragment_requests, container, false);

        view.findViewById(R.id.frag_requests_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog returns plain strings; they are packed into a JsonObject with title,
                // message and type keys.
                new DialogAddRequest(context, new DialogAddRequest.IDialogAddRequest() {
                    @Override
                    public void confirm(String title, String message, String type) {
                        JsonObject object = new JsonObject();
                        object.addProperty("title", title);
                        object.addProperty("message", message);
                        // The type is a string code: "1" when the dialog's type exactly equals
                        // this literal, and "2" for any other value, including unexpected ones.
                        if (type.equals("فیلم")) object.addProperty("type", "1");
                        else object.addProperty("type", "2");
                        // On success the response body is ignored and only the list is reloaded,
                        // so the new entry appears as the server reports it.
                        Api.addRequest(context, new Response<JsonObject>() {
                            @Override
                            public void respond(JsonObject response) {
                                getData();
                            }
                        }, new ResponseError<JsonObject>() {
                            @Override
                            public void error(RespondError<JsonObject> error) {
                                // Server errors and local errors both show the same short warning
                                // toast, so the user cannot tell them apart.
                                KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
                            }
                        }, new LocalError() {
                            @Override
                            public void error(String message) {
                                KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
                            }
                        }, object);
                    }
                }).show();
            }
        });
        // Runs after view is assigned, since the response handler calls findViewById on it.
        getData();
        return view;
    }

    /**
     * Loads the request list. Each success sets a new layout manager and a new Adapter over the
     * parsed List<RequestMedia>, replacing whatever was shown, so repeat calls leave no stale
     * rows.
     */
    private void getData() {
        Api.getRequestsList(context, new Response<JsonArray>() {
            @Override
            public void respond(JsonArray object) {
                RecyclerView rec = view.findViewById(R.id.frag_requests_rec);
                rec.setLayoutManager(new LinearLayoutManager(context));
                // The TypeToken carries the generic type so Gson can build RequestMedia items
                // instead of raw maps.
                Adapter adapter = new Adapter(context, Api.gson.fromJson(object, new TypeToken<List<RequestMedia>>(){}.getType()));
                rec.setAdapter(adapter);
            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> error) {
                // Failure leaves the current list as it was and only shows the warning.
                KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
            }
        }, new LocalError() {
            @Override
            public void error(String message) {
                KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
            }
        });
    }
}
