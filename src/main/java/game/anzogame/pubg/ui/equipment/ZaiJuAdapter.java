/*
 * Renders a flat list of FangJuBeans rows as two kinds of row: rows whose type is 1 are section
 * titles, and all others are vehicle entries with an image, short name, summary, utility and
 * performance. getItemViewType reads the type straight from each row, and onCreateViewHolder and
 * onBindViewHolder both branch on the same value, so the holder cast during binding matches the
 * row. setData replaces the whole list and redraws it.
 */
package game.anzogame.pubg.ui.equipment;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.GameApplicationContext;
import com.bumptech.glide.Glide;

import game.anzogame.pubg.R;
import game.anzogame.pubg.beans.FangJuBeans;

import java.util.ArrayList;
import java.util.List;

public class ZaiJuAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list; setData copies the caller's elements in, so later changes to the
     * caller's list do not change these rows.
     */
    private List<FangJuBeans.DataBean.ItemsBean> data = new ArrayList<>();

    /**
     * Clears before adding, so each call replaces the rows rather than appending; an empty list
     * leaves zero rows and a null list throws from addAll.
     */
    public void setData(List<FangJuBeans.DataBean.ItemsBean> list) {
        this.data.clear();
        this.data.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only the value 1 selects the title layout; every other type value falls through to the
        // vehicle layout.
        if (viewType == 1) {
            holder = new TitleViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_equipment_title, parent, false));
        } else {
            holder = new DataViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_zaiju, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FangJuBeans.DataBean.ItemsBean bean = data.get(position);
        // Same test as in onCreateViewHolder, so the cast below matches the holder built for this
        // position.
        if (1 == getItemViewType(position)) {
            TitleViewHolder title = (TitleViewHolder) holder;
            title.title.setText(bean.getName());
            // The title layout also holds column labels; they are hidden so a section row shows
            // only the category name.
            title.name.setVisibility(View.GONE);
            title.damage_reduction.setVisibility(View.GONE);
            title.durability.setVisibility(View.GONE);
            title.weight.setVisibility(View.GONE);
            title.capacity.setVisibility(View.GONE);
        } else {
            DataViewHolder item = (DataViewHolder) holder;
            item.name.setText(bean.getShort_name());
            item.desc.setText(bean.getSummary());

            item.utility.setText(bean.getUtility());
            item.performance.setText(bean.getPerformance());
            // Loads the avatar through the application context and shows the color resource until
            // the bitmap arrives; loading into a recycled ImageView replaces any request still
            // pending on it.
            Glide.with(GameApplicationContext.mContext)
                    .load(bean.getAvatar_url())
                    .asBitmap()
                    .placeholder(R.color.b_1)
                    .into(item.image);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the bean itself: the fragment sets its synthetic title rows to 1,
        // while server items keep whatever type they were parsed with.
        return data.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up every view in the shared title layout so binding can hide the label columns.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView capacity, damage_reduction, durability, weight, name, title;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            name = itemView.findViewById(R.id.name);
            capacity = itemView.findViewById(R.id.capacity);
            damage_reduction = itemView.findViewById(R.id.damage_reduction);
            durability = itemView.findViewById(R.id.durability);
            weight = itemView.findViewById(R.id.weight);

        }
    }

    /**
     * Holds the views for one vehicle row, filled from the short name, summary, utility,
     * performance and avatar URL.
     */
    class DataViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, desc, utility, performance;

        public DataViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            desc = itemView.findViewById(R.id.desc);
            utility = itemView.findViewById(R.id.utility);
            performance = itemView.findViewById(R.id.performance);
        }
    }
}
