/*
 * Grid adapter for one filter section: it shows one button per ModeDataBean and tracks a single
 * selected entry by name. A tap stores the tapped name, redraws the grid so only matching names
 * use the normal colors, and then passes the entry to the EventListener. setSelectedName performs
 * the same redraw without a callback.
 */
package game.anzogame.pubg.ui.recordoverview;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import game.anzogame.pubg.R;
import game.anzogame.pubg.model.ModeDataBean;

import java.util.ArrayList;
import java.util.List;

public class FilterItemAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private Context context;

    /**
     * Filled by copying the constructor's list, so later changes to the caller's list do not reach
     * the grid.
     */
    private List<ModeDataBean> data = new ArrayList<>();
    private EventListener eventListener;
    /**
     * Null until a tap or setSelectedName; while it is null, every button uses the disable colors.
     */
    private String selectedName;

    public FilterItemAdapter(Context context, List<ModeDataBean> data, EventListener eventListener) {
        this.context = context;
        this.eventListener = eventListener;
        this.data.addAll(data);
        this.mInflater = LayoutInflater.from(context);
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
        notifyDataSetChanged();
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
            convertView = mInflater.inflate(R.layout.layout_filter_button_item, parent,
                    false);
            holder.cardBg = convertView.findViewById(R.id.card_bg);
            holder.name = convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ModeDataBean modeBean = data.get(position);
        holder.name.setText(modeBean.getName());
        // Compared by name, so every entry sharing the selected name is highlighted.
        if (selectedName != null && selectedName.equals(modeBean.getName())) {
            holder.cardBg.setCardBackgroundColor(context.getResources().getColor(R.color.bt4_normal));
            holder.name.setTextColor(context.getResources().getColor(R.color.bt4_text_normal));
        } else {
            holder.cardBg.setCardBackgroundColor(context.getResources().getColor(R.color.bt4_disable));
            holder.name.setTextColor(context.getResources().getColor(R.color.bt4_text_disable));
        }

        // A new listener is set on every bind, so a recycled view always reports the entry it
        // currently shows.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedName = modeBean.getName();
                notifyDataSetChanged();
                if (eventListener != null) {
                    eventListener.onClick(modeBean);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        public CardView cardBg;
        public TextView name;
    }

    public interface EventListener {
        void onClick(ModeDataBean modeDataBean);
    }
}
