/*
 * Feeds the home screen's horizontal genre strip. Each Genre becomes a card, sized from the device
 * width, that shows its two names and a background image loaded through the app's Picasso helper.
 * A tap asks the MainActivity to open MORE_POST with the genre's id as text.
 */
package com.ralledor.maxis7567.mrmovie.main.home.genres;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hinext.maxis7567.mstools.DisplayMetricsUtils;
import com.ralledor.maxis7567.mrmovie.R;
import com.ralledor.maxis7567.mrmovie.main.MainActivity;
import com.ralledor.maxis7567.mrmovie.model.Genre;
import com.ralledor.maxis7567.mrmovie.tools.Picasso;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
    private Context context;
    private List<Genre> list;
    private DisplayMetricsUtils displayMetricsUtils;

    public Adapter(Context context, List<Genre> list) {
        this.context = context;
        // Built once here and reused by every onCreateViewHolder call to turn dp into pixels.
        this.displayMetricsUtils = new DisplayMetricsUtils(context);
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gener, parent, false);
        // The width comes from the whole display, not the parent, so each card is the screen width
        // minus four 16dp margins. If 16dp converts to 48 pixels, a 1080-pixel screen gives 1080 −
        // 192 = 888-pixel cards.
        int deviceWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        view.getLayoutParams().width = (deviceWidth) - (displayMetricsUtils.convertDIPToPixels(16) * 4);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int pos) {
        holder.name.setText(list.get(pos).getName());
        holder.en.setText(list.get(pos).getNameEn());
        Picasso.load(list.get(pos).getImage(), holder.bg);
        // The listener keeps the bind-time position. The cast needs the adapter's context to be a
        // MainActivity. An id such as "12" matches none of MorePostFragment's named keys and would
        // fall to its default case, which queries genres=12.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).transitionTo(MainActivity.Pages.MORE_POST, String.valueOf(list.get(pos).getId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView bg;
        private TextView en;
        private TextView name;

        public ViewHolder(View view) {
            super(view);
            bg = view.findViewById(R.id.item_genre_bg);
            name = view.findViewById(R.id.item_genre_name);
            en = view.findViewById(R.id.item_genre_en);
        }
    }
}
