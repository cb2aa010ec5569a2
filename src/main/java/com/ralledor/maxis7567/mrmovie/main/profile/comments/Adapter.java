/*
 * RecyclerView adapter that lists the user's own comments, one item_my_comment row each, from a
 * list supplied by the caller. onCreateViewHolder inflates a row. onBindViewHolder passes the
 * MyComment at that position to ViewHolder.bindItem, which fills the answer count, relative time,
 * text and post title. Tapping the post title casts the context to MainActivity to open that post,
 * so the adapter must be built with a MainActivity as context.
 */
package com.ralledor.maxis7567.mrmovie.main.profile.comments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hinext.maxis7567.mstools.PostTimeCal;
import com.ralledor.maxis7567.mrmovie.R;
import com.ralledor.maxis7567.mrmovie.main.MainActivity;
import com.ralledor.maxis7567.mrmovie.model.MyComment;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {


    private Context context;
    /**
     * Held by reference; getItemCount and binding read it directly, so changes made by the caller
     * appear only after a RecyclerView notify call.
     */
    private List<MyComment> list;

    public Adapter(Context context, List<MyComment> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_comment, parent, false));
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

        private TextView answerCount;
        private TextView date;
        private TextView content;
        private TextView post;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            answerCount = itemView.findViewById(R.id.item_my_comment_answer_count);
            date = itemView.findViewById(R.id.item_my_comment_date);
            content = itemView.findViewById(R.id.item_my_comment_content);
            post = itemView.findViewById(R.id.item_my_comment_post);
        }

        /**
         * Runs on every bind, including for recycled holders, so each text and the click listener
         * are overwritten rather than added to.
         */
        void bindItem(final MyComment item) {
            answerCount.setText("پاسخ: " + item.getAnswerCount());
            // dates come in milliseconds; the calculator expects seconds
            date.setText(PostTimeCal.Calculator(item.getDate() / 1000L) + " پیش");
            content.setText(item.getContent());
            // getPost() must be non-null here, since both the title and the click handler read it.
            post.setText(item.getPost().getTitle());

            // The listener captures this bound item through the final parameter, so a tap opens
            // the post of the row as it was last bound.
            post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) context).transitionTo(MainActivity.Pages.SINGLE_POST, item.getPost().getId());
                }
            });
        }
    }
}
