/*
 * Builds each assistant message row according to the message's type string: "textlink", "image",
 * "template" or "vipmsg". getView reuses a cached ViewHolder and empties textImageLayout, then
 * bindDataToView fills the row and sets visibilities for the chosen type. The constructor requests
 * advert data under one key, and getAdvertView builds a view from slot 0 of that key. Adverts are
 * appended to the text or image container and tagged with Boolean true, so later binds can tell an
 * advert from content. Taps on links and entries pass the link's type and data to the
 * IMessageItemClickListener.
 */
package com.evvenix.module.sns.topic.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.bean.LinkBean;
import com.evvenix.bean.MessageBean;
import com.evvenix.bean.ShowItemBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.listener.IMessageItemClickListener;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 新消息提醒
 */
public class MessageAssistantListAdapter extends AbstractAppListAdapter<MessageBean> {


    /**
     * Every click handler calls this directly, so it must be non-null by the time rows are tapped.
     */
    private IMessageItemClickListener messageItemClickListener;

    /**
     * Compared with equals against getType(); any other type leaves the text layout hidden and the
     * emptied image container with no children.
     */
    private final String TYPE_LINK = "textlink";
    private final String TYPE_IMAGE = "image";
    private final String TYPE_TEMPLATE = "template";
    private final String TYPE_VIP_MSG = "vipmsg";
    /**
     * Created in the constructor, which requests data under the same key that getAdvertView reads.
     */
    private AdvertManager advertManager;

    public MessageAssistantListAdapter(Context context, IMessageItemClickListener itemClick) {
        super(context, new ArrayList<MessageBean>());
        messageItemClickListener = itemClick;
        advertManager = new AdvertManager(mContext);
        advertManager.requstAdvertData("ZYXB_MODE");
    }

    /**
     * Replaces the inherited bean field with the given list; a null list is ignored and the
     * current rows stay.
     */
    public void setDataList(List<MessageBean> bean) {
        if (bean != null) {
            this.bean = bean;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return getList().size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.message_assistant_item, null);
            holder = new ViewHolder();
            holder.timeTextView = (TextView) convertView.findViewById(R.id.msg_time);
            holder.textLayout = (LinearLayout) convertView.findViewById(R.id.msg_text_layout);
            holder.textImageLayout = (LinearLayout)convertView.findViewById(R.id.msg_image_text_layout);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.msg_content);
            holder.linkTextView = (TextView) convertView.findViewById(R.id.msg_link);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image, template and VIP branches add views on each bind, so a recycled row would
        // pile up old content without this clear.
        holder.textImageLayout.removeAllViews();

        final MessageBean messageBean = getList().get(position);
        bindDataToView(holder, messageBean);

