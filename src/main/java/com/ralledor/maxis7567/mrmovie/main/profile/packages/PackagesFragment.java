/*
 * Loads the purchasable packages when its view is created, lists them with Adapter and lets the
 * user buy the selected one. getData() requests the list, and only on success does it build the
 * RecyclerView and attach the pay button's listener, so this code gives the button no action until
 * the list has loaded. Paying posts the selected package's id as plan_id and opens the url from
 * the reply with an ACTION_VIEW intent. Any failure of either request shows the same
 * request_failed toast.
 */
package com.ralledor.maxis7567.mrmovie.main.profile.packages;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.ralledor.maxis7567.mrmovie.main.MainActivity;
import com.ralledor.maxis7567.mrmovie.model.Package;
import com.ralledor.maxis7567.mrmovie.services.Api;
import com.ralledor.maxis7567.mrmovie.services.volley.LocalError;
import com.ralledor.maxis7567.mrmovie.services.volley.RespondError;
import com.ralledor.maxis7567.mrmovie.services.volley.Response;
import com.ralledor.maxis7567.mrmovie.services.volley.ResponseError;

import java.util.List;

public class PackagesFragment extends Fragment {

    private Context context;
    private View view;
    private MainActivity activity;

    /**
     * Arguments are an empty Bundle; the fragment reads nothing from them.
     */
    public static PackagesFragment newInstance() {
        PackagesFragment fragment = new PackagesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once; the request callbacks and toasts use these fields after the view exists.
        context = getContext();
        activity = (MainActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_packages, container, false);
        // Runs on every view creation, so rebuilding the view requests the list again and replaces
        // the adapter.
        getData();
        return view;
    }

    private void getData() {
        Api.getPackages(context, new Response<JsonArray>() {
            @Override
            public void respond(JsonArray response) {
                RecyclerView rec = view.findViewById(R.id.frag_packages_rec);
                rec.setLayoutManager(new LinearLayoutManager(context));
                // The TypeToken keeps the generic List<Package> type for Gson. The parsed list
                // goes straight into Adapter, whose constructor flags the first item, so an empty
                // reply throws here.
                Adapter adapter = new Adapter(context, Api.gson.fromJson(response, new TypeToken<List<Package>>() {
                }.getType()));
                rec.setAdapter(adapter);
                view.findViewById(R.id.frag_packages_pay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JsonObject json = new JsonObject();
                        // The selection is read when the button is tapped, so it reflects the
                        // user's latest choice rather than the state when the listener was set.
                        json.addProperty("plan_id", adapter.getSelected().getId());
                        Api.buyPackage(context, new Response<JsonObject>() {
                            @Override
                            public void respond(JsonObject response) {
                                // Expects the reply to hold a string field named url. A missing
                                // field makes get return null and the call throw. The system
                                // chooses which app opens the resulting Uri.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.get("url").getAsString()));
                                startActivity(browserIntent);
                            }
                        }, new ResponseError<JsonObject>() {
                            @Override
                            public void error(RespondError<JsonObject> respondError) {
                                // Server-side failure of the purchase request: the user only sees
                                // the generic message.
                                KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
                            }
                        }, new LocalError() {
                            @Override
                            public void error(String error) {
                                KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
                            }
                        }, json);
                    }
                });
            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> respondError) {
                // Failure of the package list request leaves the list empty and the pay button
                // without a listener.
                KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
            }
        }, new LocalError() {
            @Override
            public void error(String error) {
                KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
            }
        });
    }
}
