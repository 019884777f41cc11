/*
 * Binds a list of chat messages to a ListView, choosing a sent or received row layout for text,
 * system-tip, image and voice elements and filling each row through a ViewHolder. getView resolves
 * the message, inflates or recycles its row, sets the avatar, time header and send status, then
 * hands off to one Display method per element type. Image rows load a local file or a thumbnail
 * with Glide and, when tapped, fetch the original into a cache file before opening a full-screen
 * viewer behind a storage-permission check. Voice rows share a static MediaPlayer, the current
 * icon and animation, and the caller's playStatusMap, so at most one clip plays and recycled rows
 * can redraw its playing state.
 */
package com.evvenix.module.sns.tim.ui.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.util.Log;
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
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.tim.Activity.ChatNewActivity;
import com.evvenix.module.sns.tim.Activity.DisplayLocalImage;
import com.evvenix.module.sns.tim.soundLoader.SoundLoader;
import com.evvenix.module.sns.tim.utils.ChatEntity;
import com.evvenix.module.sns.tim.utils.DateHelper;
import com.evvenix.module.sns.tim.utils.EmojiUtil;
import com.evvenix.permission.PermissionManager;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSNSSystemElem;
import com.tencent.TIMSNSSystemType;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatMsgListAdapter extends BaseAdapter {

    private static String TAG = ChatMsgListAdapter.class.getSimpleName();

    /**
     * 文件路径协议
     */
    public static final String FILE_SCHEME = "file://";

    /**
     * 下载图片失败
     */
    public static final String LOAD_FAILED = "failed";

    /**
     * Held by reference, not copied, so changes made by the owner show up after
     * notifyDataSetChanged; getCount and getItem treat null as an empty list.
     */
    private List<ChatEntity> listMessage = null;
    private Context context = null;
    private Activity activity = null;
    private LayoutInflater inflater;
    /**
     * Avatar URLs looked up by the keys "my_avatar" for the local user and "avatar" for the other
     * party.
     */
    private Map<String, String> avMap;
    /**
     * Set to the tapped voice-row container each time a clip other than the playing one is
     * requested.
     */
    public View currentPPTView = null;
    /**
     * Static, so one player is shared by every adapter instance and at most one clip plays at a
     * time; it is null whenever nothing is playing.
     */
    public static MediaPlayer mPlayer = null;
    /**
     * Icon and animation of the clip now playing; the icon carries a Boolean tag with isSelf so
     * stopCurrentPttMedia can restore the right idle drawable.
     */
    private ImageView currentPalyingIV;
    private AnimationDrawable currentAnimation;
    /**
     * True from a successful start in playSound until the clip completes or stopCurrentPttMedia
     * runs.
     */
    public boolean mIsVoicePalying = false;
    public MyReSendOnClickListener reSendListenser = null;
    /**
     * Message id to playing flag, supplied by the owner; DisplayPttMsg unboxes the value, so every
     * voice message id needs an entry before its row is bound.
     */
    private HashMap<String, Boolean> playStatusMap;
    private ProgressDialog progressDialog;
    /**
     * Cache path of the original image for the last tapped picture; the download callback copies
     * it first because a later tap can overwrite this field.
     */
    private String filePath;

    /**
     * Row types for getItemViewType; each value must stay below ITEMCOUNT, because BaseAdapter
     * only accepts types in the range from zero up to getViewTypeCount.
     */
    public static final int TYPE_TEXT_SEND = 0;
    public static final int TYPE_TEXT_RECV = 1;
    public static final int TYPE_IMAGE_SEND = 2;
    public static final int TYPE_IMAGE_RECV = 3;
    public static final int TYPE_SOUND_SEND = 6;
    public static final int TYPE_SOUND_RECV = 7;

    private static final int ITEMCOUNT = 9;


    /**
     * The context is cast to Activity, so it must be one; the cast is needed for the progress
     * dialog, permission requests and activity transitions.
     */
    public ChatMsgListAdapter(Context context, List<ChatEntity> listMessage, Map<String, String> avImage, MyReSendOnClickListener listenser, HashMap<String, Boolean> playStatus) {
        this.listMessage = listMessage;
        this.context = context;
        this.activity = (Activity) context;
        avMap = avImage;
        reSendListenser = listenser;
        playStatusMap = playStatus;

        inflater = LayoutInflater.from(context);
        // Pixel bounds for picture rows are written into static fields, so every adapter built
        // later overwrites them for all instances.
        mMaxHeight = AndroidApiUtils.DipToPixels(activity, 160);
        mMaxWidth = AndroidApiUtils.DipToPixels(activity, 125);
        // Both operands are ints, so the division happens in integer arithmetic before the result
        // is stored as a float.
        mRatio = mMaxHeight / mMaxWidth;
        mMinHeight = AndroidApiUtils.DipToPixels(activity, 50);
        mMinWidth = AndroidApiUtils.DipToPixels(activity, 50);
    }


    @Override
    public int getCount() {
        return listMessage != null ? listMessage.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listMessage != null ? listMessage.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Text and SNS tips share the text layouts; any other element type gets -1, the adapter value
     * for an ignored type, so those rows are never recycled.
     */
    @Override
    public int getItemViewType(int position) {
        // Assumes listMessage is non-null, unlike getCount and getItem.
        ChatEntity entity = listMessage.get(position);
        if (entity.getElem().getType() == TIMElemType.Text || entity.getElem().getType() == TIMElemType.SNSTips) {
            return entity.getIsSelf() ? TYPE_TEXT_SEND : TYPE_TEXT_RECV;
        } else if (entity.getElem().getType() == TIMElemType.Image) {
            return entity.getIsSelf() ? TYPE_IMAGE_SEND : TYPE_IMAGE_RECV;
        } else if (entity.getElem().getType() == TIMElemType.Sound) {
            return entity.getIsSelf() ? TYPE_SOUND_SEND : TYPE_SOUND_RECV;
        } else {
            return -1;
        }
    }


    @Override
    public int getViewTypeCount() {
        return ITEMCOUNT;
    }

    /**
     * Picks a layout by row type; types with no case, including -1, fall back to the sent-text
     * layout.
     */
    private View dynamicCreateView(int position) {
        // 根据不同的消息类型生成不同的view
        View v = null;
        switch (getItemViewType(position)) {
            case TYPE_TEXT_SEND:
                v = inflater.inflate(R.layout.chat_item_text_right, null);
                break;
            case TYPE_TEXT_RECV:
                v = inflater.inflate(R.layout.chat_item_text_left, null);
                break;
            case TYPE_IMAGE_SEND:
                v = inflater.inflate(R.layout.chat_item_pic_right, null);
                break;
            case TYPE_IMAGE_RECV:
                v = inflater.inflate(R.layout.chat_item_pic_left, null);
                break;
            case TYPE_SOUND_RECV:
                v = inflater.inflate(R.layout.chat_item_ptt_left, null);
                break;
            case TYPE_SOUND_SEND:
                v = inflater.inflate(R.layout.chat_item_ptt_right, null);
                break;
            default:
                v = inflater.inflate(R.layout.chat_item_text_right, null);
                break;
        }
        return v;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        ChatEntity entity = null;

        // A null list or a null entry yields an empty placeholder View that is neither tagged nor
        // recycled into a real row.
        if (null != listMessage) {
            entity = listMessage.get(position);
        }
        if (null == entity) {
            convertView = new View(context);
            return convertView;
        }

        TIMElem elem = entity.getElem();
        final boolean isSelf = entity.getIsSelf();
        // The ViewHolder is filled only with the views this element type uses, so fields for other
        // types stay null; recycling stays correct because convertView only comes back for the
        // same view type.
        if (convertView == null) {
            convertView = dynamicCreateView(position);
            viewHolder = new ViewHolder();
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.im_tv_time);

            // 事件内容可能为null
            if (elem != null && elem.getType() != TIMElemType.GroupTips) {
                viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);

                viewHolder.pbSending = (ProgressBar) convertView.findViewById(R.id.pb_status);

                // The failed-send icon is looked up only for own messages and the unread dot only
                // for received voice messages, so both fields are null for the opposite side.
                if (entity.getIsSelf()) {
                    viewHolder.ivMsgStatus = (ImageView) convertView.findViewById(R.id.iv_msg_status);
                }

                if (elem.getType() == TIMElemType.Text) {
                    viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chat_item_content);
                } else if (elem.getType() == TIMElemType.Image) {
                    viewHolder.ivContent = (ImageView) convertView.findViewById(R.id.iv_chat_item_content);
                } else if (elem.getType() == TIMElemType.Sound) {
                    if (!entity.getIsSelf()) {
                        viewHolder.ivMsgReadStatus = (ImageView) convertView.findViewById(R.id.iv_ptt_unread);
                    }
                    // In voice layouts tvContent is the duration label and ivContent is the
                    // speaker icon that the playback animation replaces.
                    viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_total_time);
                    viewHolder.ivContent = (ImageView) convertView.findViewById(R.id.iv_chat_item_content);
                    viewHolder.rlPttContent = (RelativeLayout) convertView.findViewById(R.id.rl_chat_item_content);
                } else if (elem.getType() == TIMElemType.SNSTips) {
                    viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chat_item_content);
                }
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Null elements and group tips get no further binding: no avatar, time header or content.
        if (elem == null || elem.getType() == TIMElemType.GroupTips) {
            return convertView;
        }

        // Listeners are set again on every bind, because a recycled avatar view may come from a
        // row of the other side.
        if (isSelf) {
            ImageLoader.getInstance().displayImage(avMap.get("my_avatar"), viewHolder.avatar, GlobalDefine.avatarImageOption);
            viewHolder.avatar.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reSendListenser.clickMyAv();
                        }
                    }
            );
        } else {
            ImageLoader.getInstance().displayImage(avMap.get("avatar"), viewHolder.avatar, GlobalDefine.avatarImageOption);
            viewHolder.avatar.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reSendListenser.clickOtherAv();
                        }
                    }
            );
        }
        // The first row always shows its time; later rows show it only when
        // DateHelper.LongInterval reports true for this message time against the previous one,
        // otherwise the header is hidden so a recycled row does not keep an old timestamp.
        if (position == 0) {
            viewHolder.tvSendTime.setText(DateUtils.chatTime(entity.getTime() + ""));
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            // 取2条消息的时间间隔
            if (DateHelper.LongInterval(entity.getTime(), listMessage.get(position - 1).getTime())) {
                viewHolder.tvSendTime.setText(DateUtils.chatTime(entity.getTime() + ""));
                viewHolder.tvSendTime.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvSendTime.setVisibility(View.GONE);
            }
        }


        Log.d(TAG, "msg status:" + entity.getStatus());

        // Only own messages show send state: a spinner while sending, a tappable retry icon on
        // failure, and neither once sent.
        if (isSelf) {
            // 正在发送
            if (entity.getStatus() == TIMMessageStatus.Sending) {
                viewHolder.pbSending.setVisibility(View.VISIBLE);
                viewHolder.ivMsgStatus.setVisibility(View.GONE);
            } else if (entity.getStatus() == TIMMessageStatus.SendFail) {
                viewHolder.ivMsgStatus.setVisibility(View.VISIBLE);
                viewHolder.pbSending.setVisibility(View.GONE);
                // The failed TIMMessage is stored on the icon's tag and read back in onClick, so
                // the handler always resends the message bound at that moment even after the view
                // is recycled.
                viewHolder.ivMsgStatus.setTag(entity.getMessage());
                viewHolder.ivMsgStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reSendListenser.reSendMSG((TIMMessage) view.getTag());
                    }
                });

            } else {
                viewHolder.pbSending.setVisibility(View.GONE);
                viewHolder.ivMsgStatus.setVisibility(View.GONE);
            }
        }

        // Dispatches on the element type; each branch casts the element to the matching TIM
        // element class.
        if (elem.getType() == TIMElemType.Text) {
            DisplayTextMsg(elem, isSelf, viewHolder, position, entity.getStatus());
        } else if (elem.getType() == TIMElemType.Image) {
            DisplayPicMsg(elem, isSelf, entity.getStatus(), viewHolder, position);
        } else if (elem.getType() == TIMElemType.Sound) {
            DisplayPttMsg(entity, isSelf, viewHolder, position, entity.getStatus());
        } else if (elem.getType() == TIMElemType.SNSTips) {
            DisplaySNSTips(elem, viewHolder, position);
        }


        return convertView;
    }

    /**
     * Only the add-friend subtype sets text; other subtypes are just logged, so a recycled row
     * keeps whatever text it showed before.
     */
    private void DisplaySNSTips(TIMElem elem, ViewHolder viewHolder, int position) {
        TIMSNSSystemElem snsElem = (TIMSNSSystemElem) elem;
        if (snsElem.getSubType() == TIMSNSSystemType.TIM_SNS_SYSTEM_ADD_FRIEND) {
            viewHolder.tvContent.setText(context.getResources().getString(R.string.ad_friend_attention));
        }else {
            Log.d(TAG, "sns tips:"+snsElem.getSubType());
        }
    }

    /**
     * Holds the child views looked up once per inflated row and stored as its tag.
     */
    static class ViewHolder {
        public ImageView avatar;

        public ProgressBar pbSending;

        public ImageView ivMsgStatus;
        public ImageView ivMsgReadStatus;
        public TextView tvContent;
        public ImageView ivContent;
        public RelativeLayout rlPttContent;
        public TextView tvSendTime;

        public RelativeLayout rl_pic_new_content;
    }

    private void DisplayTextMsg(TIMElem elem, boolean isSelf,
                                final ViewHolder viewHodler,
                                final int position, TIMMessageStatus status) {
        TIMTextElem e = (TIMTextElem) elem;

        String textElem = e.getText();

        // EmojiUtil turns emoji markers in the raw text into a spannable before it is shown.
        SpannableString spannableString = EmojiUtil.getInstace().getSpannableString(context, textElem);
        viewHodler.tvContent.setText(spannableString);

    }


    /**
     * Creates missing parent directories first, because FileOutputStream fails if they are absent;
     * an IOException is only logged, so the caller goes on to open the viewer whether or not the
     * write worked.
     */
    private void saveToFile(String path, byte[] bytes) {
        try {
            File file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }


    /**
     * Pixel bounds for picture thumbnails, filled in by the constructor from dp values.
     */
    private static int mMinWidth;
    private static int mMinHeight;
    private static int mMaxWidth;
    private static int mMaxHeight;

    private static float mRatio;

    /**
     * Sets the view to the full maximum box; any exception, such as missing layout params, is
     * printed and ignored.
     */
    private static void initLayoutParams(ImageView view) {
        try {
            view.setVisibility(View.VISIBLE);
            view.getLayoutParams().width = mMaxWidth;
            view.getLayoutParams().height = mMaxHeight;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改图片等比例显示
     */
    private static void changeLayoutParams(ImageView view, Bitmap bitmap) {
        // Fits a bitmap into the min/max box while keeping its aspect ratio, clamping whichever
        // side dominates: if bounds are 100 to 320 px tall and 100 to 250 px wide, a 400x800
        // bitmap (ratio 2.0, above mRatio) gets height min(320, 800) = 320 and width 320 / 2 =
        // 160, while a 600x300 bitmap (ratio 0.5) gets width 250 and height 125.
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            int newImageW = 0;
            int newImageH = 0;

            // Height over width; a zero-width bitmap would make this infinite or NaN.
            float imageRatio = (float) height / width;
            if (imageRatio > mRatio) {
                newImageH = Math.max(mMinHeight, Math.min(mMaxHeight, height));
                newImageW = (int) (newImageH / imageRatio);
            } else {
                newImageW = Math.max(mMinWidth, Math.min(mMaxWidth, width));
                newImageH = (int) (newImageW * imageRatio);
            }

            // The new size is written into the existing layout params; without a later
            // requestLayout the view shows it only on its next layout pass.
            view.getLayoutParams().width = newImageW;
            view.getLayoutParams().height = newImageH;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Own images whose local file still exists load that file in full; received images and own
     * images whose file is gone show the downloaded thumbnail instead.
     */
    private void DisplayPicMsg(TIMElem baseElem, boolean isSelf, TIMMessageStatus status, final ViewHolder viewHolder, final int position) {
        final TIMImageElem elem = (TIMImageElem) baseElem;
        File file = null;
        file = new File(elem.getPath());
        if (file == null || !file.exists()) {
            setBitMap2View(elem, viewHolder.ivContent);
        } else {
            if (isSelf) {
                // FILE_SCHEME turns the bare path into a file URI for Glide; memory cache is
                // skipped and the source is cached on disk.
                Glide.with(context)
                        .load(FILE_SCHEME + elem.getPath())
                        .asBitmap()
                        .placeholder(R.drawable.mid_global_game_default_failed)
                        .error(R.drawable.mid_global_game_default_failed)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .skipMemoryCache(true)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                viewHolder.ivContent.setImageBitmap(resource);
                            }
                        });

            } else {
                setBitMap2View(elem, viewHolder.ivContent);
            }
        }
        viewHolder.ivContent.setClickable(true);
        // Tapping opens the original image: a cancelable progress dialog appears, the first
        // Original entry is located, then the viewer opens with a cached file or after a download.
        viewHolder.ivContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击显示大图
                progressDialog = ProgressDialog.show(
                        activity, "", context.getResources().getString(R.string.attation_loading), true,
                        false);
                progressDialog.setCancelable(true);
                List<TIMImage> piclist = elem.getImageList();
                for (TIMImage image : piclist) {
                    // Only the first Original entry is used; the break at the end of this branch
                    // stops the loop.
                    if (image.getType() == TIMImageType.Original) {
                        // get cache path
                        filePath = GlobalDefine.CACHE_DIR + image.getUuid() + ".jpg";
                        // If CACHE_DIR cannot be created, the path falls back to a cache folder
                        // under the app's files directory; mkdirs on that folder is not called
                        // here, so saveToFile creates it later.
                        try {
                            File fileOut = new File(GlobalDefine.CACHE_DIR);
                            if (!fileOut.exists()) {
                                // 先创建缓存的目录
                                fileOut.mkdirs();
                                if (!fileOut.exists()) {
                                    // 如果还不存在 在放到files cache目录中
                                    String cacheDir = AppEngine.getInstance()
                                            .getApp().getFilesDir()
                                            .getAbsolutePath();
                                    filePath = cacheDir + "/cache/" + image.getUuid()
                                            + ".jpg";
                                }
                            }
                        } catch (Exception e) {
                            return;
                        }

                        // An already cached original opens at once with no download.
                        if (new File(filePath).exists()) {
                            final Intent intent = new Intent(activity, DisplayLocalImage.class);
                            ArrayList<String> dataList = new ArrayList<>();
                            dataList.add(filePath);
                            intent.putStringArrayListExtra("iamge_data", dataList);
                            // The viewer is launched only once storage permission is granted;
                            // otherwise a toast is shown, and the dialog is dismissed in either
                            // case.
                            PermissionManager.Storage(activity, new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    // The transition name is formatted with the row position so
                                    // the shared-element animation targets this row's image.
                                    ActivityUtils.nextWithTransition(activity, intent, viewHolder.ivContent,
                                            context.getString(R.string.transition_view_hd, position));
                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    ToastUtil.showToast(activity, "未授权存储权限，无法查看大图");
                                }
                            });

                            progressDialog.dismiss();

                        } else {
                            // Captured as a local because filePath is a field that another tap
                            // could change before the download returns.
                            final String savePath = filePath;
                            image.getImage(new TIMValueCallBack<byte[]>() {
                                @Override
                                public void onError(int arg0, String arg1) {
                                    final Intent intent = new Intent(activity, DisplayLocalImage.class);
                                    ArrayList<String> dataList = new ArrayList<>();
                                    // On download failure the viewer receives the LOAD_FAILED
                                    // marker instead of a path, still under the same permission
                                    // check.
                                    dataList.add(LOAD_FAILED);
                                    intent.putStringArrayListExtra("iamge_data", dataList);
                                    PermissionManager.Storage(activity, new PermissionListener() {
                                        @Override
                                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                            ActivityUtils.nextWithTransition(activity, intent, viewHolder.ivContent,
                                                    context.getString(R.string.transition_view_hd, position));
                                        }

                                        @Override
                                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                            ToastUtil.showToast(activity, "未授权存储权限，无法查看大图");
                                        }
                                    });
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onSuccess(byte[] imageBytes) {
                                    // The bytes are written before the viewer is launched, so the
                                    // viewer reads a file that is already on disk.
                                    saveToFile(savePath, imageBytes);
                                    final Intent intent = new Intent(activity, DisplayLocalImage.class);
                                    ArrayList<String> dataList = new ArrayList<>();
                                    dataList.add(savePath);
                                    intent.putStringArrayListExtra("iamge_data", dataList);
                                    PermissionManager.Storage(activity, new PermissionListener() {
                                        @Override
                                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                            ActivityUtils.nextWithTransition(activity, intent, viewHolder.ivContent,
                                                    context.getString(R.string.transition_view_hd, position));
                                        }

                                        @Override
                                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                            ToastUtil.showToast(activity, "未授权存储权限，无法查看大图");
                                        }
                                    });
                                    progressDialog.dismiss();
                                    // Sets a static flag on ChatNewActivity after an original has
                                    // been downloaded and shown.
                                    ChatNewActivity.bFromOrgPic = true;
                                }
                            });
                        }
                        break;
                    }
                }
            }
        });


    }

    /**
     * Holds the given ImageView, but its four loading callbacks have empty bodies.
     */
    private static class IMImageLoadingListener implements ImageLoadingListener {
        private ImageView iv;

        public IMImageLoadingListener(ImageView iv) {
            this.iv = iv;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    /**
     * Implemented by the screen that owns the list: reSendMSG receives the failed message from the
     * retry icon, and the other two methods handle taps on the peer's or the user's own avatar.
     */
    public interface MyReSendOnClickListener {
        public void reSendMSG(TIMMessage msg);

        public void clickOtherAv();

        public void clickMyAv();
    }

    /**
     * Shows the Thumb variant from the element's image list with Glide; any exception is silently
     * dropped.
     */
    public void setBitMap2View(TIMImageElem data, ImageView ivContent) {
        try {
            List<TIMImage> piclist = data.getImageList();
            Iterator<TIMImage> iterator = piclist.iterator();
            TIMImage image = null;
            // Stops at the first Thumb; if none exists the loop leaves the last entry in image,
            // which the check below rejects.
            while (iterator.hasNext()) {
                image = iterator.next();
                if (image.getType() == TIMImageType.Thumb) {
                    break;
                }
            }

            // only the thumbnail is shown
            if (image == null || image.getType() != TIMImageType.Thumb) {
                // An empty list leaves image null, and a list without a Thumb leaves the last
                // non-thumb entry; in both cases nothing is loaded and the view keeps its earlier
                // bitmap.
                return;
            }
            final ImageView imageView = ivContent;
            // Loads the remote thumbnail URL with a placeholder and error drawable, skipping the
            // memory cache.
            Glide.with(context)
                    .load(image.getUrl())
                    .asBitmap()
                    .placeholder(R.drawable.mid_global_game_default_failed)
                    .error(R.drawable.mid_global_game_default_failed)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .skipMemoryCache(true)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imageView.setImageBitmap(resource);
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Clears every playing flag in the shared map, so after a stop or a completion no row redraws
     * as playing.
     */
    private void reSetStatus() {
        for (Map.Entry<String, Boolean> entry : playStatusMap.entrySet()) {
            if (entry.getValue()) {
                entry.setValue(false);
            }
        }
    }

    /**
     * Expects currentAnimation to have been set by a previous startAnimation call, since it is
     * stopped without a null check.
     */
    private void stopCurrentPttMedia() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        currentAnimation.stop();
        if (currentPalyingIV != null) {
            // The Boolean tag written in startAnimation decides between the user's and the
            // friend's idle icon.
            if ((Boolean) currentPalyingIV.getTag()) {
                currentPalyingIV
                        .setImageResource(R.drawable.skin_aio_ptt_record_user_nor);
            } else {
                currentPalyingIV.setImageResource(R.drawable.skin_aio_ptt_record_friend_nor);
            }
        }
        // Flags are reset after the player is released, so rows rebound afterwards show the idle
        // icon.
        reSetStatus();
        mIsVoicePalying = false;
    }

    /**
     * Binds a voice row: duration label, playing or idle icon, unread dot, and a tap handler that
     * toggles playback.
     */
    private void DisplayPttMsg(ChatEntity entity, final boolean isSelf, final ViewHolder viewHolder, final int position, final TIMMessageStatus status) {
        final TIMSoundElem elem = (TIMSoundElem) entity.getElem();
        viewHolder.tvContent.setVisibility(View.GONE);
        // The duration label appears only once the message status is SendSucc, so own clips still
        // sending or failed show no length.
        if (status == TIMMessageStatus.SendSucc) {
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setText(elem.getDuration() + context.getResources().getString(R.string.time_attention));
        }
        final ImageView iv = viewHolder.ivContent;
        final String msgId = entity.getMessage().getMsgId();
        // Unboxing the map value throws if this message id has no entry.
        boolean nowPlaying = playStatusMap.get(msgId);
        Log.e(position + "", nowPlaying + "");

        // Rows are rebound while a clip plays, for example after notifyDataSetChanged or
        // scrolling, so the playing message restarts its animation on this row's current icon and
        // any other row is forced back to the idle icon in case the recycled view last showed the
        // animation.
        if (mIsVoicePalying) {
            // 上一次语音频消息正在播放
            if (nowPlaying) {
                if (currentAnimation != null && currentPalyingIV != null) {
                    currentAnimation.stop();
                    if (isSelf) {
                        currentPalyingIV
                                .setImageResource(R.drawable.skin_aio_ptt_record_user_nor);
                    } else {
                        currentPalyingIV
                                .setImageResource(R.drawable.skin_aio_ptt_record_friend_nor);
                    }
                }
                // startAnimation moves currentPalyingIV to this view and registers the completion
                // listener on the current player.
                startAnimation(isSelf, iv);
            } else {
                // 重置之前播放的语音频消息
                if (isSelf) {
                    iv.setImageResource(R.drawable.skin_aio_ptt_record_user_nor);
                } else {
                    iv.setImageResource(R.drawable.skin_aio_ptt_record_friend_nor);
                }
            }
        }
        // 语音消息提醒
        if (!isSelf) {
            // The unread dot shows for received clips until SoundLoader reports the sound already
            // exists locally; a message with no TIMMessage always shows the dot.
            if (null != entity.getMessage()) {
                if (SoundLoader.getInstance().isExist(elem)) {
                    viewHolder.ivMsgReadStatus.setVisibility(View.GONE);
                } else {
                    viewHolder.ivMsgReadStatus.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.ivMsgReadStatus.setVisibility(View.VISIBLE);
            }
        }

        viewHolder.rlPttContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the icon that is playing stops it; any other tap loads that clip, and a
                // failed load does nothing.
                if (currentPalyingIV == iv && mIsVoicePalying) {
                    // 点击正在播放的Item
                    stopCurrentPttMedia();
                } else {
                    // 点击的是其它Item
                    currentPPTView = v;
                    SoundLoader.getInstance().loadSound(elem, new SoundLoader.OnLoadListener() {

                        @Override
                        public void onLoadSucc(String identifier, String path) {
                            // The previous clip is stopped before the new one is marked, so only
                            // one id in playStatusMap is true.
                            if (mIsVoicePalying) {
                                stopCurrentPttMedia();
                            }
                            playStatusMap.put(msgId, true);
                            Log.e("onLoadSuccmsgId", msgId + "");
                            // Requests a redraw so other rows lose their playing state and this
                            // row's unread dot is checked again.
                            notifyDataSetChanged();
                            // Runs immediately after the redraw request; mIsVoicePalying becomes
                            // true here, which is the flag the rebinding in DisplayPttMsg checks.
                            playSound(isSelf, iv, path);
                        }

                        @Override
                        public void onLoadFail(String identifier) {
                        }
                    });
                }

            }
        });
    }

    /**
     * Starts the speaker animation on the given icon and records it as the current one; the setup
     * sits in a try because mPlayer may be null, in which case the error is only logged.
     */
    private void startAnimation(final boolean isSelf, final ImageView iv) {
        try {
            // Own messages use the mystop animation and received ones use stop.
            int animationId = isSelf ? R.anim.mystop : R.anim.stop;
            AnimationDrawable anialDrawable = (AnimationDrawable) context
                    .getResources().getDrawable(animationId);
            currentPalyingIV = iv;
            // The tag records which side the icon belongs to, so a stop from another row restores
            // the right idle image.
            currentPalyingIV.setTag(isSelf);
            currentAnimation = anialDrawable;
            iv.setImageDrawable(anialDrawable);
            anialDrawable.start();

            // On natural completion the flags are cleared, the player is released and nulled, and
            // this row's icon returns to idle.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    reSetStatus();
                    mIsVoicePalying = false;
                    if (mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                    }
                    currentAnimation.stop();
                    if (isSelf) {
                        iv.setImageResource(R.drawable.skin_aio_ptt_record_user_nor);
                    } else {
                        iv.setImageResource(R.drawable.skin_aio_ptt_record_friend_nor);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "ptt paly  failed" + e.toString());
        }
    }

    /**
     * Plays a local sound file synchronously with the shared player; any failure is only logged,
     * leaving mIsVoicePalying false.
     */
    private void playSound(boolean isSelf, final ImageView iv, String path) {
        try {
            // Stopping first releases the old player so the static field can be replaced without
            // two clips playing.
            if (mIsVoicePalying) {
                stopCurrentPttMedia();
            }

            mPlayer = new MediaPlayer();
            File soundFile = new File(path);
            FileInputStream fis = new FileInputStream(soundFile);
            // The player reads through a file descriptor from a FileInputStream rather than a path
            // string.
            mPlayer.setDataSource(fis.getFD());
            // prepare blocks the calling thread until the file is ready to play.
            mPlayer.prepare();
            mPlayer.start();
            mIsVoicePalying = true;

            // Must run after mPlayer is created, because startAnimation sets the completion
            // listener on it.
            startAnimation(isSelf, iv);
        } catch (Exception e) {
            Log.e(TAG, "ptt paly  failed" + e.toString());
        }
    }


}
