/*
 * Grid adapter that renders a list of ModeDataBean in one of three looks chosen at construction.
 * TYPE_NUM shows a value and a name, TYPE_IMAGE shows an image loaded with Glide plus its value
 * and name, and TYPE_LABEL shows only the name inside a card. One layout holds the views for all
 * looks, and getView shows the views the current type needs and hides the rest. An empty name or
 * value is displayed as "--".
 */
package game.anzogame.pubg.ui.recordoverview;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.support.component.html.TextUtils;
import com.evvenix.support.component.util.UiUtils;
import com.bumptech.glide.Glide;

import game.anzogame.pubg.R;
import game.anzogame.pubg.model.ModeDataBean;

import java.util.ArrayList;
import java.util.List;

public class GameModelItemAdapter extends BaseAdapter {

    /**
     * Type codes passed to the constructor; any other value makes getView leave the inflated
     * layout unchanged.
     */
    public static final int TYPE_NUM = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_LABEL = 3;

    private LayoutInflater mInflater;

    private List<ModeDataBean> data = new ArrayList<>();
    private int mType;

    public GameModelItemAdapter(Context context, int type, List<ModeDataBean> data) {
        this.mType = type;
        // The list is copied, so the grid keeps its contents even if the caller's list changes.
        this.data.addAll(data);
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.layout_game_model_item, parent,
                    false);
            holder.name = convertView.findViewById(R.id.name);
            holder.icon = convertView.findViewById(R.id.icon);
            holder.num = convertView.findViewById(R.id.num);
            holder.label_name = convertView.findViewById(R.id.label_name);
            holder.label = convertView.findViewById(R.id.label);
            holder.root_view = convertView.findViewById(R.id.root_view);
            holder.icon_value = convertView.findViewById(R.id.icon_value);
            holder.icon_layout = convertView.findViewById(R.id.icon_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ModeDataBean modeData = data.get(position);
        // Each branch sets the visibility of the views it uses and hides the others, because a
        // recycled view may still carry earlier settings.
        if (TYPE_NUM == mType) {
            // The value 15 is converted by UiUtils.dip2px with the view's context and applied as
            // top and bottom padding.
            holder.root_view.setPadding(0, UiUtils.dip2px(holder.root_view.getContext(), 15), 0, UiUtils.dip2px(holder.root_view.getContext(), 15));
            holder.num.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.VISIBLE);
            holder.num.setText(TextUtils.isEmpty(modeData.getValue()) ? "--" : modeData.getValue());
            holder.name.setText(TextUtils.isEmpty(modeData.getName()) ? "--" : modeData.getName());
            holder.icon_layout.setVisibility(View.GONE);
            holder.label.setVisibility(View.GONE);
        } else if (TYPE_IMAGE == mType) {
            holder.root_view.setPadding(0, 0, 0, 0);
            holder.root_view.setBackgroundResource(R.color.transparent);
            holder.icon_layout.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.VISIBLE);
            holder.num.setVisibility(View.GONE);
            holder.label.setVisibility(View.GONE);
            holder.name.setTextColor(holder.name.getContext().getResources().getColor(R.color.t_3));
            holder.icon_value.setText(TextUtils.isEmpty(modeData.getValue()) ? "--" : modeData.getValue());
            // Loaded as a bitmap, with the b_1 color shown while the image loads.
            Glide.with(holder.icon.getContext())
                    .load(modeData.getImg()).asBitmap().placeholder(R.color.b_1).into(holder.icon);
            holder.name.setText(TextUtils.isEmpty(modeData.getName()) ? "--" : modeData.getName());
        } else if (TYPE_LABEL == mType) {
            holder.root_view.setPadding(0, UiUtils.dip2px(holder.root_view.getContext(), 15), 0, UiUtils.dip2px(holder.root_view.getContext(), 15));
            holder.label.setVisibility(View.VISIBLE);
            holder.label_name.setText(TextUtils.isEmpty(modeData.getName()) ? "--" : modeData.getName());
            holder.name.setVisibility(View.GONE);
            holder.icon_layout.setVisibility(View.GONE);
            holder.num.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        public TextView name;
        public TextView num;
        public ImageView icon;
        public CardView label;
        public TextView label_name;
        public LinearLayout root_view;
        public TextView icon_value;
        public View icon_layout;
    }
}
