/*
 * Binds feedback chat messages to list rows, with one left-side layout for staff messages and one
 * right-side layout for the user's own. getView builds or reuses a row through ViewHolder, sets
 * bubble padding and the night background, decides from the gap to the previous message whether to
 * show a time, and fills in text and picture. Tapping a picture asks for storage permission and
 * then opens a full-size viewer. User rows also show the send status, and their failed icon hands
 * the message back through DefineListener for resending. The list, question type and question
 * status are given at construction and never replaced.
 */
package com.evvenix.feedback.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.UrlsBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.feedback.R;
import com.evvenix.feedback.bean.FeedBackChatBean;
import com.evvenix.permission.PermissionManager;
import com.evvenix.support.component.html.TextUtils;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.BitmapUtils;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class FeedBackChatListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * 5 * 60 = 300, the same threshold that LongInterval compares against as a literal.
     */
    public static final long DIS_INTERVAL = 5 * 60;
    private List<FeedBackChatBean> list;
    private Activity context;
    private String questionType;
    private String questionStatus;
    public static final String KEY_URLS = "key_urls";
    private DefineListener listener;
    public static final String IAMGE_DATA = "iamge_data";
    public static final String IMAGEACTIVITY = "com.evvenix.module.sns.topic.activity.ImagePagerActivity";
    public static final String LOCALIMAGEACTIVITY = "com.evvenix.module.sns.tim.Activity.DisplayLocalImage";
    /**
     * Question status value for which the closed notice is shown.
     */
    public static final String IS_CLOSED = "2";
    /**
     * Pixel sizes for the bubble paddings, converted once here rather than on every getView.
     */
    private int twoDp, sevenDp, tenDp, thirteenDp, fifteenDp;

    public FeedBackChatListAdapter(Activity context, List<FeedBackChatBean> list, String questionType, String questionStatus, DefineListener listener) {
        this.list = list;
        this.context = context;
        this.questionType = questionType;
        this.questionStatus = questionStatus;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        twoDp = UiUtils.dp2px(2f, context);
        sevenDp = UiUtils.dp2px(7f, context);
        tenDp = UiUtils.dp2px(10f, context);
        thirteenDp = UiUtils.dp2px(13f, context);
        fifteenDp = UiUtils.dp2px(15f, context);
    }

    public int getCount() {
        // A null list makes an empty adapter; getItem then returns null.
        return null != list ? list.size() : 0;
    }


    public Object getItem(int position) {
        return null != list ? list.get(position) : null;
    }


    public long getItemId(int position) {
        return position;
    }

    /**
     * 动态创建一个界面组件
     */
    private View dynamicCreateView(int position) {
        // Type 0 is a staff row on the left and type 1 a user row on the right. The layout is
        // inflated with a null parent, so the layout_ attributes on the XML root are not applied.
        int type = this.getItemViewType(position);
        View convertView = null;
        if (type == 0) {// 左边
            convertView = inflater.inflate(R.layout.feedback_chat_left_items, null);
        } else { // 右边
            convertView = inflater.inflate(R.layout.feedback_chat_right_items, null);
        }
        return convertView;
    }

    /**
     * 获得每个item的样式类型
     */
    @Override
    public int getItemViewType(int position) {
        // Unlike getItem, this reads the list without a null check.
        FeedBackChatBean datas = list.get(position);
        boolean is_user = datas.getIs_user();
        return is_user ? 1 : 0;
    }

    /**
     * 样式的种类个数
     */
    @Override
    public int getViewTypeCount() {
        // With two view types, the ListView only passes getView a recycled row of the same type,
        // so a holder's left-only or right-only fields always match the row being bound.
        return 2;
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {

        // A missing list or a null entry renders an empty View that carries no holder.
        if (null == list || list.get(pos) == null) {
            convertView = new View(context);
            return convertView;
        }
        final FeedBackChatBean bean = list.get(pos);
        // 是否是用户发送的消息
        boolean is_user = bean.getIs_user();
        ViewHolder holder = null;
        // Views are looked up once per inflated row and cached in the holder through the tag. Left
        // rows look up chatStatus; right rows look up the question type, the progress bar and the
        // status icon.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = dynamicCreateView(pos);
            holder.chatContent = (RelativeLayout) convertView.findViewById(R.id.rl_chat_item_content);
            holder.iv_avatar = (CircleImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.imageContent = (ImageView) convertView.findViewById(R.id.image_content);
            holder.time = (TextView) convertView.findViewById(R.id.im_tv_time);
            if (!is_user) {
                holder.chatStatus = (TextView) convertView.findViewById(R.id.chat_status);
            } else {
                holder.questionType = (TextView) convertView.findViewById(R.id.question_type);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_status);
                holder.msgStatus = (ImageView) convertView.findViewById(R.id.iv_msg_status);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        onThemeChanged(is_user, holder);
        // An image-only bubble that is not the question gets a tight 2dp padding with 7dp on one
        // side, mirrored by row: user rows put the 7dp on the right, staff rows on the left. Every
        // other bubble gets roomier padding, for example 10, 13, 15, 13 dp (left, top, right,
        // bottom) on user rows.
        if (bean.getIs_user()) {
            if (TextUtils.isEmpty(bean.getContent()) && !TextUtils.isEmpty(bean.getPic_path()) && !bean.getIs_question()) {
                holder.chatContent.setPadding(twoDp, twoDp, sevenDp, twoDp);
            } else {
                holder.chatContent.setPadding(tenDp, thirteenDp, fifteenDp, thirteenDp);
            }
        } else {
            if (TextUtils.isEmpty(bean.getContent()) && !TextUtils.isEmpty(bean.getPic_path()) && !bean.getIs_question()) {
                holder.chatContent.setPadding(sevenDp, twoDp, twoDp, twoDp);

            } else {
                holder.chatContent.setPadding(fifteenDp, tenDp, tenDp, tenDp);
            }
        }
        // The first row always shows its time. A later row shows it only when LongInterval finds
        // more than 300 between its create_time and the previous row's: 1301 after 1000 shows a
        // time, 1300 after 1000 does not.
        if (pos == 0) {
            holder.time.setText(DateUtils.chatTime(bean.getCreate_time() + ""));
            holder.time.setVisibility(View.VISIBLE);
        } else {
            if (LongInterval(Long.valueOf(bean.getCreate_time()), Long.valueOf(list.get(pos - 1).getCreate_time()))) {
                holder.time.setText(DateUtils.chatTime(bean.getCreate_time() + ""));
                holder.time.setVisibility(View.VISIBLE);
            } else {
                holder.time.setVisibility(View.GONE);
            }
        }
        String content = bean.getContent();
        if (!TextUtils.isEmpty(content)) {
            holder.tvContent.setVisibility(View.VISIBLE);
            // Text bubbles are capped at 150dp on screens at most 480 px wide and at 240dp
            // otherwise.
            int screenWidth = AndroidApiUtils.getScreenWidth(context);
            int widthDP;
            if (screenWidth <= 480) {
                widthDP = UiUtils.dp2px(150, context);
            } else {
                widthDP = UiUtils.dp2px(240, context);
            }
            holder.tvContent.setMaxWidth(widthDP);
            holder.tvContent.setText(content);
        } else {
            holder.tvContent.setVisibility(View.GONE);
        }
        String pic_path = bean.getPic_path();
        if (TextUtils.isEmpty(pic_path)) {
            holder.imageContent.setVisibility(View.GONE);
        } else {
            holder.imageContent.setVisibility(View.VISIBLE);
            // The bean is stored on the view, so the click handler reads the row that is bound
            // now.
            holder.imageContent.setTag(R.id.tag_first, bean);
            // Local pictures are decoded here as thumbnails of 94dp by 94dp; remote ones go
            // through ImageLoader with the feedback image options.
            if (bean.getIsLocal()) {
                holder.imageContent.setImageBitmap(BitmapUtils.getImageThumbnail(pic_path, UiUtils.dp2px(94, context), UiUtils.dp2px(94, context)));
            } else {
                ImageLoader.getInstance().displayImage(pic_path, holder.imageContent, GlobalDefine.getFeedbackImageOption(context));
            }
        }
        final ViewHolder finalHolder = holder;
        // The listener is set on every bind, including rows whose image view is hidden.
        holder.imageContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ArrayList<UrlsBean> urls = new ArrayList<UrlsBean>();
                    FeedBackChatBean tag = (FeedBackChatBean) v.getTag(R.id.tag_first);
                    String url = tag.getPic_path();
                    Bundle bundle = new Bundle();
                    // Local pictures go to the local viewer with a one-entry path list under
                    // IAMGE_DATA; remote ones go to the pager with a one-entry UrlsBean list under
                    // KEY_URLS. Both carry the url, wait for storage permission, and use a
                    // transition name built from the row position.
                    if (bean.getIsLocal()) {
                        ArrayList<String> mSelectedPaths = new ArrayList<String>();
                        mSelectedPaths.add(url);
                        bundle.putStringArrayList(IAMGE_DATA, mSelectedPaths);
                        bundle.putString("url", url);
                        PermissionManager.Storage(context, new PermissionListener() {

                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                ActivityUtils.nextWithTransition(context, LOCALIMAGEACTIVITY, bundle, finalHolder.imageContent, context.getString(R.string.transition_view_hd, pos));

                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                ToastUtil.showToast(context, "未授权存储权限，无法查看大图");
                            }
                        });

                    } else {
                        UrlsBean bean = new UrlsBean();
                        bean.setUrl(url);
                        urls.add(bean);
                        bundle.putParcelableArrayList(KEY_URLS, urls);
                        bundle.putString("url", url);
                        PermissionManager.Storage(context, new PermissionListener() {

                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                ActivityUtils.nextWithTransition(context, IMAGEACTIVITY, bundle, finalHolder.imageContent, context.getString(R.string.transition_view_hd, pos));

                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                ToastUtil.showToast(context, "未授权存储权限，无法查看大图");
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
        if (is_user) {
            try {
                // Any exception while reading the user's avatar falls back to the visitor avatar.
                String avatar = AppEngine.getInstance().getUserInfoHelper().getUser().getAvatar();
                ImageLoader.getInstance().displayImage(avatar, holder.iv_avatar, GlobalDefine.avatarImageOption);
            } catch (Exception e) {
                holder.iv_avatar.setImageResource(R.drawable.visitor_avator);
            }

            // The question-type label shows only on the row that is the question itself.
            if (bean.getIs_question()) {
                holder.questionType.setText(questionType);
                holder.questionType.setVisibility(View.VISIBLE);
            } else {
                holder.questionType.setVisibility(View.GONE);
            }
            // A failed row shows the status icon, and tapping it passes the row's bean from the
            // view tag to DefineListener.reSend. A sending row shows the progress bar. Any other
            // status hides both.
            if ("failed".equals(bean.getStatus())) {
                holder.msgStatus.setVisibility(View.VISIBLE);
            } else {
                holder.msgStatus.setVisibility(View.GONE);
            }
            holder.msgStatus.setTag(bean);
            holder.msgStatus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        FeedBackChatBean info = (FeedBackChatBean) v.getTag();
                        listener.reSend(info);
                    } catch (Exception e) {
                    }
                }
            });
            if ("sending".equals(bean.getStatus())) {
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }
        } else {
            // Staff rows always use the fixed customer avatar.
            holder.iv_avatar.setImageResource(R.drawable.customer_avator);
            // The closed notice is set visible only on the last row of a closed question and is
            // hidden on every other staff row.
            if (IS_CLOSED.equals(questionStatus) && pos == list.size() - 1) {
                holder.chatStatus.setVisibility(View.VISIBLE);
            } else {
                holder.chatStatus.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private void onThemeChanged(boolean is_user, ViewHolder holder) {
        // Only staff bubbles switch background for night mode; user bubbles keep the background
        // from their layout.
        if (!is_user) {
            if (ThemeUtil.isNight()) {
                holder.chatContent.setBackgroundResource(R.drawable.aio_left_pic_selector_night);
            } else {
                holder.chatContent.setBackgroundResource(R.drawable.aio_left_pic_selector);
            }
        }

    }

    /**
     * Holds views for both row types; only the fields for the row's own type are filled, and the
     * others stay null.
     */
    public class ViewHolder {
        private RelativeLayout chatContent;
        private CircleImageView iv_avatar;
        private TextView tvContent;
        private ImageView imageContent;
        private TextView time;
        private TextView questionType;
        private TextView chatStatus;
        private ImageView msgStatus;
        private ProgressBar progressBar;
    }

    /**
     * Implemented by the list's owner to resend a failed user message.
     */
    public interface DefineListener {
        void reSend(FeedBackChatBean info);
    }

    public boolean LongInterval(long time, long time2) {
        // The check is strictly greater, so a gap of exactly 300 hides the time.
        return time - time2 > 300;
    }
}
