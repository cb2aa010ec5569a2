/*
 * Shows the detail page of one media post, with the post id read from the arguments written by
 * newInstance. onCreateView inflates the layout, wires the save button to add the post to the
 * watch list, and then calls getData. getData shows a loading dialog while Api.getPostData runs,
 * parses the reply into a MediaPost and passes it to setUpView, which fills images, header text,
 * credits, description, trailer, comments and the watch and download buttons. The host must be a
 * MainActivity, since its profile field decides where watch and download lead and its transitionTo
 * performs page changes.
 */
package com.ralledor.maxis7567.mrmovie.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralledor.maxis7567.mrmovie.R;
import com.ralledor.maxis7567.mrmovie.auth.LoginActivity;
import com.ralledor.maxis7567.mrmovie.dialog.DialogLoading;
import com.ralledor.maxis7567.mrmovie.dialog.DialogPostComment;
import com.ralledor.maxis7567.mrmovie.main.MainActivity;
import com.ralledor.maxis7567.mrmovie.model.MediaPost;
import com.ralledor.maxis7567.mrmovie.player.PlayerActivity;
import com.ralledor.maxis7567.mrmovie.services.Api;
import com.ralledor.maxis7567.mrmovie.services.volley.LocalError;
import com.ralledor.maxis7567.mrmovie.services.volley.RespondError;
import com.ralledor.maxis7567.mrmovie.services.volley.Response;
import com.ralledor.maxis7567.mrmovie.services.volley.ResponseError;
import com.ralledor.maxis7567.mrmovie.tools.NetworkUtil;
import com.ralledor.maxis7567.mrmovie.tools.Picasso;
import com.ralledor.maxis7567.mrmovie.webview.WebViewActivity;
import com.melsavo.ktoastlib.KToast;

public class PostSingleFragment extends Fragment {

    private Context context;
    private DialogLoading loading;
    /**
     * Cast in onCreate; a host of any other type would throw ClassCastException there.
     */
    private MainActivity activity;
    /**
     * Kept so setUpView, which runs later from the network callback, can look up child views.
     */
    private View view;

