/*
 * Lists links for a post, one row per Link with an optional session title, a quality label and one
 * action button. The play flag is set at construction and is false with the two-argument
 * constructor; it decides both the button label and what a tap opens. In play mode a link ending
 * in '/' opens WebViewActivity with download set to false, and any other link opens
 * PlayerActivity. Without play mode the link goes to the system as an ACTION_VIEW intent.
 */
package com.ralledor.maxis7567.mrmovie.post;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralledor.maxis7567.mrmovie.R;
import com.ralledor.maxis7567.mrmovie.model.Link;
import com.ralledor.maxis7567.mrmovie.player.PlayerActivity;
import com.ralledor.maxis7567.mrmovie.webview.WebViewActivity;

import java.util.List;

public class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.ViewHolder> {
    private Context context;
    private List<Link> links;
    private boolean play = false;

    public LinkAdapter(Context context, List<Link> links) {
        this.context = context;
        this.links = links;
    }

    public LinkAdapter(Context context, List<Link> links, boolean play) {
        this.context = context;
        this.links = links;
        this.play = play;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_link, parent, false));
    }

    @Override
    public void onBindViewHolder(LinkAdapter.ViewHolder holder, int position) {
        holder.bindItem(links.get(position));
    }

    @Override
    public int getItemCount() {
        return links.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView quality;
        private TextView btn;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_link_title);
            quality = itemView.findViewById(R.id.item_link_quality);
            btn = itemView.findViewById(R.id.item_link_btn);
        }

        void bindItem(Link item) {
            // Both labels are Persian; the choice only follows the play flag.
            btn.setText(play ? "پخش" : "دانلود");
            // getSessionTitle() must not be null. An empty title hides the row's title, and
            // visibility is set in both branches so a recycled holder does not keep the previous
            // row's state.
            if (item.getSessionTitle().length() == 0) {
                title.setVisibility(View.GONE);
            } else {
                title.setText(item.getSessionTitle());
                title.setVisibility(View.VISIBLE);
            }
            quality.setText(item.getQuality());

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (play) {
                        // Only the last character is checked, so the link must be non-empty here;
                        // e.g. a link ending in "/watch/" goes to the web view, while one ending
                        // in ".mp4" goes to the player.
                        if (item.getLink().charAt(item.getLink().length() - 1) == '/') {
                            context.startActivity(new Intent(context, WebViewActivity.class).putExtra("link", item.getLink()).putExtra("download", false));
                        } else {
                            context.startActivity(new Intent(context, PlayerActivity.class).putExtra("link", item.getLink()));
                        }
                    } else {
                        // ACTION_VIEW leaves the choice of handler app for the parsed URI to the
                        // system.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
