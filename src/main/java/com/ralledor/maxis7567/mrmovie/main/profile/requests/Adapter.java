/*
 * Binds a RequestMedia list to item_request rows: onCreateViewHolder inflates a row whose
 * ViewHolder looks up its three TextViews once, and onBindViewHolder hands the item at each
 * position to bindItem.
 */
package com.ralledor.maxis7567.mrmovie.main.profile.requests;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralledor.maxis7567.mrmovie.R;
import com.ralledor.maxis7567.mrmovie.model.RequestMedia;

import java.util.List;

/**
 * Lists the user's media requests: title, kind and message.
 */
public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

    private Context context;
    /**
     * Kept as the caller's list; getItemCount reads its current size.
     */
    private List<RequestMedia> list;

    public Adapter(Context context, List<RequestMedia> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_request, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindItem(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title, type, message;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_request_title);
            type = itemView.findViewById(R.id.item_request_type);
            message = itemView.findViewById(R.id.item_request_message);
        }

        void bindItem(RequestMedia item) {
            title.setText(item.getTitle());
            // RequestsFragment sends "1" for a movie and "2" for a series
            type.setText(item.getType().equals("1") ? "فیلم" : "سریال");
            message.setText(item.getMessage());
        }
    }
}
