/*
 * Lists second-level replies under a comment in an AbstractAppListAdapter and keeps at least one
 * row in the list at all times. When a list would be empty, a placeholder CommentBean flagged as
 * an empty view is added, and getView renders it as a GONE row. Real rows build spannable name and
 * content text through FaceImgUtil, show a friendly time and draw the selected comment pressed.
 * Clicks and long clicks go to the ICommentDetailClickListener given at construction.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.listener.ICommentDetailClickListener;
import com.evvenix.module.sns.topic.utils.FaceImgUtil;
import com.evvenix.module.sns.topic.widget.LongClickLinkMovementMethod;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SecondCommentsListAdapter extends AbstractAppListAdapter<CommentBean> {

    private boolean mOpenFromNotify = false; // 是否从push打开


    private static class ViewHolder {
        TextView content;
        TextView name;
        TextView time;
    }

    private ICommentDetailClickListener mItemClickListener = null;
    /**
     * Id of the comment whose content is drawn pressed in getView.
     */
    private String mSelectedId = "";

    public SecondCommentsListAdapter(Context context, ICommentDetailClickListener listener) {
        super(context, new ArrayList<CommentBean>());
        this.mItemClickListener = listener;
    }

    public void setOpenFromNotify(boolean openFromNotify) {
        this.mOpenFromNotify = openFromNotify;
    }

    public void setSelectedId(String mSelectedId) {
        this.mSelectedId = mSelectedId;
    }

    /**
     * The given list is adopted rather than copied, so a placeholder added here also lands in the
     * caller's list; an empty or null list gets exactly one placeholder.
     */
    public void setDataList(List<CommentBean> bean) {
        if (bean != null) {
            this.bean = bean;
            if (this.bean.isEmpty()) {
                addFadeItem();
            }
        } else {
            this.bean = new ArrayList<CommentBean>();
            addFadeItem();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Appends only comments whose id is not already held, comparing against the current list, and
     * any placeholder already in the list stays in place.
     */
    public void addDataList(List<CommentBean> list) {
        if (list != null) {
            for (CommentBean t : list) {
                CommentBean tmp = t;
                for (CommentBean t1 : this.bean) {
                    if (t.getId().equals(t1.getId())) {
                        tmp = null;
                        break;
                    }
                }
                if (tmp != null) {
                    this.bean.add(tmp);
                }
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * 删除后刷新结点
     */
    public void removeItem(int position) {
        // After a removal, an adapter that reports zero rows gets a placeholder again before the
        // refresh.
        bean.remove(position);
        if (this.getCount() == 0) {
            addFadeItem();
        }
        this.notifyDataSetChanged();
    }


    /**
     * 添加一个空的fade item
     */
    private void addFadeItem() {
        // The placeholder is a fresh CommentBean marked as an empty view; getView hides it instead
        // of binding it.
        CommentBean bean = new CommentBean();
        bean.setEmptyView(true);
        this.bean.add(bean);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // The bean, mInflater and mContext fields come from AbstractAppListAdapter; any exception
        // while binding replaces the row with a blank View.
        try {
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.comment_detail_2nd_comment_item,
                        parent, false);
                holder.content = (TextView) view.findViewById(R.id.content);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.time = (TextView) view.findViewById(R.id.time);
                view.setTag(holder);

                // The transparent highlight and link-aware movement method are set once per
                // inflated view, so spans in name and content stay clickable without a coloured
                // flash.
                holder.content.setHighlightColor(ThemeUtil.getTextColor(mContext, R.color.transparent));
                holder.content.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                holder.name.setMovementMethod(LongClickLinkMovementMethod.getInstance());

            } else {
                holder = (ViewHolder) view.getTag();
            }

            final ViewHolder finalHolder = holder;
            final CommentBean commentBean = getList().get(position);
            if (commentBean.isEmptyView()) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);

                // FaceImgUtil builds the displayed text for both the content and the name from the
                // same comment, each with its own mode argument.
                FaceImgUtil SpannableStringUtil = new FaceImgUtil(
                        mContext, holder.content, commentBean, false, 2);
                SpannableStringUtil.loadText();

                FaceImgUtil SpannableStringUtil2 = new FaceImgUtil(
                        mContext, holder.name, commentBean, false, 1);
                SpannableStringUtil2.loadText();


                holder.time.setText(DateUtils.newFriendlyTime(commentBean.getPublish_time()));

                // Only the selected comment is drawn pressed, and every other row is reset because
                // views are recycled.
                if (commentBean.getId().equals(mSelectedId)) {
                    holder.content.setPressed(true);
                } else {
                    holder.content.setPressed(false);
                }

                ThemeUtil.setBackGroundResource(R.attr.bg_list_item, holder.content);
                ThemeUtil.setTextColor(R.attr.t_6, holder.content);
                // Click and long click report the position passed to this getView call; a long
                // click also passes the comment and its content view and returns false, so the
                // event is not consumed.
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SecondCommentsListAdapter.this.mItemClickListener
                                .onCommentItemClick(position);
                    }
                });
                holder.content
                        .setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                SecondCommentsListAdapter.this.mItemClickListener
                                        .onCommentItemLongClick(position, commentBean, finalHolder.content);
                                return false;
                            }
                        });
            }
        } catch (Exception e) {
            view = new View(mContext);
        }


        return view;
    }

}