        return convertView;
    }

    private void bindDataToView(ViewHolder holder, final MessageBean messageBean) {
        holder.timeTextView.setText(DateUtils.newFriendlyTime(messageBean.getCreate_time()));
        // Preset from whether a link text exists; the textlink branch overrides this afterwards.
        if (messageBean.getLink() != null && messageBean.getLink().getText() != null) {
            holder.linkTextView.setVisibility(View.VISIBLE);
        } else {
            holder.linkTextView.setVisibility(View.GONE);
        }
        // Hidden by default; only the textlink branch shows it again at the end.
        holder.textLayout.setVisibility(View.GONE);
        //普通消息+跳转
        if (TYPE_LINK.equals(messageBean.getType())) {
            holder.contentTextView.setText(messageBean.getText().trim());
            // With a non-empty link text, the link is shown and any advert left on the last child
            // is removed. Without one, the link is hidden and an advert is appended instead.
            if (messageBean.getLink() != null && !TextUtils.isEmpty(messageBean.getLink().getText())) {
                holder.linkTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageItemClickListener.onItemClick(messageBean.getLink().getType(), messageBean.getLink().getData());
                    }
                });
                holder.linkTextView.setText(messageBean.getLink().getText().trim());
                holder.linkTextView.setVisibility(View.VISIBLE);

                holder.textImageLayout.setVisibility(View.GONE);

                try {
                    // The last child counts as an advert only when its tag is Boolean true. A
                    // non-Boolean tag throws, and the empty catch swallows it, leaving the row
                    // unchanged.
                    View advertView = holder.textLayout.getChildAt(holder.textLayout.getChildCount() - 1);
                    if (advertView != null && advertView.getTag() != null && ((Boolean) advertView.getTag()).booleanValue()) {
                        holder.textLayout.removeView(advertView);
                    }
                } catch (Exception e) {

                }

            } else {
                holder.textImageLayout.setVisibility(View.GONE);
                holder.linkTextView.setVisibility(View.GONE);

                try {
                    View advertView = holder.textLayout.getChildAt(holder.textLayout.getChildCount() - 1);
                    // ViewGroup.getChildAt returns null for an out-of-range index, so an empty
                    // text layout gets no advert. The tag test prevents a second advert when the
                    // row already has one.
                    if (advertView != null && (advertView.getTag() == null || !((Boolean) advertView.getTag()).booleanValue())) {
                        advertView = getAdvertView();
                        if (advertView != null) {
                            advertView.setTag(true);
                            holder.textLayout.addView(advertView);
                        }
                    }
                } catch (Exception e) {

                }
            }
            holder.textLayout.setVisibility(View.VISIBLE);
        }
        //图文消息+跳转
        else if (TYPE_IMAGE.equals(messageBean.getType())) {
            holder.textLayout.setVisibility(View.GONE);
            holder.textImageLayout.setVisibility(View.VISIBLE);

            // Entry 0 is drawn as the header, with its title and image. Later entries use the item
            // layout, and an entry with an empty image hides its icon.
            for (int i = 0; i < messageBean.getData().size(); i++) {

                View dataView = LayoutInflater.from(mContext).inflate(R.layout.message_assistant_data_item, null);

                TextView dataTitle = (TextView) dataView.findViewById(R.id.msg_title);
                ImageView dataIcon = (ImageView) dataView.findViewById(R.id.msg_icon);
                TextView dataHeaderTitle = (TextView) dataView.findViewById(R.id.msg_data_title);
                ImageView dataHeaderIcon = (ImageView) dataView.findViewById(R.id.msg_data_icon);
                LinearLayout headerLayout = (LinearLayout) dataView.findViewById(R.id.msg_data_header);
                RelativeLayout itemLayout = (RelativeLayout) dataView.findViewById(R.id.msg_data_item);

                if (i == 0) {
                    headerLayout.setVisibility(View.VISIBLE);
                    itemLayout.setVisibility(View.GONE);
                    dataHeaderTitle.setText(messageBean.getData().get(i).getTitle());
                    dataHeaderIcon.setImageBitmap(null);
                    ImageLoader.getInstance().displayImage(messageBean.getData().get(i).getImage(), dataHeaderIcon, GlobalDefine.topicImageOption);
                } else {
                    headerLayout.setVisibility(View.GONE);
                    itemLayout.setVisibility(View.VISIBLE);
                    dataTitle.setText(messageBean.getData().get(i).getTitle());
                    dataIcon.setImageBitmap(null);
                    try {
                        String image = messageBean.getData().get(i).getImage();
                        if (TextUtils.isEmpty(image)) {
                            dataIcon.setVisibility(View.GONE);
                        } else {
                            dataIcon.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(image, dataIcon, GlobalDefine.topicImageOption);
                        }
                    } catch (Exception e) {

                    }
                }

                // Copies the loop index into a final local so the anonymous listener can capture
                // it.
                final int finalI = i;
                dataView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageItemClickListener.onItemClick(messageBean.getData().get(finalI).getLink().getType(), messageBean.getData().get(finalI).getLink().getData());
                    }
                });
                holder.textImageLayout.addView(dataView);
            }

            try {
                // textImageLayout was emptied in getView, so its last child here is the last data
                // entry. An advert is therefore appended whenever there is at least one entry and
                // getAdvertView returns a view.
                View advertView = holder.textImageLayout.getChildAt(holder.textImageLayout.getChildCount() - 1);
                if (advertView != null && (advertView.getTag() == null || !((Boolean) advertView.getTag()).booleanValue())) {
                    advertView = getAdvertView();
                    if (advertView != null) {
                        advertView.setTag(true);
                        holder.textImageLayout.addView(advertView);
                    }
                }
            } catch (Exception e) {

            }

        }
        //模板消息
        else if (TYPE_TEMPLATE.equals(messageBean.getType())) {
            holder.textLayout.setVisibility(View.GONE);
            holder.textImageLayout.setVisibility(View.VISIBLE);
            View dataView = LayoutInflater.from(mContext).inflate(R.layout.message_content_item, null);

            TextView titleTextView = (TextView) dataView.findViewById(R.id.title);
            TextView timeTextView = (TextView) dataView.findViewById(R.id.content_time);
            TextView textTextView = (TextView) dataView.findViewById(R.id.content_text);
            TextView itemsTextView = (TextView) dataView.findViewById(R.id.content_items);
            TextView noticeTextView = (TextView) dataView.findViewById(R.id.content_notice);
            TextView linkTextView = (TextView) dataView.findViewById(R.id.link);

            // Content type "2" shows text, show_items and the message link text. Types "1", "3"
            // and "4" show the notice with a fixed link label. Any other content type inflates the
            // view but leaves its defaults. In both handled branches the link click does nothing
            // when getLink() is null.
            if ("2".equals(messageBean.getMsg_content().getType())) {
                noticeTextView.setVisibility(View.GONE);
                textTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(messageBean.getTitle());

                LinkBean linkBean = messageBean.getLink();
                if (linkBean != null) {
                    linkTextView.setText(linkBean.getText());
                }

                timeTextView.setText(messageBean.getMsg_content().getTime());
                textTextView.setText(messageBean.getMsg_content().getText());

                // Each item becomes "name：value", joined by newlines with none after the last. For
                // example, two items give "A：1\nB：2". A null list blanks the field.
                ArrayList<ShowItemBean> showItems = messageBean.getMsg_content().getShow_items();
                if (showItems != null) {
                    StringBuilder itemsStr = new StringBuilder();
                    for (int i = 0; i < showItems.size(); i++) {
                        itemsStr.append(showItems.get(i).getName()).append("：").append(showItems.get(i).getValue());
                        if (i != showItems.size() - 1) {
                            itemsStr.append("\n");
                        }
                    }
                    itemsTextView.setText(itemsStr.toString());
                } else {
                    itemsTextView.setText("");
                }
                linkTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (messageBean.getLink() != null) {
                            messageItemClickListener.onItemClick(messageBean.getLink().getType(), messageBean.getLink().getData());
                        }
                    }
                });

            } else if ("1".equals(messageBean.getMsg_content().getType())
                    || "3".equals(messageBean.getMsg_content().getType())
                    || "4".equals(messageBean.getMsg_content().getType())) {
                noticeTextView.setVisibility(View.VISIBLE);
                textTextView.setVisibility(View.GONE);
                titleTextView.setText(messageBean.getTitle());
                // The link label is a fixed string here, not the message link's text.
                linkTextView.setText("点击查看详情");
                timeTextView.setText(messageBean.getMsg_content().getTime());
                noticeTextView.setText(messageBean.getMsg_content().getNotice());
                // For these content types the main text goes into the items view, because the text
                // view is hidden.
                itemsTextView.setText(messageBean.getMsg_content().getText());

                linkTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (messageBean.getLink() != null) {
                            messageItemClickListener.onItemClick(messageBean.getLink().getType(), messageBean.getLink().getData());
                        }
                    }
                });
            }

            // Added for every content type, including unhandled ones that keep the layout's
            // defaults.
            holder.textImageLayout.addView(dataView);

        }
        //VIP消息
        else if (TYPE_VIP_MSG.equals(messageBean.getType())) {
            holder.textLayout.setVisibility(View.GONE);
            holder.textImageLayout.setVisibility(View.VISIBLE);
            View dataView = LayoutInflater.from(mContext).inflate(R.layout.message_content_item, null);

            TextView titleTextView = (TextView) dataView.findViewById(R.id.title);
            TextView timeTextView = (TextView) dataView.findViewById(R.id.content_time);
            TextView textTextView = (TextView) dataView.findViewById(R.id.content_text);
            TextView itemsTextView = (TextView) dataView.findViewById(R.id.content_items);
            TextView noticeTextView = (TextView) dataView.findViewById(R.id.content_notice);
            TextView linkTextView = (TextView) dataView.findViewById(R.id.link);
            View lineView = dataView.findViewById(R.id.link_line);

            titleTextView.setText(messageBean.getTitle());
            timeTextView.setText(messageBean.getMsg_content().getTime());
            itemsTextView.setText(messageBean.getMsg_content().getText());

            // VIP rows show the title, time and text only; the notice and extra text views are
            // always hidden.
            noticeTextView.setVisibility(View.GONE);
            textTextView.setVisibility(View.GONE);

            LinkBean linkBean = messageBean.getLink();
            // The link appears only with a non-empty text. Otherwise the divider becomes
            // INVISIBLE, which keeps its space, while the link becomes GONE.
            if (linkBean != null && !TextUtils.isEmpty(linkBean.getText())) {
                lineView.setVisibility(View.VISIBLE);
                linkTextView.setVisibility(View.VISIBLE);
                linkTextView.setText(linkBean.getText());
                linkTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageItemClickListener.onItemClick(messageBean.getLink().getType(), messageBean.getLink().getData());
                    }
                });
            } else {
                lineView.setVisibility(View.INVISIBLE);
                linkTextView.setVisibility(View.GONE);
            }
            holder.textImageLayout.addView(dataView);
        }
    }

    /**
     * Returns null when the advert has no usable text, and callers then add nothing.
     */
    public View getAdvertView() {
        View advertView = LayoutInflater.from(mContext).inflate(R.layout.admin_advert_layout, null);
        TextView advertTextView = (TextView) advertView.findViewById(R.id.advert_desc);

        final AdvertDetailBean advertData = advertManager.getAdvertData("ZYXB_MODE", 0);
        String content = "";
        try {
            // The text comes from the first txt of the first material. A null advert or empty list
            // throws, is caught, and leaves content empty, so the method returns null.
            content = advertData.getMaterials().get(0).getTxt().get(0).getContent();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(content)) {
            advertView = null;
        } else {
            advertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Casts the adapter's context to Activity, so a tap needs the adapter to be
                    // built with an Activity.
                    advertManager.goToAdvertDetail((Activity) mContext, advertData);
                }
            });
            advertTextView.setText(content);
            // Reported each time an advert view is built, which happens on every bind that appends
            // one.
            advertManager.reportShowEvent(advertData);
        }


        return advertView;
    }

    /**
     * Cached in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView timeTextView;
        TextView contentTextView;
        TextView linkTextView;
        LinearLayout textImageLayout;
        LinearLayout textLayout;
        TextView contentView;

    }
}
