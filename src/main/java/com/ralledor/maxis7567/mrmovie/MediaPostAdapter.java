/*
 * Feeds a RecyclerView with movie and series posts. It picks one of three row layouts from flags
 * set by the chosen constructor, then binds each post's poster, title with year range, rating,
 * season and episode, and dubbing and subtitle icons. Several paths share the list: addList
 * appends pages, onBindViewHolder asks the IPagination listener for more when the last row is
 * bound, and a confirmed watch-list removal deletes the row and notifies the view. A tap opens the
 * post in MainActivity; in watch-list mode a long press offers removal through Api.
 */
package com.ralledor.maxis7567.mrmovie;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralledor.maxis7567.mrmovie.main.MainActivity;
import com.ralledor.maxis7567.mrmovie.model.MediaPost;
import com.ralledor.maxis7567.mrmovie.services.Api;
import com.ralledor.maxis7567.mrmovie.services.volley.LocalError;
import com.ralledor.maxis7567.mrmovie.services.volley.RespondError;
import com.ralledor.maxis7567.mrmovie.services.volley.Response;
import com.ralledor.maxis7567.mrmovie.services.volley.ResponseError;
import com.ralledor.maxis7567.mrmovie.tools.Picasso;
import com.melsavo.ktoastlib.KToast;

import java.util.ArrayList;
import java.util.List;

public class MediaPostAdapter extends RecyclerView.Adapter<MediaPostAdapter.ViewHolder> {

    /**
     * Held by reference, not copied: the first two constructors keep the caller's list, so addList
     * and removals change that list too.
     */
    private List<MediaPost> list;
    private Context context;
    /**
     * Either isVertical or isWatchList selects the vertical row layout; isSeries matters only when
     * both are false.
     */
    private boolean isVertical = false;
    private boolean isSeries = false;
    private boolean isWatchList = false;


    /**
     * Set only by the pagination constructor; while it is null, binding the last row requests
     * nothing.
     */
    private IPagination iPagination;


    public MediaPostAdapter(Context context,List<MediaPost> list,boolean isVertical) {
        this.context = context;
        this.list = list;
        this.isVertical = isVertical;
    }

