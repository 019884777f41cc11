/*
 * Binds weapon entries into RecyclerView rows that show an icon, a name and four stats, and sends
 * row taps either to a detail screen or to the compare selection. The mode is fixed when the
 * adapter is built. When the host activity is a WeaponCompareListActivity, rows show a select
 * toggle and taps go to CompareDataObserverManager. Otherwise rows show an arrow and a tap opens
 * WeaponDetailActivity with the id under "weapon_id". setmList swaps the rows and the highlighted
 * id together, and each row's tag carries the weapon id that the click handler reads back.
 */
package game.anzogame.pubg.weapon;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.GameApplicationContext;
import com.evvenix.support.component.html.TextUtils;
import com.evvenix.support.component.util.ActivityUtils;
import com.bumptech.glide.Glide;

import game.anzogame.pubg.R;
import game.evvenix.pubg.weapon.entity.WeaponListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：武器列表Adapter
 */

public class WeaponListAdapter extends RecyclerView.Adapter<WeaponListAdapter.WeaponHolder> {

    /**
     * The adapter's own list: setmList clears it and copies the elements in, so it never holds the
     * caller's list object itself.
     */
    private List<WeaponListBean.DataBean> mList = new ArrayList<>();

    private Activity mContext;

    /**
     * Set once in the constructor and never changed, so one adapter instance stays in either
     * compare mode or browse mode.
     */
    private boolean isCompare ;

    /**
     * Id of the row drawn as selected; null or empty means no row is highlighted, and a tap on the
     * selected row in compare mode sets it to empty.
     */
    private String selectId ;


    public WeaponListAdapter(Activity context){
        mContext = context ;
        if(mContext instanceof  WeaponCompareListActivity){
            isCompare = true ;
        }
    }


    /**
     * Replaces rows and selection in one step and redraws every row, so a caller that wants no
     * highlight passes an empty selection.
     */
    public void setmList(List<WeaponListBean.DataBean> list,String select){
        selectId = select ;
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public WeaponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_weapon_list, parent, false);
        return new WeaponHolder(view);
    }

    @Override
    public void onBindViewHolder(WeaponHolder holder, int position) {
        // Skips field binding for a position past the list end; the visibility and click setup
        // below still run for that holder.
        if(mList.size() > position){
            WeaponListBean.DataBean dataBean = mList.get(position);
            if(dataBean != null){
                Glide.with(GameApplicationContext.mContext).load(dataBean.getAvatar_url()).placeholder(R.color.b_3).into(holder.icon);
                holder.name.setText(dataBean.getName());
                holder.hit_damage.setText(String.valueOf(dataBean.getHit_damage()));
                // The view named bullet_speed is filled with the fire rate value.
                holder.bullet_speed.setText(String.valueOf(dataBean.getFire_rate()));
                holder.range.setText(String.valueOf(dataBean.getRange()));
                holder.stability.setText(String.valueOf(dataBean.getStability()));
                // The id goes into the tag because the listener below reads it from the clicked
                // view, not from the bound item.
                holder.itemView.setTag(dataBean.getId());

                // Both branches set the state because holders are recycled, so a reused row would
                // otherwise keep a previous row's highlight.
                if(!TextUtils.isEmpty(selectId) &&  selectId.equals(dataBean.getId())){
                    holder.selectBtn.setSelected(true);
                }else {
                    holder.selectBtn.setSelected(false);
                }
            }
        }

        // Visibility is set on every bind, so recycled rows always match the adapter's mode.
        if(isCompare){
            holder.arrow_right.setVisibility(View.GONE);
            holder.selectBtn.setVisibility(View.VISIBLE);
        }else {
            holder.arrow_right.setVisibility(View.VISIBLE);
            holder.selectBtn.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try{
                 // A non-String tag or a failure in the calls below is caught and ignored, leaving
                 // the tap with no effect.
                 String  id = (String) view.getTag();
                    if(isCompare){
                       //再次点击已选中的武器则取消选中
                        if(!TextUtils.isEmpty(selectId) && selectId.equals(id)){
                            selectId = "";
                            CompareDataObserverManager.getInstance().unselectBottom();
                        }else {
                            CompareDataObserverManager.getInstance().selectBottom(id);
                        }
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putString("weapon_id", id);
                        ActivityUtils.next(mContext, WeaponDetailActivity.class, bundle);
                    }
                }catch (Exception e){

                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up each child view once per inflated row so that binding does no findViewById calls.
     */
    public static class WeaponHolder extends RecyclerView.ViewHolder {

        private ImageView icon ;

        private ImageView selectBtn ;

        private TextView name ;

        private TextView hit_damage , bullet_speed ,range ,stability ;

        private ImageView arrow_right ;

        public WeaponHolder(View view ){
            super(view);
            icon = view.findViewById(R.id.icon);
            selectBtn = view.findViewById(R.id.compare_btn);
            arrow_right = view.findViewById(R.id.arrow_right);
            name = view.findViewById(R.id.name);
            hit_damage = view.findViewById(R.id.hit_damage);
            range = view.findViewById(R.id.range);
            stability = view.findViewById(R.id.stability);
            bullet_speed = view.findViewById(R.id.bullet_speed);
        }
    }

}
