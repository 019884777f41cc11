/*
 * Renders post or comment HTML into a TextView, turning each image tag whose source ends in .png,
 * .jpg or .gif into a 24dp drawable and expression codes into faces. Images come from a
 * process-wide name-to-state map, from a file in the cache directory, or from a background
 * download, with a default face shown until one is ready. Each instance counts the downloads it
 * starts, and when all of them have finished it calls loadText again so the saved files replace
 * the placeholders. The constructor chosen fixes the render mode loadText uses.
 */
package com.evvenix.module.sns.topic.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.SecondCommentHelper;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.lib.facewidget.FaceConversionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceImgUtil {
    private static final String TAG = "ImgLabelActivity";
    private Context mContext;
    private TextView mTextView;
    private String mContent;
    private CommentBean commentBean;
    private boolean showTime;
    private int strType;
    private ArrayList<FeedsBean.TopicRelationBean> relations;
    public static final int TYPE_NOMAL = 1;
    public static final int TYPE_FEEDS_LIST = 2;
    public static final int TYPE_SECOND_COMMENT = 3;
    /**
     * Per-instance counts of downloads started and finished; when they match, the text is rebuilt.
     */
    private int curDownloadingNum=0;
    private int curDownloadSuccessNum=0;
    private NetworkImageGetter mImageGetter;
    /**
     * Static, so download state and loaded drawables are shared by every instance; keys are the
     * names derived in getDrawable.
     */
    private static HashMap<String, FaceInfo> mFaceMap = new HashMap<String, FaceInfo>();
    private int curType = 0;
    private HashMap<String, Bound> imgWidthHeightMap = new HashMap<String, Bound>();

    private String picCachePath = GlobalDefine.CACHE_DIR;
    public FaceImgUtil(Context context, TextView textView, String content) {
        super();
        this.mContext = context;
        this.mTextView = textView;
        this.mContent = content;
        mImageGetter = new NetworkImageGetter();
        curType = TYPE_NOMAL;
        initFaceMap();
    }

    public FaceImgUtil(Context context, TextView textView, String content,ArrayList<FeedsBean.TopicRelationBean> relations) {
        super();
        this.mContext = context;
        this.mTextView = textView;
        this.mContent = content;
        this.relations=relations;
        mImageGetter = new NetworkImageGetter();
        curType = TYPE_FEEDS_LIST;
        initFaceMap();
    }

    /**
     * Comment mode; the bean must be non-null because its content is read here, and strType is
     * passed on to SecondCommentHelper.
     */
    public FaceImgUtil(Context context, TextView textView, CommentBean commentBean,boolean showTime,int strType) {
        super();
        this.mContext = context;
        this.mTextView = textView;
        this.commentBean = commentBean;
        this.showTime=showTime;
        this.strType = strType;
        mContent = commentBean.getContent();
        mImageGetter = new NetworkImageGetter();
        curType = TYPE_SECOND_COMMENT;
        initFaceMap();
    }

    /**
     * Same comment mode without a type, so strType stays 0.
     */
    public FaceImgUtil(Context context, TextView textView, CommentBean commentBean,boolean showTime) {
        super();
        this.mContext = context;
        this.mTextView = textView;
        this.commentBean = commentBean;
        this.showTime=showTime;
        mContent = commentBean.getContent();
        mImageGetter = new NetworkImageGetter();
        curType = TYPE_SECOND_COMMENT;
        initFaceMap();
    }
    /**
     * Resets entries whose download failed (-1) to 0 so getDrawable will try them again; entries
     * loading or loaded are left alone. Since this runs at each construction, a new instance is
     * what re-enables retries.
     */
    private void initFaceMap(){
        for (Map.Entry<String, FaceInfo> entry : mFaceMap.entrySet()) {
            FaceInfo info = mFaceMap.get(entry.getKey());
            if(-1 == info.state){
                info.state=0;
            }
        }
    }

    private void getImgWidthHeight(){
        if (!TextUtils.isEmpty(mContent)) {
            String reg = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
            Pattern p = Pattern.compile(reg);
            Matcher m = p.matcher(mContent);
            while (m.find()) {
                String imgTag = m.group();
                String fromSrc = imgTag.substring(m.group().indexOf("src=\"") + 5);
                String path = fromSrc.substring(0,fromSrc.indexOf("\""));
                if(null == imgWidthHeightMap.get(path)){
                    String fromWidth = imgTag.substring(m.group().indexOf("width=\"") + 7);
                    String widthText = fromWidth.substring(0,fromWidth.indexOf("\""));

                    String fromHeight = imgTag.substring(m.group().indexOf("height=\"") + 8);
                    String heightText = fromHeight.substring(0,fromHeight.indexOf("\""));
                    int width=0;
                    int height=0;
                    try {
                        width = Integer.parseInt(widthText);
                        height = Integer.parseInt(heightText);
                    } catch (Exception e) {
                        // unparsable sizes stay 0
                    }
                    imgWidthHeightMap.put(path, new Bound(width, height));
                }
            }
        }
    }
    /**
     * Builds and sets the text for the mode chosen at construction; the feed and comment modes
     * cast the context to Activity, so they need one. Face expressions are converted last in every
     * mode. Called again from onPostExecute once downloads finish, which rebuilds the whole text
     * and re-runs the image getter.
     */
    public void loadText() {
        SpannableStringBuilder spannable;
        if(curType == TYPE_FEEDS_LIST){
            Spanned text= Html.fromHtml(mContent, mImageGetter, null);
            spannable =  TopicProcessUtils.processTopics((Activity) mContext, text,relations);
            spannable = FaceConversionUtil.getInstace().getExpressionString(mContext, spannable);
        } else if (curType == TYPE_SECOND_COMMENT) {
            spannable = SecondCommentHelper.buildSecondComment((Activity) mContext, mImageGetter, commentBean, this.strType , this.showTime);
            spannable = FaceConversionUtil.getInstace().getExpressionString(mContext, spannable);
        } else {
            Spanned text= Html.fromHtml(mContent, mImageGetter, null);
            spannable = FaceConversionUtil.getInstace().getExpressionString(mContext, text);
        }
        mTextView.setText(spannable);
    }

    /**
     * Called by Html.fromHtml for each image source; sources without one of the three extensions
     * get null.
     */
    private final class NetworkImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            if (source.endsWith(".png") || source.endsWith(".jpg") || source.endsWith(".gif")) {
                // The key is the source with every slash removed, the four-character extension
                // dropped, and, if a dot remains, only the part from the last dot on kept; e.g.
                // x/y.z/face.png becomes xy.zface.png, then xy.zface, then .zface.
                String picName = findPicNameInSoruce(source);
                picName = picName.substring(0, picName.length()-4);
                int dotIndex = picName.lastIndexOf(".");
                if (dotIndex >= 0) {
                    picName = picName.substring(dotIndex);
                }
                FaceInfo info = mFaceMap.get(picName);
                if(null != info){
                    drawable = info.drawable;
                }
                // With no stored drawable, only http sources look for the cache file or download;
                // any other source falls through to the default face.
                if(null == drawable){
                    File file = new File(picCachePath, picName);
                    if(source.startsWith("http")){
                        // A saved file is sized to 24dp square and, when the map has an entry,
                        // stored there with state 2 so later lookups skip the disk.
                        if (file.exists()) {
                            drawable = Drawable.createFromPath(file.getAbsolutePath());
                            if(null != drawable){
                                int showWidth = UiUtils.dip2px(mContext, 24);
                                int showHeight = UiUtils.dip2px(mContext, 24);
                                drawable.setBounds(0, 0, showWidth, showHeight);
                            }
                            if(null != info){
                                info.state = 2;
                                info.drawable = drawable;
                            }
                        } else {
                            // A download starts only if the name is unknown or reset to 0; state 1
                            // or -1 starts nothing, so the same name is never fetched twice at
                            // once.
                            if(null != info){
                                if(0 == info.state){
                                    new AsyncLoadNetworkPic(picName).execute(new String[] { source });
                                }
                            }else{
                                new AsyncLoadNetworkPic(picName).execute(new String[] { source });
                            }
                        }
                    }

                    // Placeholder shown until the download finishes and loadText runs again; it
                    // also covers a cache file that could not be decoded.
                    if(null == drawable){
                        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_face);
                        drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                        int showWidth = UiUtils.dip2px(mContext, 24);
                        int showHeight = UiUtils.dip2px(mContext, 24);
                        drawable.setBounds(0, 0, showWidth, showHeight);
                    }
                }
            }

            return drawable;
        }
    }

    private String findPicNameInSoruce(String source) {
        source = source.replaceAll("/", "");
        return source;
    }

    private final class AsyncLoadNetworkPic extends AsyncTask<String, Integer, Void>{
        private String picName;
        /**
         * Runs on the calling thread before execute, so the state-1 entry is in the map before any
         * later getDrawable call for the same name; it replaces any earlier entry for that name.
         */
        public AsyncLoadNetworkPic(String picName) {
            this.picName = picName;
            curDownloadingNum++;
            FaceInfo info = new FaceInfo();
            info.state = 1;
            mFaceMap.put(picName, info);
        }

        @Override
        protected Void doInBackground(String... params) {
            loadNetPic(params);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Counts every finished task, whether or not a file was written; the text is rebuilt
            // when the last started download ends.
            curDownloadSuccessNum++;
            if(curDownloadSuccessNum == curDownloadingNum){
                loadText();
            }
        }

        private void loadNetPic(String... params) {
            String source = params[0];

            File file = new File(picCachePath, picName);

            InputStream in = null;
            FileOutputStream out = null;
            try {
                URL url = new URL(source);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connect and read each time out after 5 seconds, which surfaces as an exception
                // handled below.
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(5 * 1000);
                conn.setRequestMethod("GET");
                // Only a 200 response writes the file; any other code is logged and leaves no file
                // and the entry's state unchanged.
                if(conn.getResponseCode()  == 200){
                    in = conn.getInputStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    while((len = in.read(buffer)) != -1){
                        out.write(buffer, 0, len);
                    }
                }else{
                    Log.i(TAG, conn.getResponseCode()+"");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed connection or copy marks the name -1 and deletes any partial file, so
                // the file-exists check never picks it up; a later instance's initFaceMap makes it
                // eligible again.
                mFaceMap.get(picName).state = -1;
                file.delete();
            }finally{
                if(null != in){
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(null != out){
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Per-name entry in the shared map; state 0 means a failed download reset for retry, and
     * drawable stays null until a saved file is loaded.
     */
    class FaceInfo{
        public int state;//1-loading  -1 load fail  2-success
        public Drawable drawable;
    }
    public class Bound{
        public Bound(int w, int h) {
            super();
            this.width = w;
            this.height = h;
        }
        public int width;
        public int height;
    }
}
