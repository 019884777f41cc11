/*
 * Binds a list of comment beans to recycled row views, showing the avatar, name, time, like count,
 * text with face images, an image grid and an optional quoted parent comment. getView builds or
 * reuses a ViewHolder, applies theme colours and refreshes mTextColor, then bindDataToView fills
 * the row and setListener routes taps to the ITopicDetailItemClickListener passed to the
 * constructor. Before the like count is shown, checkUpCache folds a cached like action into the
 * bean itself. Image taps go through openImages, which hands the hosting activity a transition
 * view finder and, once storage permission is granted, opens ImagePagerActivity. Because rows are
 * recycled, each bind resets the visibility, padding, backgrounds and container children a
 * previous bean left behind.
 */
package com.evvenix.module.sns.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.UrlsBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.helper.UpDownCacheHelper;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.adapter.AbstractCommentsAdapter;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.fragment.ViewHDImageFragment;
import com.evvenix.module.sns.topic.listener.ITopicDetailItemClickListener;
import com.evvenix.module.sns.topic.utils.FaceImgUtil;
import com.evvenix.module.sns.topic.widget.NoLineClickSpan;
import com.evvenix.permission.PermissionManager;
import com.evvenix.report.AvatarMaskManager;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.support.transition.Fun1;
import com.evvenix.ui.AnimateFirstDisplayListener;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class NewsCommentsAdapter extends AbstractCommentsAdapter {
    /**
     * Receives every row action (like, avatar, item click, long press, quoted comment); the
     * adapter only decides which callback fires and with which bean and position.
     */
    private ITopicDetailItemClickListener mItemClickListener;
    /**
     * Side length in pixels of each grid thumbnail; 100 stays in place only when
     * calculateImageSize throws.
     */
    private int mImageSize = 100;
    /**
     * Content text colour read from the theme in getView and used by processContent, so it must be
     * set before bindDataToView runs.
     */
    private int mTextColor;
    /**
     * Constructor context kept here and used for theme lookup, FaceImgUtil and the VIP page
     * launch.
     */
    private Context context;

    public NewsCommentsAdapter(Context context, ITopicDetailItemClickListener listener) {
        super(context);
        this.context = context;
        this.mItemClickListener = listener;
        calculateImageSize();
    }

    /**
     * Splits the width left after fixed dp insets into three equal columns for the three-column
     * image grid.
     */
    private void calculateImageSize() {
        try {
            // Example: a 1080px screen at density 3 gives 1080 - 150 - 36 - 30 - 78 = 786, and 786
            // / 3 = 262px per thumbnail.
            mImageSize = (UiUtils.getScreenWidth((Activity) mContext) - UiUtils.dip2px(mContext, 50) - UiUtils
                    .dip2px(mContext, 12) - UiUtils.dip2px(mContext, 5) * 2 - UiUtils.dip2px(mContext, 13) * 2) / 3;
        } catch (Exception e) {
            // Reached when the context is not an Activity and the cast fails, leaving the 100px
            // default.
            e.printStackTrace();
        }
    }

    /**
     * No fade item is added for this adapter; the override is empty.
     */
    @Override
    public void addFadeItem() {
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any Throwable while building or binding a row is caught, and the row becomes an empty
        // View instead of breaking the list.
        try {
            ViewHolder holder;
            // A null convertView means no row to recycle, so the layout is inflated and its views
            // are looked up once and cached in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.news_comment_item, parent, false);
                holder = new ViewHolder();
                holder.root = (LinearLayout) convertView.findViewById(R.id.root_view);
                holder.avatar = (CircleImageView) convertView.findViewById(R.id.user_avatar);
                holder.avatarFrame = (ImageView) convertView.findViewById(R.id.avatar_frame);
                holder.imgVipFlag = (ImageView) UiUtils.findViewById(convertView, R.id.img_user_vip_flag);
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.publishTime = (TextView) convertView.findViewById(R.id.publish_time);
                holder.upCount = (TextView) convertView.findViewById(R.id.up_count);
                holder.contentContainer = (LinearLayout) convertView.findViewById(R.id.content_container);
                holder.deletedQuoted = (TextView) convertView.findViewById(R.id.deleted_quoted);
                holder.quotedComment = (RelativeLayout) convertView.findViewById(R.id.quoted_comment);
                holder.quotedUsername = (TextView) convertView.findViewById(R.id.quoted_username);
                holder.quotedContentContainer = (LinearLayout) convertView.findViewById(R.id.quoted_content_container);
                holder.div = convertView.findViewById(R.id.div);
                holder.vipMarkIv1 = (ImageView) convertView.findViewById(R.id.comment_vip_mark1);
                holder.vipMarkIv2 = (ImageView) convertView.findViewById(R.id.comment_vip_mark2);
                holder.userVipIv = (ImageView) convertView.findViewById(R.id.user_vip_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Shadows the field name on purpose so the theme calls below use the constructor
            // context.
            Context context = NewsCommentsAdapter.this.context;
            Resources.Theme theme = context.getTheme();
            TypedValue typedvalueattr = new TypedValue();
            // Theme colours are reapplied on every bind so a recycled row follows a day/night
            // switch made after it was created.
            ThemeUtil.setBackGroundColor(R.attr.b_2, typedvalueattr, convertView);
            ThemeUtil.setTextColor(R.attr.t_2, typedvalueattr, holder.upCount);
            ThemeUtil.setTextColor(R.attr.t_2, typedvalueattr, holder.publishTime);
            ThemeUtil.setTextColor(R.attr.t_2, typedvalueattr, holder.deletedQuoted);
            ThemeUtil.setBackGroundColor(R.attr.b_5, typedvalueattr, holder.deletedQuoted);
            ThemeUtil.setBackGroundColor(R.attr.l_3, typedvalueattr, holder.div);
            ThemeUtil.setBackGroundColor(R.attr.b_5, typedvalueattr, holder.quotedComment);
            // Must run before bindDataToView, since each text view created in processContent takes
            // this colour.
            mTextColor = ThemeUtil.getTextColor(context, R.attr.t_6, typedvalueattr);
            // Position indexes straight into the adapter's list; binding must happen before
            // listeners so the bean's like state is already corrected by checkUpCache.
            final CommentBean commentBean = getList().get(position);
            bindDataToView(holder, commentBean, position);
            setListener(holder, commentBean, position);
        } catch (Throwable e) {
            convertView = new View(mContext);
        }
        return convertView;
    }

    private void setListener(final ViewHolder holder, final CommentBean commentBean, final int position) {
        holder.upCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offline taps only trigger the network check and never reach the listener.
                if (!NetworkUtils.isConnect(mContext)) {
                    NetworkUtils.checkNetWork(mContext);
                } else {
                    // Only an is_up of exactly "0" allows a like; "1", null or any other value
                    // shows the already-liked toast.
                    if ("0".equals(commentBean.getIs_up())) {
                        holder.upCount.startAnimation(animation);
                        // The listener gets only the position, so it is expected to look the
                        // comment up again and update it.
                        mItemClickListener.onCommentUpClick(position);
                    } else {
                        ToastUtil.showToast(mContext, "您已经点过赞了");
                    }
                }
            }
        });
        // Avatar and user name both open the same user callback with the row's bean.
        holder.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mItemClickListener.onUserAvatarClick(commentBean);
            }
        });
        holder.username.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mItemClickListener.onUserAvatarClick(commentBean);
            }
        });
        holder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The content container is passed so the listener can anchor menus or actions to
                // the comment text.
                mItemClickListener.onCommentItemClick(position, commentBean, holder.contentContainer);
            }
        });
        holder.root.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                mItemClickListener.onCommentItemLongClick(position, commentBean, holder.contentContainer);
                // Returning true consumes the long press, so the normal click handling does not
                // also fire.
                return true;
            }
        });
        holder.userVipIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the VIP page through the shared topic helper; the same call is made from
                // the VIP icon span in the quoted name.
                AppEngine.getInstance()
                        .getTopicHelper()
                        .gotoExternalPage((Activity) NewsCommentsAdapter.this.context,
                                19,
                                null);
            }
        });
    }

    /**
     * Fills every part of a row from one bean, resetting the VIP styling, like drawable, content
     * views and quoted block so nothing from a recycled row leaks through.
     */
    private void bindDataToView(final ViewHolder holder, final CommentBean commentBean, final int pos) {
        ImageLoader.getInstance().displayImage(commentBean.getAvatar_url(), holder.avatar,
                GlobalDefine.avatarImageOption, new AnimateFirstDisplayListener());
        // The avatar frame is loaded from the bean's frame id on top of the round avatar image.
        AvatarMaskManager.getInstance().loadMaskIcon(mContext, commentBean.getUserLogoFrameId(), holder.avatarFrame);
        boolean isVip = AppEngine.getInstance().getUserInfoHelper().isVipUser(commentBean.getIs_vip());
        // The VIP look needs both a VIP user and the remote config flag; either being false gives
        // the plain look.
        boolean showVip = UcmManager.getInstance().getBoolConfig("f_config_vip_effect");
        int vipNameColor = ThemeUtil.getTextColor(mContext, R.attr.t_1);
        // 修改vip评论背景
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) holder.contentContainer
                .getLayoutParams();
        // A container that has not been laid out yet may have no params, so new wrap-content
        // params are made to hold the margins.
        if (contentParams == null) {
            contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (isVip && showVip) {
            int dp13 = UiUtils.dip2px(mContext, 13);
            int dp11 = UiUtils.dip2px(mContext, 11);
            int dp10 = UiUtils.dip2px(mContext, 10);
            // The theme's t_1 colour is passed in as the base the helper may return or replace for
            // VIP names.
            vipNameColor = AppEngine.getInstance().getUserInfoHelper().getVipNameColor(mContext, vipNameColor);
            holder.userVipIv.setVisibility(View.VISIBLE);
            holder.contentContainer.setPadding(dp13, dp11, dp13, dp11);
            contentParams.topMargin = dp10;
            contentParams.bottomMargin = dp10;
            holder.contentContainer.setLayoutParams(contentParams);
            // The VIP bubble background has a separate night drawable.
            if (ThemeUtil.isNight()) {
                holder.contentContainer.setBackgroundResource(R.drawable.bg_vip_comment_night);
            } else {
                holder.contentContainer.setBackgroundResource(R.drawable.bg_vip_comment);
            }
            holder.vipMarkIv1.setVisibility(View.VISIBLE);
            holder.vipMarkIv2.setVisibility(View.VISIBLE);
        } else {
            // Every VIP change above is undone here, including background 0, zero padding and zero
            // margins, because the row may have shown a VIP comment before.
            holder.userVipIv.setVisibility(View.GONE);
            holder.contentContainer.setBackgroundResource(0);
            holder.contentContainer.setPadding(0, 0, 0, 0);
            contentParams.topMargin = 0;
            contentParams.bottomMargin = 0;
            holder.contentContainer.setLayoutParams(contentParams);
            holder.vipMarkIv1.setVisibility(View.GONE);
            holder.vipMarkIv2.setVisibility(View.GONE);
        }

        holder.username.setTextColor(vipNameColor);
        holder.username.setText(commentBean.getUser_name());
        holder.publishTime.setText(DateUtils.newFriendlyTime(commentBean.getPublish_time()));
        // Runs before the count is read so a cached like already raises good_count and turns is_up
        // to "1".
        checkUpCache(commentBean);
        // A count of "0" shows empty text, so only the icon is visible; any other string, even
        // non-numeric, is shown as it is.
        if ("0".equals(commentBean.getGood_count())) {
            holder.upCount.setText("");
        } else {
            holder.upCount.setText(commentBean.getGood_count());
        }
        if (commentBean.getCertification_title() == 1) {
            holder.imgVipFlag.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space so the name does not shift
            // between rows.
            holder.imgVipFlag.setVisibility(View.INVISIBLE);
        }
        Resources res = mContext.getResources();
        Drawable drawable_pressed = res.getDrawable(R.drawable.global_up_p);
        Drawable drawable_default = res.getDrawable(R.drawable.global_up_d);
        // setCompoundDrawables draws nothing without bounds, so each icon is sized to its own
        // minimum size first.
        drawable_pressed.setBounds(0, 0, drawable_pressed.getMinimumWidth(), drawable_pressed.getMinimumHeight());
        drawable_default.setBounds(0, 0, drawable_default.getMinimumWidth(), drawable_default.getMinimumHeight());
        // An is_up other than "0" or "1" leaves whichever icon the recycled row last had.
        if ("0".equals(commentBean.getIs_up())) {
            holder.upCount.setCompoundDrawables(drawable_default, null, null, null);
        } else if ("1".equals(commentBean.getIs_up())) {
            holder.upCount.setCompoundDrawables(drawable_pressed, null, null, null);
        }

        String commentContent = commentBean.getContent();
        // Old text and image grid views are cleared first, since processContent and bindImagesData
        // only add children.
        holder.contentContainer.removeAllViews();
        commentBean.setDelete(true);
        if (!TextUtils.isEmpty(commentContent)) {
            // Empty or null content adds no text view, so an image-only comment shows just the
            // grid.
            processContent(pos, holder.contentContainer, holder.root, commentBean, commentContent);
        }
        // The grid is added after the text, so images sit below it in the same container.
        bindImagesData(holder, commentBean.getImage_urls());
        // 引用评论

        if (commentBean.getParent() == null) {
            holder.quotedComment.setVisibility(View.GONE);
            holder.deletedQuoted.setVisibility(View.GONE);
        } else {
            final CommentBean parentBean = commentBean.getParent();
            String parent = parentBean.getContent();
            // The image count of the parent comment decides how often the picture marker is
            // appended to its text.
            int imagesSize = parentBean.getImage_urls() == null ? 0 : parentBean.getImage_urls().size();
            if (!(parentBean.getImage_urls() == null || imagesSize == 0)) {
                String pic = "";
                for (int i = 0; i < imagesSize; i++) {
                    // Each pass formats the resource string around the text built so far, so three
                    // images apply it three times, nested.
                    pic = String.format(mContext.getResources().getString(R.string.include_comment_pic), pic);
                }
                parent = parent + pic;
            }
            // A status of "1" shows the quoted comment in full; any other status shows only the
            // plain grey block with the same text.
            if (parentBean.getStatus().equals("1")) {
                holder.quotedComment.setVisibility(View.VISIBLE);
                holder.deletedQuoted.setVisibility(View.GONE);
                String username = parentBean.getUser_name();
                boolean isVipParent = AppEngine.getInstance().getUserInfoHelper().isVipUser(parentBean.getIs_vip());
                int vipParentNameColor = ThemeUtil.getTextColor(mContext, R.attr.t_5);
                String vip = "vip1";
                if (isVipParent && showVip) {
                    vipParentNameColor = AppEngine.getInstance().getUserInfoHelper().getVipNameColor(mContext, vipParentNameColor);
                    // Two spaces and a placeholder word are appended so an image span can cover
                    // the placeholder after the name.
                    StringBuilder sb = new StringBuilder(username).append("  ").append(vip);
                    SpannableString spannable = new SpannableString(sb.toString());
                    ImageSpan span = new ImageSpan(mContext, R.drawable.vip_ic);
                    // Example: for the name "Ann", startIndex is 3 + 2 = 5 and end is 5 + 4 = 9,
                    // so the icon replaces characters 5 to 9.
                    int startIndex = username.length() + "  ".length();
                    int end = startIndex + vip.length();
                    // 图片
                    spannable.setSpan(span, startIndex, end, 33);
                    // The name and the two spaces open the parent's user page, while the icon
                    // range opens the VIP page.
                    spannable.setSpan(new NoLineClickSpan(null) {

                        @Override
                        public void onClick(View widget) {
                            mItemClickListener.onUserAvatarClick(parentBean);
                        }
                    }, 0, startIndex, 33);
                    spannable.setSpan(new NoLineClickSpan(null) {

                        @Override
                        public void onClick(View widget) {
                            AppEngine.getInstance()
                                    .getTopicHelper()
                                    .gotoExternalPage((Activity) NewsCommentsAdapter.this.mContext,
                                            19,
                                            null);
                        }
                    }, startIndex, end, 33);
                    // The colour span covers the name and spaces, but not the icon.
                    spannable.setSpan(new ForegroundColorSpan(vipParentNameColor), 0, startIndex, 33);
                    // Without LinkMovementMethod the click spans on the name would not receive
                    // taps.
                    holder.quotedUsername.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.quotedUsername.setText(spannable);
                } else {
                    holder.quotedUsername.setText(username);
                    // The plain name uses a view click listener instead of spans, so the whole
                    // text view opens the parent user.
                    holder.quotedUsername.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mItemClickListener.onUserAvatarClick(parentBean);
                        }
                    });
                }
                // Set after the text so plain names take the colour too; in the VIP case the
                // foreground span already holds the same colour.
                holder.quotedUsername.setTextColor(vipParentNameColor);
                // Cleared for the same reason as the main content container: processContent only
                // appends.
                holder.quotedContentContainer.removeAllViews();
                parentBean.setDelete(false);
                if (!TextUtils.isEmpty(parent)) {
                    processContent(pos, holder.quotedContentContainer, holder.quotedComment, parentBean, parent);
                }
                holder.quotedComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener.onCommentItemClick(pos, parentBean, holder.quotedContentContainer);
                    }
                });
                holder.quotedComment.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The 0 argument is passed as is to the second-level long press callback;
                        // returning false leaves the press unconsumed.
                        mItemClickListener.onSecondCommentLongClick(pos, 0, parentBean, holder.quotedContentContainer);
                        return false;
                    }
                });
            } else {
                holder.deletedQuoted.setVisibility(View.VISIBLE);
                holder.quotedComment.setVisibility(View.GONE);
                // The deleted block shows the parent text, including any picture markers, with no
                // spans or images.
                holder.deletedQuoted.setText(parent);
                holder.deletedQuoted.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener.onCommentItemClick(pos, parentBean, holder.deletedQuoted);
                    }
                });

            }
        }
    }

    /**
     * Builds a three-column thumbnail grid from the comment's images and adds it to the content
     * container; null or empty lists add nothing.
     */
    private void bindImagesData(final ViewHolder holder, final ArrayList<FeedsBean.FeedsImageBean> images) {
        if (images != null && images.size() != 0) {
            // The layout is inflated fresh on every bind; its root is the grid added to the
            // container, so the margin params set on the layout reach the grid.
            View layout = LayoutInflater.from(mContext).inflate(R.layout.comment_pic_layout, null);
            // The grid's image children come from the layout, so at most that many thumbnails can
            // show whatever the list holds.
            GridLayout grid = (GridLayout) layout.findViewById(R.id.images_grid);
            grid.setColumnCount(3);
            // Full-size URLs and thumbnail URLs are collected for every image so the pager can
            // page through all of them, not only the tapped one.
            ArrayList<UrlsBean> dataSource = new ArrayList<UrlsBean>();
            ArrayList<String> thumbDataSource = new ArrayList<String>();
            for (FeedsBean.FeedsImageBean bean : images) {
                UrlsBean d = new UrlsBean();
                d.setUrl(bean.getUrl());
                dataSource.add(d);
                thumbDataSource.add(bean.getSmall_url());
            }
            int count = images.size();
            // Every child is resized to mImageSize; children past the image count are hidden with
            // GONE so they take no space.
            for (int i = 0; i < grid.getChildCount(); i++) {
                ImageView image = (ImageView) grid.getChildAt(i);
                image.getLayoutParams().width = mImageSize;
                image.getLayoutParams().height = mImageSize;
                if (i < count) {
                    image.setVisibility(View.VISIBLE);
                    // Clearing the bitmap first stops a recycled thumbnail from flashing before
                    // the new image loads.
                    image.setImageBitmap(null);
                    ImageLoader.getInstance().displayImage(images.get(i).getSmall_url(), image,
                            GlobalDefine.topicImageOption, GlobalDefine.getImageLoadingListenerForEmtpy());
                    // Each thumbnail's own index becomes the pager's start position.
                    openImages(image, i, dataSource, thumbDataSource);
                } else {
                    image.setVisibility(View.GONE);
                }
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 10dp top margin separates the grid from the text above it.
            layoutParams.topMargin = UiUtils.dip2px(mContext, 10);
            layout.setLayoutParams(layoutParams);
            holder.contentContainer.addView(grid);
        }
    }

    /**
     * Sets a click handler that prepares the hosting activity for a shared element return
     * transition and then opens the image pager at this index.
     */
    private void openImages(final ImageView imageView, final int pos, final ArrayList<UrlsBean> dataSource,
                            final ArrayList<String> thumbDataSource) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLoaded = false;
                try {
                    // The tag is set elsewhere once the image loads; a missing or non-boolean tag
                    // makes the cast throw, which leaves isLoaded false.
                    Object object = imageView.getTag(R.id.tag_image_loaded);
                    isLoaded = (boolean) object;
                } catch (Exception e) {
                }
                BaseActivity activity = (BaseActivity) mContext;
                ViewParent parent = imageView.getParent();
                // Only the two known news activities get a transition view finder; in any other
                // BaseActivity the pager opens without one.
                if (activity instanceof NewsDetailActivity) {
                    ((NewsDetailActivity) mContext).setTransitionInWebView(false);
                    if (parent != null && parent instanceof ViewGroup) {
                        final ViewGroup rootView = (ViewGroup) parent;
                        ((NewsDetailActivity) mContext).setTransitionViewFinder(
                                new Fun1<Integer, View>() {
                            @Override
                            public View call(Integer integer) {
                                return rootView.getChildCount() >= integer ? rootView.getChildAt(integer) : null;
                            }
                        });
                    }
                } else if (activity instanceof NewsCommentsActivity) {
                    ((NewsCommentsActivity) mContext).setIsTransitionIn(false);
                    if (parent != null && parent instanceof ViewGroup) {
                        final ViewGroup rootView = (ViewGroup) parent;
                        ((NewsCommentsActivity) mContext).setTransitionViewFinder(
                                new Fun1<Integer, View>() {
                                    @Override
                                    public View call(Integer integer) {
                                        return rootView.getChildCount() >= integer ? rootView.getChildAt(integer) : null;
                                    }
                                });
                    }
                }

                // Copied into a final local because the anonymous permission listener can only
                // capture final values.
                final boolean finalIsLoaded = isLoaded;
                // The pager opens only after storage permission is granted; a refusal shows a
                // toast that the large image cannot be viewed.
                PermissionManager.Storage(mContext, new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        // The thumbnail list is passed for two pager arguments, and the tapped
                        // view's current size gives the transition its start size.
                        Intent result = ImagePagerActivity.createIntent(mContext,
                                dataSource,
                                thumbDataSource,
                                thumbDataSource,
                                pos,
                                imageView.getWidth(),
                                imageView.getHeight(),
                                finalIsLoaded);
                        // The transition name comes from the same index so the pager's fragment
                        // can match this thumbnail as the shared element.
                        ActivityUtils.nextWithTransition((Activity) mContext,
                                result,
                                imageView,
                                ViewHDImageFragment.getTransitionName(imageView.getContext(), pos));
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        ToastUtil.showToast(mContext, "未授权存储权限，无法查看大图");
                    }
                });
            }
        });
    }

    /**
     * Applies a cached like to a comment the server still shows as not liked by bumping its count
     * and setting is_up to "1".
     */
    private void checkUpCache(CommentBean commentBean) {
        if (commentBean != null) {
            if (!"1".equals(commentBean.getIs_up())) {
                // A cached action of 0 is the case that counts as a like here; any other value
                // leaves the bean unchanged.
                if (UpDownCacheHelper.getNewsCommentCacheUpAction(commentBean.getId()) == 0) {
                    if (!TextUtils.isEmpty(commentBean.getGood_count())) {
                        try {
                            // Example: a count of "12" becomes "13"; a non-numeric count keeps its
                            // text but is_up still becomes "1".
                            commentBean.setGood_count(String.valueOf(Integer.parseInt(commentBean.getGood_count()) + 1));
                        } catch (Exception e) {
                        }
                    } else {
                        commentBean.setGood_count("1");
                    }
                    // Setting is_up to "1" also keeps later binds from adding the cached like
                    // again.
                    commentBean.setIs_up("1");
                }
            }
        }
    }

    /**
     * Adds one new 16sp text view to the container and lets FaceImgUtil render the content into
     * it, face images included.
     */
    private void processContent(final int pos, final LinearLayout container, final ViewGroup containerParent,
                                final CommentBean commentBean, String content) {
        try {
            int apiVersion = Build.VERSION.SDK_INT;

            TextView tvContent = new TextView(mContext);
            tvContent.setTextColor(mTextColor);
            tvContent.setTextSize(16);
            // The view is added before the text loads, so FaceImgUtil fills a view that is already
            // in the row.
            container.addView(tvContent);

            FaceImgUtil util = new FaceImgUtil(context,tvContent,content);
            util.loadText();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the row's views found once at inflation and stored as the row tag, so recycled rows
     * skip findViewById on each bind.
     */
    private static class ViewHolder {
        TextView username;
        TextView publishTime;
        TextView upCount;
        CircleImageView avatar;
        LinearLayout root;
        ImageView imgVipFlag;
        LinearLayout contentContainer;
        TextView deletedQuoted;
        RelativeLayout quotedComment;
        TextView quotedUsername;
        LinearLayout quotedContentContainer;
        View div;
        ImageView vipMarkIv1;
        ImageView vipMarkIv2;
        ImageView userVipIv;
        ImageView avatarFrame;
    }
}
