/*
 * Feeds a RecyclerView from a flat list of equipment rows in which type 1 marks a category header
 * and any other type marks an item. Headers use the shared equipment title layout with every stat
 * column hidden. Item rows use their own layout and show the short name, the summary, the utility
 * text in the view with id time, and an image loaded through Glide. setData swaps in a new list
 * and refreshes all rows.
 */
package game.anzogame.pubg.ui.equipment;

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

public class XiaoHaoPinAdapter extends RecyclerView.Adapter {

    /**
     * Holds its own copy of the rows. setData clears it and adds the caller's rows, so later edits
     * to the caller's list are not seen.
     */
    private List<FangJuBeans.DataBean.ItemsBean> data = new ArrayList<>();

    public void setData(List<FangJuBeans.DataBean.ItemsBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The value 1 is the only header type. Any other value builds an item row from
        // layout_item_xiaohaopin.
        if (viewType == 1) {
            return new XiaoHaoPinAdapter.TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_equipment_title, parent, false));
        } else {
            return new XiaoHaoPinAdapter.DataViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_xiaohaopin, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FangJuBeans.DataBean.ItemsBean itemsBean = data.get(position);

        // The type comes from the same row that chose the holder in onCreateViewHolder, so the
        // casts below match.
        int itemViewType = getItemViewType(position);
        if (1 == itemViewType) {
            XiaoHaoPinAdapter.TitleViewHolder titleViewHolder = (XiaoHaoPinAdapter.TitleViewHolder) holder;
            titleViewHolder.title.setText(itemsBean.getName());
            // A header reuses the title layout but hides every stat column, leaving only the
            // category name visible.
            titleViewHolder.name.setVisibility(View.GONE);
            titleViewHolder.damage_reduction.setVisibility(View.GONE);
            titleViewHolder.durability.setVisibility(View.GONE);
            titleViewHolder.weight.setVisibility(View.GONE);
            titleViewHolder.capacity.setVisibility(View.GONE);
        } else {
            XiaoHaoPinAdapter.DataViewHolder dataViewHolder = (XiaoHaoPinAdapter.DataViewHolder) holder;
            dataViewHolder.name.setText(itemsBean.getShort_name());
            dataViewHolder.desc.setText(itemsBean.getSummary());
            // The view called time shows the item's utility text.
            dataViewHolder.time.setText(itemsBean.getUtility());
            // Glide is given the application context, so the image request is not tied to any
            // activity. Colour b_1 fills the view until the bitmap arrives.
            Glide.with(GameApplicationContext.mContext).load(itemsBean.getAvatar_url()).asBitmap().placeholder(R.color.b_1).into(dataViewHolder.image);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Item row views. They are looked up once here so binding does not search the layout again.
     */
    class DataViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView desc;
        TextView time;

        public DataViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
            desc = (TextView) itemView.findViewById(R.id.desc);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }

    /**
     * Mirrors the shared title layout's views. Only title is filled; the other views are kept so
     * binding can hide them.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView name;
        TextView capacity;
        TextView damage_reduction;
        TextView durability;
        TextView weight;

        public TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            name = (TextView) itemView.findViewById(R.id.name);
            capacity = (TextView) itemView.findViewById(R.id.capacity);
            damage_reduction = (TextView) itemView.findViewById(R.id.damage_reduction);
            durability = (TextView) itemView.findViewById(R.id.durability);
            weight = (TextView) itemView.findViewById(R.id.weight);
        }
    }

}
