/*
 * Binds a flat list of equipment rows to a RecyclerView, choosing between two row layouts by each
 * item's type field. Type 1 is a category header and any other value is an item card. Headers
 * reuse the shared equipment title layout with its stat columns hidden. Item cards show the short
 * name, the compatible weapons, the summary with the utility, and an image loaded through Glide.
 * setData replaces the list and redraws every row.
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

public class PeiJianAdapter extends RecyclerView.Adapter {

    /**
     * setData copies rows into this list, so later changes to the caller's list do not reach the
     * adapter.
     */
    private List<FangJuBeans.DataBean.ItemsBean> data = new ArrayList<>();

    public void setData(List<FangJuBeans.DataBean.ItemsBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 selects the header layout. Every other type value gets the item card layout.
        if (viewType == 1) {
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_equipment_title, parent, false));
        } else {
            return new DataViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_peijian, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FangJuBeans.DataBean.ItemsBean itemsBean = data.get(position);

        // The view type is read from the same row that onCreateViewHolder used, so the cast below
        // matches the holder that was built.
        int itemViewType = getItemViewType(position);
        if (1 == itemViewType) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.title.setText(itemsBean.getName());
            // These stat columns belong to the shared title layout and are hidden here, so a
            // header shows only the category name.
            titleViewHolder.name.setVisibility(View.GONE);
            titleViewHolder.damage_reduction.setVisibility(View.GONE);
            titleViewHolder.durability.setVisibility(View.GONE);
            titleViewHolder.weight.setVisibility(View.GONE);
            titleViewHolder.capacity.setVisibility(View.GONE);
        } else {
            DataViewHolder dataViewHolder = (DataViewHolder) holder;
            dataViewHolder.name.setText(itemsBean.getShort_name());
            // Puts a fixed label in front of the attachable weapons text.
            dataViewHolder.desc.setText("适用武器：" + itemsBean.getAttachable_weapons());
            // Summary and utility share one view on separate lines. Through string concatenation,
            // a null value appears as the text null.
            dataViewHolder.sub_desc.setText(itemsBean.getSummary() + "\n" + itemsBean.getUtility());
            // Loads the image as a bitmap through the application context, showing colour b_1
            // until the load finishes.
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

    class DataViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView desc;
        TextView sub_desc;

        public DataViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
            desc = (TextView) itemView.findViewById(R.id.desc);
            sub_desc = (TextView) itemView.findViewById(R.id.sub_desc);
        }
    }

    /**
     * Holds the views of the shared title layout. Only title gets text; the other views exist so
     * they can be hidden.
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
