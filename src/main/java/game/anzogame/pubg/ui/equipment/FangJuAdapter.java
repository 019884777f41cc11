/*
 * Binds a flat list of armour items to two row layouts, taking the row kind from each item's type:
 * 1 makes a title row, and any other value makes an item row with an icon. Both kinds pass each of
 * the four figure columns through showColumn, so a column is hidden by the same empty test in
 * either kind. The adapter keeps its own list, which setData refills.
 */
package game.anzogame.pubg.ui.equipment;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

/**
 * The armour table: a title row (type 1) per sub-category whose column heads (capacity, damage
 * reduction, durability, weight) show only for the figures its first item has, then a row per item
 * with the same columns.
 */
public class FangJuAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list. setData copies into it, so later changes to the caller's list reach
     * the table only through another setData call.
     */
    private List<FangJuBeans.DataBean.ItemsBean> data = new ArrayList<>();

    public void setData(List<FangJuBeans.DataBean.ItemsBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is a title row; every other type gets an item row.
        if (viewType == 1) {
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_equipment_title, parent, false));
        } else {
            return new DataViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_fangju, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FangJuBeans.DataBean.ItemsBean itemsBean = data.get(position);
        if (1 == getItemViewType(position)) {
            TitleViewHolder title = (TitleViewHolder) holder;
            title.title.setText(itemsBean.getName());
            // The name head shows whatever figures the title has.
            title.name.setVisibility(View.VISIBLE);
            // A null text leaves the head the layout gave the column; only its visibility follows
            // the title's figure.
            showColumn(title.capacity, itemsBean.getCapacity(), null);
            showColumn(title.damage_reduction, itemsBean.getDamage_reduction(), null);
            showColumn(title.durability, itemsBean.getDurability(), null);
            showColumn(title.weight, itemsBean.getWeight(), null);
        } else {
            DataViewHolder item = (DataViewHolder) holder;
            item.name.setText(itemsBean.getShort_name());
            // Item rows write the figure itself into the column.
            showColumn(item.capacity, itemsBean.getCapacity(), itemsBean.getCapacity());
            showColumn(item.damage_reduction, itemsBean.getDamage_reduction(), itemsBean.getDamage_reduction());
            showColumn(item.durability, itemsBean.getDurability(), itemsBean.getDurability());
            showColumn(item.weight, itemsBean.getWeight(), itemsBean.getWeight());
            // Glide loads with the application context, so the load isn't tied to an activity.
            // asBitmap draws a still image, with the b_1 colour shown until it arrives.
            Glide.with(GameApplicationContext.mContext).load(itemsBean.getAvatar_url()).asBitmap().placeholder(R.color.b_1).into(item.image);
        }
    }

    /** A column shows when its figure is there; item rows put the figure in it, title rows keep their head. */
    private void showColumn(TextView column, String figure, String text) {
        // Visibility is set both ways on every bind because holders are reused: a column hidden
        // for one row would otherwise stay hidden for the next. Null and empty figures both hide
        // it.
        column.setVisibility(TextUtils.isEmpty(figure) ? View.GONE : View.VISIBLE);
        if (text != null) {
            column.setText(text);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind comes from the item's own type, so the order of the list decides where
        // titles fall.
        return data.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class DataViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, capacity, damage_reduction, durability, weight;

        public DataViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so binding doesn't search the layout again.
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            capacity = itemView.findViewById(R.id.capacity);
            damage_reduction = itemView.findViewById(R.id.damage_reduction);
            durability = itemView.findViewById(R.id.durability);
            weight = itemView.findViewById(R.id.weight);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView title, name, capacity, damage_reduction, durability, weight;

        public TitleViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            name = itemView.findViewById(R.id.name);
            capacity = itemView.findViewById(R.id.capacity);
            damage_reduction = itemView.findViewById(R.id.damage_reduction);
            durability = itemView.findViewById(R.id.durability);
            weight = itemView.findViewById(R.id.weight);
        }
    }
}
