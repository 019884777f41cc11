package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.FacePackageListBean;
import com.evvenix.module.sns.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The strip of face packages under the emoji panel: one icon a package, the chosen one marked.
 */
public class EmojiIconAdapter extends RecyclerView.Adapter<EmojiIconAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(FacePackageListBean.FacePackageItemBean facePackageItemBean, int position);
    }

    private final Context mContext;
    private final FacePackageListBean mFacePackageListBean;
    private OnItemClickListener mListener;
    /**
     * Position of the marked package; the first package starts marked.
     */
    private int mSelected = 0;

    public EmojiIconAdapter(Context context, FacePackageListBean facePackageListBean) {
        mContext = context;
        mFacePackageListBean = facePackageListBean;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.emoji_icon_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final FacePackageListBean.FacePackageItemBean item = mFacePackageListBean.getData().get(position);
        // The default package uses the built-in drawable instead of loading its icon_url.
        if (item.isDefault()) {
            holder.icon.setImageResource(R.drawable.default_face);
        } else {
            ImageLoader.getInstance().displayImage(item.getIcon_url(), holder.icon, GlobalDefine.emptyOption);
        }
        // Both branches set the background because holders are recycled. Without the else, a
        // reused row would keep the mark of its previous position. 0 clears it to transparent.
        if (position == mSelected) {
            ThemeUtil.setBackGroundColor(R.attr.b_2, holder.itemView);
        } else {
            holder.itemView.setBackgroundColor(0);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark moves and every row is rebound before the listener hears of the click.
                mSelected = position;
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onItemClick(item, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null bean or a null data list counts as no packages.
        return mFacePackageListBean == null || mFacePackageListBean.getData() == null ? 0
                : mFacePackageListBean.getData().size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.emoji_icon);
        }
    }
}
