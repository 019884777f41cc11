/*
 * Outer list of a quality picker: one row per quality, each holding a four-column grid of line
 * buttons driven by a QualityItemAdapter. Those inner adapters are cached by quality key so their
 * playing marks survive rebinding. mCurrentQuality tracks the quality being played; it colours
 * that row's header and is saved through SettingUtils when a line in another quality is tapped or
 * updateCurrentPlayLine switches quality. Taps flow from the inner adapter's listener through
 * updateCurrentPlayQuality to this adapter's own OnItemClickListener.
 */
package com.evvenix.player.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.anzoplayer.R;
import com.evvenix.base.SettingUtils;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.VideoQualityModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.MyViewHolder> {

    private Context context;
    private List<VideoQualityModel> mDatas;
    private QualityItemAdapter mQualityItemAdapter;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Quality key of the row being played, compared against VideoQualityModel.getQuality(); equals
     * is called on it, so it must not be null.
     */
    private String mCurrentQuality;
    private String mUrl;
    /**
     * Inner adapter for each quality key, filled as rows are bound; a row not yet bound has no
     * entry.
     */
    private HashMap<String, QualityItemAdapter> mAdapterCache = new HashMap<>();

    public QualityAdapter(Context context, List<VideoQualityModel> datas, String url, String quality) {

        this.context = context;
        this.mDatas = datas;
        this.mUrl = url;
        this.mCurrentQuality = quality;
    }

    /**
     * Marks the line with the given URL as playing in that quality's grid after clearing every
     * other grid. The quality's row must already have been bound so its adapter is cached. An
     * empty quality leaves everything as is; a different quality is also saved and all rows are
     * redrawn to move the highlight.
     */
    public void updateCurrentPlayLine(String url,String quality){
        if(!TextUtils.isEmpty(quality)){
            clearAllPos();
            mAdapterCache.get(quality).setPlayPosByUrl(url);
            mAdapterCache.get(quality).notifyDataSetChanged();
            if(!mCurrentQuality.equals(quality)){
                SettingUtils.setQuality(quality);
                 mCurrentQuality = quality;
                 notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears playing flags in every cached grid without redrawing them; an exception from one
     * entry is swallowed so the loop goes on.
     */
    public void clearAllPos(){
        Iterator<String> iterator = mAdapterCache.keySet().iterator();
        while (iterator.hasNext()) {
            try {
                mAdapterCache.get(iterator.next()).clearPlayPos();
            }catch (Exception e){
            }
        }
    }

    @Override
    public QualityAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QualityAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.video_layout_quality_item, parent, false));
    }

    @Override
    public void onBindViewHolder(QualityAdapter.MyViewHolder holder, final int position) {

        final VideoQualityModel videoQualityModel = mDatas.get(position);
        holder.qualityTitle.setText(videoQualityModel.getQualityTitle());


        // Reusing the cached adapter keeps flags set earlier; a new one is built only on first
        // bind, and it marks the playing URL only if this row is the current quality.
        if(mAdapterCache.containsKey(videoQualityModel.getQuality())){
            mQualityItemAdapter = mAdapterCache.get(videoQualityModel.getQuality());
        }else {
            boolean isplay = false;

            if(mCurrentQuality.equals(videoQualityModel.getQuality())){
                isplay = true;
            }
            mQualityItemAdapter = new QualityItemAdapter(context, videoQualityModel.getVideoLineUrls(),isplay,mUrl);
        }

        mQualityItemAdapter.setOnItemClickListener(new QualityItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QualityItemAdapter.MyViewHolder holder, int line) {
                updateCurrentPlayQuality(videoQualityModel);

                notifyDataSetChanged();

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder, line, position);
                }
            }
        });
        mAdapterCache.put(videoQualityModel.getQuality(),mQualityItemAdapter);
        // The current row's dividers and title use the l_9 and t_25 theme attributes, every other
        // row l_8 and t_23.
        if(mCurrentQuality.equals(videoQualityModel.getQuality())){
            mCurrentQuality = videoQualityModel.getQuality();
            ThemeUtil.setBackGroundColor(R.attr.l_9,holder.rightLineView);
            ThemeUtil.setBackGroundColor(R.attr.l_9,holder.leftLineView);
            ThemeUtil.setTextColor(R.attr.t_25,holder.qualityTitle);
        }else {
            ThemeUtil.setBackGroundColor(R.attr.l_8,holder.rightLineView);
            ThemeUtil.setBackGroundColor(R.attr.l_8,holder.leftLineView);
            ThemeUtil.setTextColor(R.attr.t_23,holder.qualityTitle);
        }
        holder.itemRecyclerView.setAdapter(mQualityItemAdapter);
    }

    /**
     * Acts only on a different quality: clears and redraws the old quality's grid, then stores and
     * saves the new key. Exceptions are swallowed, in which case mCurrentQuality may stay
     * unchanged.
     */
    private void updateCurrentPlayQuality(VideoQualityModel videoQualityModel) {
        if(!mCurrentQuality.equals(videoQualityModel.getQuality())){
            try {
                if(mAdapterCache.get(mCurrentQuality) != null) {
                    mAdapterCache.get(mCurrentQuality).clearPlayPos();
                    mAdapterCache.get(mCurrentQuality).notifyDataSetChanged();
                }
                mCurrentQuality = videoQualityModel.getQuality();
                SettingUtils.setQuality(videoQualityModel.getQuality());
            }catch (Exception e){

            }

        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView qualityTitle;
        TextView rightLineView;
        TextView leftLineView;
        RecyclerView itemRecyclerView;

        public MyViewHolder(View itemView) {
            super(itemView);
            qualityTitle = (TextView) itemView.findViewById(R.id.quality_title);
            itemRecyclerView = (RecyclerView) itemView.findViewById(R.id.quality_line);
            rightLineView = (TextView) itemView.findViewById(R.id.line_right);
            leftLineView = (TextView) itemView.findViewById(R.id.line_left);
            // Line buttons are laid out four per row.
            itemRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        }
    }

    public interface OnItemClickListener {
        /**
         * line is the index within the quality's grid; quality is the row position in this
         * adapter.
         */
        void onItemClick(QualityItemAdapter.MyViewHolder holder, int line, int quality);
    }
}
