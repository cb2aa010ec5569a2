/*
 * Shows the signed-in user's profile page, or the same login/register prompt as the playlist
 * screen when MainActivity has no profile. onCreate caches the host MainActivity and context.
 * onCreateView snapshots activity.profile and fills the avatar and username. Depending on isVip,
 * it shows either a subscription-status line or a subscriptions entry, and it wires buttons that
 * ask MainActivity.transitionTo to switch pages. The logout button clears the stored token through
 * DataBaseTokenID and restarts from SplashActivity in place of the current activity. No network
 * request is made here; everything comes from the profile held when the view is created.
 */
package com.ralledor.maxis7567.mrmovie.main.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hinext.maxis7567.mstools.DataBaseTokenID;
import com.ralledor.maxis7567.mrmovie.R;
import com.ralledor.maxis7567.mrmovie.SplashActivity;
import com.ralledor.maxis7567.mrmovie.auth.LoginActivity;
import com.ralledor.maxis7567.mrmovie.auth.RegisterActivity;
import com.ralledor.maxis7567.mrmovie.main.MainActivity;
import com.ralledor.maxis7567.mrmovie.model.Profile;
import com.ralledor.maxis7567.mrmovie.tools.Picasso;

public class ProfileFragment extends Fragment {

    private MainActivity activity;
    private Context context;
    private View view;
    /**
     * Snapshot of activity.profile taken on each onCreateView; the views are filled from it once
     * and not refreshed if the activity's profile changes later.
     */
    private Profile profile;

    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured before the null check; when it is null, only the login prompt is built and
        // profile is never dereferenced.
        profile = activity.profile;
        if (activity.profile == null) {
            view = inflater.inflate(R.layout.fragment_need_to_login, container, false);

            view.findViewById(R.id.need_to_login_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.startActivity(new Intent(context, LoginActivity.class));
                }
            });

            view.findViewById(R.id.need_to_login_register).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.startActivity(new Intent(context, RegisterActivity.class));
                }
            });

            return view;
        }

        view = inflater.inflate(R.layout.fragment_profile, container, false);

        // Loads profile.getImage() into the avatar view through the project's Picasso helper,
        // passing the user placeholder drawable as the third argument.
        Picasso.load(profile.getImage(), view.findViewById(R.id.frag_profile_avatar), R.drawable.img_user_placholder);
        TextView username = view.findViewById(R.id.frag_profile_username);
        username.setText(profile.getUsername());

        // Non-VIP users get a tappable subscriptions entry that leads to the SUBSCRIPTION page.
        // VIP users instead see the status text, and the entry is hidden, so each user sees only
        // one of the two.
        if (!profile.isVip()) {
            view.findViewById(R.id.frag_profile_subscriptions).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.transitionTo(MainActivity.Pages.SUBSCRIPTION);
                }
            });
        } else {
            ((TextView) view.findViewById(R.id.frag_profile_subscription)).setText("وضعیت اشتراک : فعال تا "+profile.getExpiredDate());
            // The status line is a fixed label plus profile.getExpiredDate() as returned. GONE
            // removes the subscriptions entry from the layout, so it takes no space.
            view.findViewById(R.id.frag_profile_subscriptions).setVisibility(View.GONE);
        }

        view.findViewById(R.id.frag_profile_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.transitionTo(MainActivity.Pages.EDIT_PROFILE);
            }
        });

        view.findViewById(R.id.frag_profile_comments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.transitionTo(MainActivity.Pages.MY_COMMENTS);
            }
        });

        view.findViewById(R.id.frag_profile_requests).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.transitionTo(MainActivity.Pages.REQUESTS);
            }
        });

        view.findViewById(R.id.frag_profile_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The token is reset before any navigation, so it is already cleared when
                // SplashActivity starts.
                DataBaseTokenID.ResetTokenID(context);

                Intent intent = new Intent(context, SplashActivity.class);
                // CLEAR_TOP plus NEW_TASK start SplashActivity as a fresh entry point, and
                // finish() below removes this MainActivity, so Back does not return to it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                activity.finish();
            }
        });


        return view;
    }
}