    public static PostSingleFragment newInstance(int id) {
        PostSingleFragment fragment = new PostSingleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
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
        view = inflater.inflate(R.layout.fragment_post_single, container, false);
        loading = new DialogLoading(context);


        view.findViewById(R.id.frag_post_single_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject data = new JsonObject();
                // The id is read from the arguments at click time; add is always 1 in this request
                // body.
                data.addProperty("post", getArguments().getInt("id"));
                data.addProperty("add", 1);
                Api.addToWatchList(context,
                        new Response<JsonObject>() {
                            @Override
                            public void respond(JsonObject response) {
                                KToast.successToast(activity, "به لیست پخش اضافه شد", Gravity.BOTTOM, 250, 278);
                            }
                        },
                        new ResponseError<JsonObject>() {
                            @Override
                            public void error(RespondError<JsonObject> error) {
                                // Server errors and local errors both end in the same
                                // request_failed warning.
                                KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
                            }
                        },
                        new LocalError() {
                            @Override
                            public void error(String err) {
                                KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
                            }
                        }, data);
            }
        });

        // Runs last, after view and loading are assigned, because getData shows loading at once
        // and setUpView reads view.
        getData();
        return view;
    }

    /**
     * One request per view creation; the id defaults to 0 when the arguments hold none.
     */
    private void getData() {
        loading.show();
        Api.getPostData(context,
                new Response<JsonObject>() {
                    @Override
                    public void respond(JsonObject data) {
                        // Gson maps the JSON object onto MediaPost, and the dialog is dismissed
                        // only after setUpView has filled the page.
                        setUpView(Api.gson.fromJson(data, MediaPost.class));
                        loading.dismiss();
                    }
                },
                new ResponseError<JsonObject>() {
                    @Override
                    public void error(RespondError<JsonObject> error) {
                        // Each failure path dismisses the dialog first, so it does not stay on
                        // screen after an error.
                        loading.dismiss();
                        KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
                    }
                },
                new LocalError() {
                    @Override
                    public void error(String err) {
                        loading.dismiss();
                        KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
                    }
                }, getArguments().getInt("id", 0));
    }

    /**
     * Fills every view from one parsed post. The listeners set here capture the final post, so
     * later taps use this response's data.
     */
    private void setUpView(final MediaPost post) {
        // The same image is loaded into both the background and the foreground view.
        Picasso.load(post.getImage(), view.findViewById(R.id.frag_post_single_bg_image));
        Picasso.load(post.getImage(), view.findViewById(R.id.frag_post_single_image));
        ((TextView) view.findViewById(R.id.frag_post_single_title)).setText(post.getTitle());

        // Header text. With years [2018] it starts "2018 | "; with [2016, 2017, 2019] only the
        // first and last are used, giving "2016 _ 2019 | "; with no years nothing is added.
        String titler = "";
        // Any exception while reading years, such as a null list, is swallowed, and titler stays
        // empty before the score.
        try {
            if (post.getYears().size() == 1) {
                titler += post.getYears().get(0).getName() + " | ";
            } else if (post.getYears().size() > 1) {
                titler += post.getYears().get(0).getName() + " _ " +
                        post.getYears().get(post.getYears().size() - 1).getName() + " | ";
            }
        } catch (Exception e) {}

        // The score and a line break are always added, followed by genres joined with ", " and no
        // trailing separator, e.g. "Drama, Crime"; getGenres() must not be null.
        titler += "امتیاز:" + post.getImdb() + "\n";
        for (int i = 0; i < post.getGenres().size(); i++) {
            if (post.getGenres().size() - 1 == i) {
                titler += post.getGenres().get(i).getName();
            } else {
                titler += post.getGenres().get(i).getName() + ", ";
            }
        }
        ((TextView) view.findViewById(R.id.frag_post_single_titler)).setText(titler);

        String directors = "کارگردان: ";
        // When the structured director list is empty, the plain getDirectors() value follows the
        // same label instead.
        if (post.getDirector().size() > 0) {
            for (int i = 0; i < post.getDirector().size(); i++) {
                if (post.getDirector().size() - 1 == i) {
                    directors += post.getDirector().get(i).getName();
                } else {
                    directors += post.getDirector().get(i).getName() + ", ";
                }
            }
            ((TextView) view.findViewById(R.id.frag_post_single_directors)).setText(directors);
        } else {
            ((TextView) view.findViewById(R.id.frag_post_single_directors)).setText("کارگردان: " + post.getDirectors());
        }


        String actors = "بازیگران: ";
        // Same fallback as directors: an empty actor list uses getActors() after the label.
        if (post.getActor().size() > 0) {
            for (int i = 0; i < post.getActor().size(); i++) {
                if (post.getActor().size() - 1 == i) {
                    actors += post.getActor().get(i).getName();
                } else {
                    actors += post.getActor().get(i).getName() + ", ";
                }
            }
            ((TextView) view.findViewById(R.id.frag_post_single_actors)).setText(actors);
        } else {
            ((TextView) view.findViewById(R.id.frag_post_single_actors)).setText("بازیگران: " + post.getActors());
        }


        String countries = "ساخت کشور: ";
        // Same join as the genres; an empty country list leaves only the label.
        for (int i = 0; i < post.getCountries().size(); i++) {
            if (post.getCountries().size() - 1 == i) {
                countries += post.getCountries().get(i).getName();
            } else {
                countries += post.getCountries().get(i).getName() + ", ";
            }
        }
        ((TextView) view.findViewById(R.id.frag_post_single_country)).setText(countries);

        ((TextView) view.findViewById(R.id.frag_post_single_desc_title)).setText("خلاصه داستان  " + post.getSubject());
        ((TextView) view.findViewById(R.id.frag_post_single_desc)).setText(post.getDesc());

        view.findViewById(R.id.frag_post_single_trailer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trailer goes to PlayerActivity under the "link" key, the same key
                // LinkAdapter uses for playback.
                startActivity(new Intent(context, PlayerActivity.class).putExtra("link", post.getTrailer()));
            }
        });


        view.findViewById(R.id.frag_post_single_comment_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null parent id starts a top-level comment, while CommentAdapter's reply button
                // passes the tapped comment's id.
                new DialogPostComment(context, post.getId(), null).show();
            }
        });

        RecyclerView rec = view.findViewById(R.id.frag_post_single_comment_rec);
        rec.setLayoutManager(new LinearLayoutManager(context));
        // Comments are shown to every visitor; the dialog asks a guest for a name and an e-mail.
        rec.setAdapter(new CommentAdapter(context, post.getComments(), post.getId()));

        // With no profile, watch and download both open LoginActivity.
        if (activity.profile == null) {
            // Only the labels and listeners change; the login screen opens with no extras.
            TextView watch = view.findViewById(R.id.frag_post_single_watch);
            watch.setText("ورود و تماشا");
            watch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            });

            // The download label is a separate text view, so the label and the click target are
            // looked up by different ids.
            TextView txt = view.findViewById(R.id.frag_post_single_download_txt);
            txt.setText("ورود و دانلود");

            view.findViewById(R.id.frag_post_single_download).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            });
        } else {

            // The profile is read again on each tap, so VIP status at tap time decides the route.
            // Non-VIP users go to SUBSCRIPTION, and VIP users with an active VPN get a warning and
            // nothing opens.
            view.findViewById(R.id.frag_post_single_watch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.profile.isVip()) {
                        if (NetworkUtil.vpnActive(context)) {
                            KToast.warningToast(activity, "برای تماشا VPN را خاموش کنید", Gravity.BOTTOM, 250, 278);
                        } else {
                            // A null link list sends the post's custom link content to
                            // WebViewActivity as "content" with download false; otherwise
                            // transitionTo gets the link list with true.
                            if (post.getLinks() == null) {
                                context.startActivity(new Intent(context, WebViewActivity.class)
                                        .putExtra("content", post.getCustomLinks()).putExtra("download", false));
                            } else {
                                activity.transitionTo(MainActivity.Pages.LINKS, post.getLinks(), true);
                            }
                        }
                    } else {
                        activity.transitionTo(MainActivity.Pages.SUBSCRIPTION);
                    }
                }
            });


            // Mirrors the watch handler with its own VPN message, download true for the web view,
            // and false for transitionTo.
            view.findViewById(R.id.frag_post_single_download).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.profile.isVip()) {
                        if (NetworkUtil.vpnActive(context)) {
                            KToast.warningToast(activity, "برای دانلود VPN را خاموش کنید", Gravity.BOTTOM, 250, 278);
                        } else {
                            if (post.getLinks() == null) {
                                context.startActivity(new Intent(context, WebViewActivity.class)
                                        .putExtra("content", post.getCustomLinks()).putExtra("download", true));
                            } else {
                                activity.transitionTo(MainActivity.Pages.LINKS, post.getLinks(), false);
                            }
                        }
                    } else {
                        activity.transitionTo(MainActivity.Pages.SUBSCRIPTION);
                    }
                }
            });
        }

    }
}
