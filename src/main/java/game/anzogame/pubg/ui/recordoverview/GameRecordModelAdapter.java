/*
 * RecyclerView adapter that shows one card per game mode in the record overview. Each bind builds
 * eight stat cells for a GameModelItemAdapter in TYPE_NUM form, writes the mode name and rank,
 * draws one person icon per getMode_num, and wires the more button to open
 * GameRecordDetailActivity. The steam name, server id and season id are set from outside and read
 * only when more is tapped, so their latest values at tap time are what the detail screen
 * receives.
 */
package game.anzogame.pubg.ui.recordoverview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.corelib.widget.NoScrollGridView;
import com.evvenix.support.component.util.ActivityUtils;

import game.anzogame.pubg.R;
import game.anzogame.pubg.beans.GameRecordOverviewBean;
import game.anzogame.pubg.core.UtilsKt;
import game.anzogame.pubg.model.ModeDataBean;
import game.anzogame.pubg.ui.recorddetail.GameRecordDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class GameRecordModelAdapter extends RecyclerView.Adapter<GameRecordModelAdapter.ViewHolder> {
    /**
     * Replaced as a whole by setData. It is a separate list, so clearing it does not touch the
     * caller's list.
     */
    private List<GameRecordOverviewBean.DataBean.ServerBean.ModeBean> data = new ArrayList<>();
    private Context context;
    private String steamName;
    /**
     * Stays empty until set, in which case the detail screen receives empty ids.
     */
    private String serverId = "";
    private String seasonId = "";

    public GameRecordModelAdapter(Context context) {
        this.context = context;
    }

    public void setSteamName(String steamName) {
        this.steamName = steamName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    /**
     * Copies the elements, then redraws every card.
     */
    public void setData(List<GameRecordOverviewBean.DataBean.ServerBean.ModeBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_play_model_card, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Cells are added in this getter order, and that order is how the grid lays them out.
        List<ModeDataBean> gameItems = new ArrayList<>();
        gameItems.add(new ModeDataBean("场数", data.get(position).getGame_num(), "", ""));
        gameItems.add(new ModeDataBean("吃鸡数", data.get(position).getWin_num(), "", ""));
        gameItems.add(new ModeDataBean("前十数", data.get(position).getTen_num(), "", ""));
        gameItems.add(new ModeDataBean("场均击杀", data.get(position).getKill_avg(), "", ""));
        gameItems.add(new ModeDataBean("Rating", data.get(position).getRating(), "", ""));
        gameItems.add(new ModeDataBean("吃鸡率", data.get(position).getWin_rate(), "", ""));
        gameItems.add(new ModeDataBean("前十率", data.get(position).getTen_rate(), "", ""));
        gameItems.add(new ModeDataBean("场均伤害", data.get(position).getDamage_avg(), "", ""));
        // A new grid adapter is created on every bind, so a recycled card never shows another
        // mode's numbers.
        GameModelItemAdapter gameModelItemAdapter = new GameModelItemAdapter(context, GameModelItemAdapter.TYPE_NUM, gameItems);
        holder.grid.setAdapter(gameModelItemAdapter);
        holder.mode_name.setText(data.get(position).getName() + "模式");
        // getRating_rank is parsed as an integer. If parsing or formatting throws, the error is
        // printed and the rank text is left as it was, which on a recycled card is the previous
        // mode's rank.
        try {
            holder.rank.setText("#" + UtilsKt.getRealRankStr(Integer.valueOf(data.get(position).getRating_rank())));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener captures this bind's position, and the server and season ids are read at
        // tap time.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("steam_name", steamName);
                bundle.putString("mode_id", data.get(position).getMode_id());
                bundle.putString("server_id", serverId);
                bundle.putString("season_id", seasonId);
                // The cast requires the context given to this adapter to be an Activity.
                ActivityUtils.next((Activity) context, GameRecordDetailActivity.class, bundle);
            }
        });

        // Cleared first because a recycled holder may still hold icons from an earlier bind; for
        // example, a getMode_num of 4 then leaves exactly four icons.
        holder.mode_image_layout.removeAllViews();
        for (int i = 0; i < data.get(position).getMode_num(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.zhanji_people_ic);
            // A left padding of 6 pixels spaces the icons apart.
            imageView.setPadding(6, 0, 0, 0);
            holder.mode_image_layout.addView(imageView);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        NoScrollGridView grid;
        TextView mode_name;
        private View more;
        LinearLayout mode_image_layout;
        TextView rank;

        public ViewHolder(View view) {
            super(view);
            mode_name = view.findViewById(R.id.mode_name);
            mode_image_layout = view.findViewById(R.id.mode_image_layout);
            rank = view.findViewById(R.id.rank);
            grid = view.findViewById(R.id.grid);
            more = view.findViewById(R.id.more);
        }
    }
}
