/*
 * Fills one row of a headshot table as nine cells: position 0 is a name cell and positions 1 to 8
 * are coloured data cells. Each cell takes the TableLineBean at the same index when the list is
 * long enough, otherwise it shows a placeholder. Data cells are tableWidth square and coloured by
 * hit_count. setShowTxt decides whether they show the damage value at full size or a blank swatch
 * at half size.
 */
package game.anzogame.pubg.weapon;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;

import game.anzogame.pubg.R;
import game.evvenix.pubg.weapon.entity.HeadshotTableBean;

import java.util.List;

public class WeaponHeadshotAdapter extends RecyclerView.Adapter<WeaponHeadshotAdapter.AttriHolder> {
    /**
     * View type returned for position 0; it only has to differ from the default type 0 that super
     * returns for every other position.
     */
    private static final int NAME = 375;
    /**
     * 各组件大小
     */
    private int firstWidth;
    /**
     * Row height for every cell, and the width of each data cell.
     */
    private int tableWidth;
    /**
     * 是否显示伤害数值
     */
    private boolean showTxt;

    private Context mContext;

    /**
     * May hold fewer than nine entries; missing positions are bound with a null bean.
     */
    private List<HeadshotTableBean.TableLineBean> tableLineBeanList;

    public WeaponHeadshotAdapter(List<HeadshotTableBean.TableLineBean> tableLineBeanList, Context context, int tableWidth, int firstWidth) {
        this.tableLineBeanList = tableLineBeanList;
        this.mContext = context;
        this.tableWidth = tableWidth;
        this.firstWidth = firstWidth;
    }

    public void setShowTxt(boolean showTxt) {
        this.showTxt = showTxt;
    }

    @Override
    public AttriHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types use the same layout; onBindViewHolder sizes and styles them differently.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_table_attri, parent, false);
        return new AttriHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return NAME;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(AttriHolder holder, int position) {
        HeadshotTableBean.TableLineBean tableLineBean = null;
        if (tableLineBeanList.size() > position) {
            tableLineBean = tableLineBeanList.get(position);
        }

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Height is set before the type check, so the name cell is as tall as the data cells.
        params.height = tableWidth;
        RelativeLayout.LayoutParams valueParam = (RelativeLayout.LayoutParams) holder.value.getLayoutParams();
        if (NAME != getItemViewType(position)) {
            holder.value.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_4));
            params.width = tableWidth;

            if (showTxt) {
                valueParam.width = tableWidth;
                valueParam.height = tableWidth;
                if (tableLineBean != null) {
                    holder.value.setText(tableLineBean.getDamage());
                } else {
                    holder.value.setText("-");
                }
            } else {
                // Without text the swatch is half the cell, so tableWidth 80 gives a 40 by 40
                // colour block.
                valueParam.width = tableWidth / 2;
                valueParam.height = tableWidth / 2;
                holder.value.setText("");
            }

            // Grey is the fallback: hit_count 1 to 4 picks one of four colours, and any other
            // value or a missing bean keeps the grey.
            int color = Color.parseColor("#565656");
            if (tableLineBean != null) {
                switch (tableLineBean.getHit_count()) {
                    case 1:
                        color = Color.parseColor("#ef4545");
                        break;
                    case 2:
                        color = Color.parseColor("#ffb400");
                        break;
                    case 3:
                        color = Color.parseColor("#b4b4b4");
                        break;
                    case 4:
                        color = Color.parseColor("#565656");
                        break;
                    default:
                        break;
                }
            }
            holder.value.setBackgroundColor(color);

        } else {
            if (tableLineBean != null) {
                holder.value.setText(tableLineBean.getName());
            }
            // The name cell wraps to at most two lines with an ellipsis, has no background colour,
            // and is firstWidth wide.
            holder.value.setMaxLines(2);
            holder.value.setEllipsize(TextUtils.TruncateAt.END);
            holder.value.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_6));
            holder.value.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            valueParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            valueParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.width = firstWidth;
        }
    }

    @Override
    public int getItemCount() {
        // Always nine cells whatever the list size: one name cell and eight data cells.
        return 9;
    }

    public static class AttriHolder extends RecyclerView.ViewHolder {

        private RelativeLayout attri;
        private TextView value;

        public AttriHolder(View itemView) {
            super(itemView);
            attri = (RelativeLayout) itemView.findViewById(R.id.attri);
            value = (TextView) itemView.findViewById(R.id.value);
        }
    }

}
