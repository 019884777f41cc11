/*
 * Grid adapter for the lines of one quality, each a WQVideoModel shown as a selectable title. The
 * playing mark is stored on the models through setPlaying, and each setter clears all flags before
 * setting one, so at most one line is marked. The constructor marks the line whose URL matches the
 * playing URL when this is the current quality; later taps and setPlayPosByUrl move the mark and
 * redraw.
 */
package com.evvenix.player.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.anzoplayer.R;
import com.evvenix.bean.WQVideoModel;

import java.util.List;

public class QualityItemAdapter extends RecyclerView.Adapter<QualityItemAdapter.MyViewHolder> {
    private List<WQVideoModel> mDatas;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Fixed at construction and used only to decide whether the constructor marks a line.
     */
    private boolean mIsCurrentQuality;
    //这里需要利用接口回调
    public interface OnItemClickListener {
        void onItemClick(MyViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }



    public QualityItemAdapter(Context context, List<WQVideoModel> mDatas,boolean isCurrentPlayQuality,String playUrl) {
        this.context = context;
        this.mDatas = mDatas;
        mIsCurrentQuality = isCurrentPlayQuality;
        // A list that is empty or belongs to another quality keeps its existing flags untouched.
        if(mDatas.size() >0 && mIsCurrentQuality ){
            clearPlayPos();
            int pos = -1;
            // The first line whose URL equals playUrl wins; with no match or an empty playUrl, all
            // flags end up cleared.
            if(!TextUtils.isEmpty(playUrl)){
                for(int i = 0;i<mDatas.size();i++){
                    if(playUrl.equals(mDatas.get(i).getUrl())){
                        pos = i;
                        break;
                    }
                }
            }
            if (pos > -1 ){
                mDatas.get(pos).setPlaying(true);
            }
        }
    }

    public List<WQVideoModel> getDatas() {
        return mDatas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.video_layout_quality_line_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.qualityTitle.setText(mDatas.get(position).getTitle());

        // Tapping the line already playing does nothing. Otherwise the listener runs first,
        // letting the outer adapter clear the previous quality, then this grid marks the tapped
        // line and redraws.
        holder.qualityTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDatas.get(position).isPlaying()) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(holder, position);
                    }

                    setPlayPos(position);
                }
            }
        });

        // Selected state mirrors the playing flag so the view can show which line plays.
        if (mDatas.get(position).isPlaying()) {
            holder.qualityTitle.setSelected(true);
        } else {
            holder.qualityTitle.setSelected(false);
        }
    }

    /**
     * Clears, then sets a single flag; position must be in range whenever the list is non-empty.
     */
    public void setPlayPos(int position) {
        clearPlayPos();
        if (mDatas != null && mDatas.size() > 0) {
            mDatas.get(position).setPlaying(true);
        }
        notifyDataSetChanged();
    }

    public void setPlayPosByUrl(String url){
        clearPlayPos();
        if (mDatas != null && mDatas.size() > 0) {
            // Defaults to 0, so if no line has this URL the first line is marked playing; url must
            // not be null.
            int position = 0;
            for (int i = 0;i<mDatas.size();i++){
                if(url.equals(mDatas.get(i).getUrl())){
                    position = i;
                    break;
                }
            }
            mDatas.get(position).setPlaying(true);
        }
        notifyDataSetChanged();

    }

    /**
     * Does not redraw itself; callers that need the change visible call notifyDataSetChanged.
     */
    public void clearPlayPos() {
        if (mDatas != null && mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                mDatas.get(i).setPlaying(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Unlike clearPlayPos, assumes mDatas is non-null, as the constructor already does.
        return mDatas.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView qualityTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            qualityTitle = (TextView) itemView.findViewById(R.id.quality_line_title);
        }
    }
}
