/*
 * Renders a tree of comments in a RecyclerView, one row per comment with avatar, author, elapsed
 * time and text. Each row hosts an inner list, and a comment with children gets a new
 * CommentAdapter over those children, so nesting goes as deep as the data does. The post id is
 * handed down to every nested adapter, so a reply button at any depth opens DialogPostComment for
 * the same post, with the tapped comment's id as the second id.
 */
package com.ralledor.maxis7567.mrmovie.post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hinext.maxis7567.mstools.PostTimeCal;
import com.ralledor.maxis7567.mrmovie.R;
import com.ralledor.maxis7567.mrmovie.dialog.DialogPostComment;
import com.ralledor.maxis7567.mrmovie.model.Comment;
import com.ralledor.maxis7567.mrmovie.tools.Picasso;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    private Context context;
    private List<Comment> list;
    private int postId;

    public CommentAdapter(Context context, List<Comment> list, int postId) {
        this.context = context;
        this.list = list;
        this.postId = postId;
    }

    @Override
    public CommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentAdapter.ViewHolder holder, int position) {
        // The position indexes straight into the list the constructor received; that list is held
        // by reference, so changing it from outside needs a matching notify call.
        holder.bindItem(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView author;
        private TextView date;
        private TextView content;
        /**
         * Inner list that holds this comment's replies.
         */
        private RecyclerView rec;
        private TextView reply;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_comment_avatar);
            author = itemView.findViewById(R.id.item_comment_author);
            date = itemView.findViewById(R.id.item_comment_date);
            content = itemView.findViewById(R.id.item_comment_content);
            rec = itemView.findViewById(R.id.item_comment_rec);
            reply = itemView.findViewById(R.id.item_comment_reply);
        }

        void bindItem(Comment item) {
            Picasso.load(item.getAvatar(), avatar, R.drawable.img_user_placholder);
            author.setText(item.getAuthor());
            // getDate() is divided by 1000 before being passed to PostTimeCal.Calculator, e.g.
            // 90000 becomes 90, and a fixed Persian suffix is appended to the result.
            date.setText(PostTimeCal.Calculator(item.getDate() / 1000L) + " پیش");
            content.setText(item.getContent());

            reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set again on every bind and captures this bind's item, so a
                    // recycled row never replies to the comment it showed before.
                    new DialogPostComment(context, postId, item.getId()).show();
                }
            });

            // getChildren() must return a list, even an empty one, because size() is called on it;
            // each bind builds a fresh nested adapter rather than reusing one.
            if (item.getChildren().size() != 0) {
                rec.setLayoutManager(new LinearLayoutManager(context));
                rec.setAdapter(new CommentAdapter(context, item.getChildren(), postId));
            } else {
                // recycled holders must not keep the replies of a previous comment
                rec.setAdapter(null);
            }
        }
    }
}
