/*
 * Shows the purchasable packages as cards with a title and a converted price, and keeps one of
 * them selected. Selection is held in two places that must stay in step: each Package's selected
 * flag, which bindItem reads to choose the green or plain border, and selectedPos, which
 * getSelected() reads. The constructor flags the first package, selectedPos starts at 0, and a row
 * click moves both.
 */
package com.ralledor.maxis7567.mrmovie.main.profile.packages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hinext.maxis7567.mstools.PriceConvertor;
import com.ralledor.maxis7567.mrmovie.R;
import com.ralledor.maxis7567.mrmovie.model.Package;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

    private Context context;
    private List<Package> list;
    public int selectedPos;

    /**
     * Requires a non-empty list, since get(0) throws on an empty one. The selected flag is written
     * into the caller's own Package objects.
     */
    public Adapter(Context context, List<Package> list) {
        this.context = context;
        this.list = list;
        list.get(0).selected = true;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_package, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindItem(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the package at selectedPos; after a tap on row 2, for example, this is list.get(2).
     */
    public Package getSelected() {
        return list.get(selectedPos);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title, price;
        private View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_package_title);
            price = itemView.findViewById(R.id.item_package_price);
            view = itemView.findViewById(R.id.item_package_view);
        }

        void bindItem(Package item) {
            title.setText(item.getTitle());
            price.setText(PriceConvertor.Convert(item.getPrice()));
            if (item.selected) {
                view.setBackgroundResource(R.drawable.shape_border_5_stroke_green);
            } else {
                view.setBackgroundResource(R.drawable.shape_border_5);
            }
            // The listener is set again on every bind because a recycled holder may now show a
            // different item; it captures the item bound here.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it stays correct even if rows shifted
                    // after binding.
                    int pos = getAbsoluteAdapterPosition();
                    // Example: with selectedPos 0, a tap on row 2 clears item 0 and redraws it,
                    // flags item 2 and redraws it, then sets selectedPos to 2. Tapping the
                    // selected row clears and then re-flags it, so it stays selected.
                    list.get(selectedPos).selected = false;
                    notifyItemChanged(selectedPos);
                    item.selected = true;
                    notifyItemChanged(pos);
                    selectedPos = pos;
                }
            });
        }
    }
}