    public MediaPostAdapter(Context context, List<MediaPost> list, boolean isSeries,boolean isWatchList) {
        this.context = context;
        this.list = list;
        this.isSeries = isSeries;
        this.isWatchList = isWatchList;
    }
    /**
     * Starts empty and is filled through addList, always with the vertical layout.
     */
    public MediaPostAdapter(Context context, IPagination iPagination) {
        this.context = context;
        this.list = new ArrayList<>();
        this.iPagination = iPagination;
        isVertical = true;
    }
    /**
     * Appends after the current rows and notifies just the new range: with 10 rows and 5 new posts
     * the list grows to 15, so the range starts at 15 - 5 = 10 with count 5.
     */
    public void addList(List<MediaPost> list){
        this.list.addAll(list);
        notifyItemRangeInserted(this.list.size()-list.size(),list.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (!isVertical && !isWatchList){
            if (isSeries){

                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mediapost_series,parent,false));
            }
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mediapost_horizantal,parent,false));
        }
        else {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mediapost_vertical,parent,false));
        }



    }

    @Override
    public void onBindViewHolder(MediaPostAdapter.ViewHolder holder, int position) {
        holder.bindItem(list.get(position));
        // Fires on every bind of the last position, not once per page. With an empty list nothing
        // is bound, so no load is triggered from here.
        if (iPagination!=null && position == list.size()-1){
            iPagination.loadMore();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView image;
        private TextView title;
        private TextView subtitle,season,episode,imdb;
        private View icSubed,icDubed;

        /**
         * All three row layouts are searched with the same ids, and bindItem uses every view
         * without null checks, so each layout needs all eight ids.
         */
        public ViewHolder(View itemView) {
            super(itemView);


            image = itemView.findViewById(R.id.item_mediapost_image);
            title = itemView.findViewById(R.id.item_mediapost_title);
            imdb = itemView.findViewById(R.id.item_mediapost_imdb);
            subtitle = itemView.findViewById(R.id.item_mediapost_subtitle);
            season = itemView.findViewById(R.id.item_mediapost_season);
            episode = itemView.findViewById(R.id.item_mediapost_episode);
            icDubed = itemView.findViewById(R.id.item_mediapost_ic_dubed);
            icSubed = itemView.findViewById(R.id.item_mediapost_ic_subed);

        }



        /**
         * Runs on every bind, so each view whose state depends on the item is set in both
         * branches. A new popup menu and new listeners are built for this item each time.
         */
        void bindItem(MediaPost item){
            Picasso.load(item.getImage(),image);


            // The year text starts with a space so it joins the subject. Years 2019, 2020, 2022
            // give " 2019 _ 2022", because only the first and last entries are used; one year
            // gives " 2019", and none leaves just the space.
            String years = " ";
            try {
                if (item.getYears().size()==1){

                    years+=item.getYears().get(0).getName();
                }
                else if (item.getYears().size()>1){

                    years+=item.getYears().get(0).getName()+" _ "+item.getYears().get(item.getYears().size()-1).getName();
                }
            }catch (Exception e){

            }

            title.setText(item.getSubject()+years);
            imdb.setText(item.getImdb());


            subtitle.setBackgroundColor(Color.parseColor("#CD7F32"));
            subtitle.setText("زبان اصلی");

            // A null season hides both badges, even when an episode is set; otherwise both show,
            // with S: and E: prefixes.
            if (item.getSeason() == null){
                season.setVisibility(View.GONE);
                episode.setVisibility(View.GONE);
            }
            else {


                season.setText("S:" + item.getSeason());
                episode.setText("E:" + item.getEpisode());

                season.setVisibility(View.VISIBLE);
                episode.setVisibility(View.VISIBLE);

            }
            subtitle.setVisibility(View.GONE);


            // With no subtitle list both icons are hidden, so a recycled row keeps none of the
            // previous item's.
            if (item.getSubtitle()!=null){

                boolean isZirNevis = false;
                boolean isDublehFarsi = false;
                // Labels are matched as exact strings; each one found turns its icon on, and an
                // item carrying both labels shows both icons.
                for (int i=0;i<item.getSubtitle().size();i++){

                    if (item.getSubtitle().get(i).equals("دوبله فارسی")){

                        isDublehFarsi = true;
                    }

                    if (item.getSubtitle().get(i).equals("زیرنویس")){
                        isZirNevis = true;
                    }

                }

                if (isZirNevis){
                    icSubed.setVisibility(View.VISIBLE);
                }
                else {
                    icSubed.setVisibility(View.GONE);
                }
                if (isDublehFarsi){
                    icDubed.setVisibility(View.VISIBLE);
                }
                else {
                    icDubed.setVisibility(View.GONE);
                }

            }
            else {
                icSubed.setVisibility(View.GONE);
                icDubed.setVisibility(View.GONE);
            }


            // The entry with id 1 is added only in watch-list mode, so elsewhere the popup shown
            // on long press has no items.
            PopupMenu popupMenu = new PopupMenu(context,itemView);
            if (isWatchList) {
                popupMenu.getMenu().add(1,1,1,"خذف از لیست");
            }

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {

                    if (menuItem.getItemId() == 1) {

                        // The request body carries the post id and add set to 0 for this
                        // Api.addToWatchList call.
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("post", item.getId());
                        jsonObject.addProperty("add",0);

                        Api.addToWatchList(context, new Response<JsonObject>() {
                            @Override
                            public void respond(JsonObject jsonObject) {
                                // The position is read when the reply arrives, not at bind time,
                                // because rows may have moved, or this holder been given another
                                // row, while the request was pending. A second removal of the same
                                // row finds it gone and removes nothing.
                                int position = list.indexOf(item);
                                if (position != -1) {
                                    list.remove(position);
                                    notifyItemRemoved(position);
                                }
                                KToast.successToast((Activity) context,"از لیست پخش حذف شد", Gravity.BOTTOM,250, 278);

                            }
                        }, new ResponseError<JsonObject>() {
                            @Override
                            public void error(RespondError<JsonObject> jsonObjectRespondError) {
                                // Server errors and local failures show the same request-failed
                                // warning and leave the row in the list.
                                KToast.warningToast((Activity) context, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
                            }
                        }, new LocalError() {
                            @Override
                            public void error(String errorMessage) {
                                KToast.warningToast((Activity) context, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
                            }
                        },jsonObject);


                    }

                    return false;
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    popupMenu.show();
                    // Consumed where the menu has the removal entry, so the click does not also
                    // open the post.
                    return isWatchList;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps require the adapter's context to be a MainActivity; the KToast calls
                    // likewise cast it to Activity.
                    MainActivity activity = (MainActivity) context;
                    activity.transitionTo(MainActivity.Pages.SINGLE_POST, item.getId());
                }
            });

        }

    }

    public interface IPagination{
        void loadMore();
    }
}
