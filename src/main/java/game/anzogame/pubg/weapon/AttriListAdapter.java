package game.anzogame.pubg.weapon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import game.anzogame.pubg.R;
import game.anzogame.pubg.weapon.entity.AttriBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The sort keys above the weapon list: damage, range, stability and rate of fire (sort types 0 to
 * 3). A tap chooses a key, or clears it when it was the chosen one, then hands the key (as the
 * view's tag) to the click listener.
 */
public class AttriListAdapter extends RecyclerView.Adapter<AttriListAdapter.AttriHolder> {

    /**
     * The index of each label is its sort type, so reordering this array changes the type every
     * key hands to the listener.
     */
    private static final String[] NAMES = {"伤害", "射程", "稳定性", "射速"};

    private Context mContext;
    private View.OnClickListener mOnClickListener;
    private List<AttriBean> mList = new ArrayList<>();

    public AttriListAdapter(Context context, View.OnClickListener onClickListener) {
        mContext = context;
        mOnClickListener = onClickListener;
        for (int i = 0; i < NAMES.length; i++) {
            AttriBean bean = new AttriBean();
            bean.setName(NAMES[i]);
            // The value is stored as text. updateCurrentType finds the chosen key by comparing it
            // with String.valueOf(type).
            bean.setValue(String.valueOf(i));
            mList.add(bean);
        }
    }

    /** Shows the key of a sort type as chosen (-1: none). */
    public void updateCurrentType(int type) {
        // Every key is compared, so at most one stays chosen. -1, or any type outside 0..3, clears
        // them all.
        for (AttriBean bean : mList) {
            bean.setSelect(String.valueOf(type).equals(bean.getValue()));
        }
        notifyDataSetChanged();
    }

    @Override
    public AttriHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttriHolder(LayoutInflater.from(mContext).inflate(R.layout.item_weapon_attri, parent, false));
    }

    @Override
    public void onBindViewHolder(AttriHolder holder, int position) {
        final AttriBean bean = mList.get(position);
        holder.name.setText(bean.getName());
        holder.name.setSelected(bean.isSelect());
        // The listener gets only the view, so it finds the key through this tag; the tag must be
        // set before any tap.
        holder.itemView.setTag(bean);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the loop clears every key. Otherwise a tap on the chosen key would
                // choose it again instead of clearing it.
                boolean select = !bean.isSelect();
                for (AttriBean other : mList) {
                    other.setSelect(false);
                }
                bean.setSelect(select);
                // The bean on the tag already holds the new state when the listener runs, so it
                // can tell a choice from a clear.
                notifyDataSetChanged();
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class AttriHolder extends RecyclerView.ViewHolder {
        TextView name;

        AttriHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }
}
