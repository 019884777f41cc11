/*
 * Binds article beans to recycled list rows and turns raw string fields into display text. The
 * publish time becomes relative text, the comment count shows only when it is a positive number,
 * and the cover is the first recommended image or is hidden. Each bind replaces the row's click
 * handler, which passes the row position to the listener given at construction.
 */
package com.evvenix.viewtemplet.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.ViewHolder;
import com.evvenix.base.ThemeUtil;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.viewtemplet.bean.AListViewThreeBean;
import com.evvenix.viewtemplet.listener.IAlbumClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The articles of an album (and search results): cover, title, author, time and comment count; a
 * tap on a row goes to the listener with its position.
 */
public class AListViewThreeAdapter extends BaseAdapter {
    private Activity mContext;
    private List<AListViewThreeBean.AListViewThreeItemBean> mList;
    /**
     * May be null; clicks are then ignored.
     */
    private IAlbumClickListener mListener;

    public AListViewThreeAdapter(Activity context, List<AListViewThreeBean.AListViewThreeItemBean> list,
                                 IAlbumClickListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public AListViewThreeBean.AListViewThreeItemBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.vt_alistviewthree_item, parent, false);
        }
        AListViewThreeBean.AListViewThreeItemBean bean = mList.get(position);
        TextView title = ViewHolder.get(v, R.id.title);
        TextView author = ViewHolder.get(v, R.id.user_name);
        TextView time = ViewHolder.get(v, R.id.time);
        TextView comments = ViewHolder.get(v, R.id.comment_count);
        ImageView cover = ViewHolder.get(v, R.id.cover);
        title.setText(bean.getTitle());
        author.setText(bean.getAuthor());
        // An empty publish time shows blank and is never passed to DateUtils.
        time.setText(TextUtils.isEmpty(bean.getPublish_time()) ? "" : DateUtils.newFriendlyTime(bean.getPublish_time()));
        // For example, "12" is shown through the album_comment_count string, while "0", "abc" or
        // "" clear the text; isDigitsOnly keeps parseInt from seeing non-digit text.
        if (!TextUtils.isEmpty(bean.getComment_count()) && TextUtils.isDigitsOnly(bean.getComment_count())
                && Integer.parseInt(bean.getComment_count()) > 0) {
            comments.setText(mContext.getString(R.string.album_comment_count, bean.getComment_count()));
        } else {
            comments.setText("");
        }
        // Only the first cover address is used; a null or empty list hides the image view.
        if (bean.getRecommend_covers() != null && !bean.getRecommend_covers().isEmpty()) {
            cover.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(bean.getRecommend_covers().get(0), cover, GlobalDefine.emptyOption);
        } else {
            cover.setVisibility(View.GONE);
        }
        // Colors are set on every bind, so recycled rows follow the current theme.
        ThemeUtil.setTextColor(R.attr.t_3, title);
        ThemeUtil.setTextColor(R.attr.t_2, author);
        ThemeUtil.setTextColor(R.attr.t_2, time);
        ThemeUtil.setTextColor(R.attr.t_2, comments);
        // Replaced on every bind, so a recycled row reports the position it now shows.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onAlbumItemClick(position);
                }
            }
        });
        return v;
    }
}
