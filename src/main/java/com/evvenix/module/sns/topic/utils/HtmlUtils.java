/*
 * Turns a parsed HTML node tree into a flat list of typed HtmlBean pieces, then renders those
 * pieces as Android views. parserNode walks the nodes recursively and appends text ("1"), image
 * ("2"), video placeholder ("3") and iframe ("4") beans to a HtmlBeanGroup. It also collects the
 * URLs of images with usable sizes into the group's urls list. iniHtmlUI builds one child view per
 * bean, sizes images through calculateScale, and opens ImagePagerActivity with that urls list when
 * an image is tapped. formatHtml renders a single bean as spanned text, re-rendering through
 * TopicImageGetter as each image finishes loading. setUpView and SelectableLinkMovementMethod
 * configure WebView settings and link touches.
 */
package com.evvenix.module.sns.topic.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.UrlsBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.HtmlBean;
import com.evvenix.module.sns.topic.bean.HtmlBeanGroup;
import com.evvenix.module.sns.topic.listener.ITopicDetailItemClickListener;
import com.evvenix.module.sns.topic.widget.LinkifyTextView;
import com.evvenix.module.sns.topic.widget.LongClickLinkMovementMethod;
import com.evvenix.support.component.html.HrefClickListener;
import com.evvenix.support.component.html.Html;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.lib.jsoup.Element;
import com.evvenix.support.lib.jsoup.Node;
import com.evvenix.support.lib.jsoup.TextNode;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class HtmlUtils {
    /**
     * Tag names are compared with equals against nodeName(), so a match here is exact and
     * case-sensitive.
     */
    private static String TAG_BR = "br";

    private static String TAG_IFRAME = "iframe";

    private static String TAG_IMG = "img";

    private static String TAG_HTML = "html";

    private static String TAG_HEAD = "head";

    private static String TAG_BODY = "body";

    private static String TAG_B = "b";

    private static String TAG_P = "p";

    /**
     * Visits only the direct children of n, recursing into html, head and body, and into p
     * elements whose first element child is an img, so nested content ends up flattened into one
     * list. Any other element, including b, adds nothing. Returns the same group it was given, so
     * the caller owns that group and sees every append.
     */
    public static HtmlBeanGroup parserNode(Node n, HtmlBeanGroup group) {
        for (Node node : n.childNodes()) {
            if (node instanceof TextNode) {
                String text = ((TextNode) node).text();
                HtmlBean html = new HtmlBean();
                html.content = text;
                html.type = "1";
                // Whitespace-only text nodes are dropped, but the stored content keeps its
                // original untrimmed text.
                if (!TextUtils.isEmpty(html.content.trim())) {
                    group.add(html);
                }
            } else if (node instanceof Element) {
                if (TAG_BODY.equals(node.nodeName())) {
                    parserNode(node, group);
                } else if (TAG_BR.equals(node.nodeName())) {
                } else if (TAG_IMG.equals(node.nodeName())) {
                    String dataId = ((Element) node).attr("data-id");
                    String dataType = ((Element) node).attr("data-type");
                    // A video bean needs both a non-empty data-id and a data-type equal to "video"
                    // in any letter case; every other img falls through to the image branch.
                    if (!TextUtils.isEmpty(dataId) && dataType.equalsIgnoreCase("video")) {
                        HtmlBean html = new HtmlBean();
                        // Video beans carry only dataId and the declared size; no src or content
                        // is stored on them.
                        html.type = "3";
                        html.image_width = ((Element) node).attr("width");
                        html.image_height = ((Element) node).attr("height");
                        html.dataId = dataId;
                        group.add(html);
                    } else {
                        HtmlBean html = new HtmlBean();
                        html.type = "2";
                        html.image_url = ((Element) node).attr("src");
                        html.image_width = ((Element) node).attr("width");
                        html.image_height = ((Element) node).attr("height");
                        UrlsBean urls = new UrlsBean();
                        urls.setUrl(html.image_url);
                        // Only images whose width and height both parse to positive ints are added
                        // to group.urls, so the pager list can be shorter than the number of image
                        // beans. For example, width="640" height="" still adds a bean but adds no
                        // URL. A height that fails to parse leaves height at 0, which also
                        // excludes the image.
                        if (!TextUtils.isEmpty(html.image_width) && !TextUtils.isEmpty(html.image_height)) {
                            int with = 0;
                            int height = 0;
                            try {
                                with = Integer.parseInt(html.image_width);
                                height = Integer.parseInt(html.image_height);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (with > 0 && height > 0) {
                                group.urls.add(urls);
                            }
                        }
                        // The image bean is added whether or not its URL made it into group.urls.
                        group.add(html);
                    }
                } else if (TAG_HTML.equals(node.nodeName())) {
                    parserNode(node, group);
                } else if (TAG_HEAD.equals(node.nodeName())) {
                    parserNode(node, group);
                } else if (TAG_P.equals(node.nodeName())) {
                    // children() and child(0) look at element children only, so text placed before
                    // an img still lets the paragraph take the img branch.
                    String firstChildNodeName = "";
                    if (((Element) node).children().size() > 0) {
                        firstChildNodeName = ((Element) node).child(0).nodeName();
                    }
                    if (TAG_IMG.equals(firstChildNodeName)) {
                        // Recursing here splits the paragraph: its text nodes become separate "1"
                        // beans and its images become "2" beans, in document order.
                        parserNode(node, group);
                    } else if (TAG_IFRAME.equals(firstChildNodeName)) {
                        Element e = ((Element) node).child(0);
                        String width = e.attr("width");
                        String height = e.attr("height");
                        int displayWidth = UiUtils.getWindowsWidth(BaseActivity.getCurrentActivity()) - 60;
                        try {
                            int w = Integer.parseInt(width);
                            int h = Integer.parseInt(height);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // These attributes are rewritten on the live node, so the parsed tree
                        // itself is changed. The stored content is the paragraph's inner HTML,
                        // which now carries width 100% and height 240.
                        e.attr("width", "100%");
                        e.attr("height", "240");
                        HtmlBean html = new HtmlBean();
                        html.content = e.parent().html();
                        html.type = "4";
                        group.add(html);
                    } else {
                        // Any other paragraph keeps its inner HTML markup rather than plain text,
                        // for Html.fromHtml to render later. A p with no child nodes is skipped,
                        // but one holding only whitespace text is still added.
                        if (((Element) node).childNodes().size() > 0) {
                            String html = ((Element) node).html();
                            HtmlBean htmlBean = new HtmlBean();
                            htmlBean.content = html;
                            htmlBean.type = "1";
                            group.add(htmlBean);
                        }
                    }
                }
            }
        }
        return group;
    }
    
    /**
     * Sets the text once with no image getter so it shows at once. Each ImageBean is then loaded,
     * and on completion its drawable is stored and the whole content is parsed and set again.
     * Images that are still loading come back null from the getter, so every completed load
     * re-renders everything loaded so far.
     */
    public static void formatHtml(final Activity activity , final HrefClickListener listener , final TextView tv , final HtmlBean htmlBean){
        // The getter holds the same htmlBean.images list, so drawables assigned later in the
        // callbacks are visible to it.
        TopicImageGetter imageGetter = new HtmlUtils.TopicImageGetter(htmlBean.images);
        
        tv.setText(com.evvenix.support.component.html.Html.fromHtml(htmlBean.content, listener, AppEngine.getInstance().getEmotionHelper().getEmotionsPics()));
        
        for(final HtmlBean.ImageBean image : htmlBean.images){
            // This ImageView is never attached to a layout; it exists only as a load target for
            // the image loader.
            final ImageView iv = new ImageView(activity);
            ImageLoader.getInstance().displayImage(image.url, iv, GlobalDefine.emptyOption, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    //FIXME 需要优化
                    int width;
                    int height;
                    try {
                        // Both sizes are parsed before the drawable is assigned, so an image with
                        // an unparseable size never gets a drawable and stays absent from the
                        // text.
                        width = Integer.parseInt(image.width);
                        height = Integer.parseInt(image.height);
                        iv.setImageBitmap(null);
                        image.drawable = new BitmapDrawable(activity.getResources(), loadedImage);
                        // Bounds come from the declared width and height in dip, not from the
                        // bitmap's real pixel size.
                        image.drawable.setBounds(HtmlUtils.getImageBounds(activity, width, height));
                        
                        // Setting the drawable before this call matters, because fromHtml asks
                        // imageGetter for drawables during parsing.
                        tv.setText(com.evvenix.support.component.html.Html.fromHtml(
                                htmlBean.content, imageGetter, listener, AppEngine.getInstance().getEmotionHelper().getEmotionsPics()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }                   
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    /**
     * 对获取的内容进行样式处理
     *
     * @param htmlBeanGroup
     * @param htmlLayout
     * @param context
     * @param isSquareModule
     *            是否是广场的列表
     * @param listener
     * @param position
     */
    public static void iniHtmlUI(final HtmlBeanGroup htmlBeanGroup, final LinearLayout htmlLayout, final View parentLayout,
            final Context context, boolean isSquareModule, ITopicDetailItemClickListener listener, final int position,
            CommentBean bean) {
        // An empty group leaves the layout's visibility and its old children as they were.
        if (htmlBeanGroup.size() > 0) {
            htmlLayout.setVisibility(View.VISIBLE);
            int showIndext = htmlBeanGroup.size();
            // Clearing first means a repeated call on the same layout rebuilds it rather than
            // adding duplicate views.
            htmlLayout.removeAllViews();
            for (int htmlIndex = 0; htmlIndex < showIndext; htmlIndex++) {
                View payLoad = null;
                final HtmlBean finalHtmlBean = htmlBeanGroup.get(htmlIndex);
                // Each branch may replace textViewLp; whatever value is left is passed to addView
                // at the end, and it overrides any setLayoutParams made earlier.
                LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                if ("1".equals(finalHtmlBean.type)) {
                    textViewLp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                    final LinkifyTextView textView = new LinkifyTextView(context);

                    textView.setTextColor(ThemeUtil.getTextColor(context, R.attr.t_6));
                    textView.setTextSize(16);
                    textView.setLineSpacing(1.0f, 1.2f);

                    textView.setMovementMethod(LongClickLinkMovementMethod.getInstance());

                    // A null image getter means img tags inside text beans render without
                    // pictures.
                    textView.setText(Html.fromHtml(finalHtmlBean.content, null,
                            AppEngine.getInstance().getEmotionHelper().getEmotionsPics()));
                    payLoad = textView;

                    payLoad.setLayoutParams(textViewLp);
                } else if ("2".equals(finalHtmlBean.type)) {
                    final ImageView payLoadIV = new ImageView(context); // 控制图片的比例
                    // 设置图片的宽和高
                    double scaleSize = 1.5;
                    int imgwidth = 0;
                    int imgheight = 0;
                    try {
                        imgwidth = Integer.parseInt(finalHtmlBean.image_width);// 原图的宽度
                        imgheight = Integer.parseInt(finalHtmlBean.image_height);// 原图的高度
                        scaleSize = calculateScale(imgwidth, context, isSquareModule);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    textViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    textViewLp.gravity = Gravity.LEFT;
                    // Wide images fill the width and scale only their height; for example, 640x480
                    // at scale 1.4 gives a height of 672 px. Width exactly 320 takes the else
                    // branch here but gets the large placeholder below.
                    if (imgwidth > 320) {
                        // scaleSize 为能够得到的缩放比例
                        textViewLp.width = LinearLayout.LayoutParams.FILL_PARENT;
                        textViewLp.height = (int) (imgheight * scaleSize);
                    } else {
                        textViewLp.width = (int) (imgwidth * scaleSize);
                        textViewLp.height = (int) (imgheight * scaleSize);
                    }
                    // The loaded picture is shown as the background, not the image source, so it
                    // stretches to the view's bounds. The size-based placeholder backgrounds below
                    // stay until that happens.
                    payLoadIV.setScaleType(ImageView.ScaleType.MATRIX);
                    if (imgwidth >= 320) {
                        payLoadIV.setBackgroundResource(R.drawable.max_global_default_failed);
                    } else if (imgwidth > 200) {
                        payLoadIV.setBackgroundResource(R.drawable.mid_global_default_failed);
                    } else {
                        payLoadIV.setBackgroundResource(R.drawable.small_global_default_failed);
                    }
                    // A 12dp top margin separates consecutive images.
                    textViewLp.topMargin = UiUtils.dip2px(context, 12);
                    payLoadIV.setLayoutParams(textViewLp);
                    payLoad = payLoadIV;

                    payLoadIV.setImageBitmap(null);
                    ImageLoader.getInstance().displayImage(finalHtmlBean.image_url, payLoadIV, GlobalDefine.emptyOption,
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // With both scale factors at 1, the matrix keeps the bitmap at
                                    // its loaded size.
                                    int width = loadedImage.getWidth();
                                    int height = loadedImage.getHeight();
                                    Matrix matrix = new Matrix();
                                    float scaleH = 1 * 1;
                                    float scaleW = 1 * 1;
                                    matrix.postScale(scaleW, scaleH);
                                    Bitmap resizedBmp = Bitmap.createBitmap(loadedImage, 0, 0, width, height, matrix, true);
                                    // Clearing the source and then setting the background replaces
                                    // the placeholder with the downloaded picture.
                                    Drawable picDrawable = new BitmapDrawable(resizedBmp);
                                    ((ImageView) view).setImageBitmap(null);
                                    try {
                                        ((ImageView) view).setBackgroundDrawable(picDrawable);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });
                    // The pager opens at this image's index in group.urls. Images without a
                    // positive declared size were never added there, so tapping one finds index -1
                    // and does nothing.
                    payLoadIV.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The whole urls list travels under "key_urls", and the start index
                            // goes under "key_current_pos".
                            bundle.putParcelableArrayList("key_urls", htmlBeanGroup.urls);
                            if (htmlBeanGroup.urls.size() > 0) {
                                int index = -1;
                                for (int i = 0; i < htmlBeanGroup.urls.size(); i++) {
                                    if (finalHtmlBean.image_url.equals(htmlBeanGroup.urls.get(i).getUrl())) {
                                        index = i;
                                        break;
                                    }
                                }
                                if (index != -1) {
                                    UrlsBean url = new UrlsBean();
                                    url.setUrl(finalHtmlBean.image_url);
                                    bundle.putInt("key_current_pos", index);
                                    ActivityUtils.next((Activity) context, ImagePagerActivity.class, bundle);
                                }
                            }
                        }
                    });
                } else if ("3".equals(finalHtmlBean.type)) {
                    // 视频
                    FrameLayout container = new FrameLayout(context);
                    // This first params object is replaced at 356; the later one (full width,
                    // 240dp high) is shared by startPlay and by the container's addView.
                    textViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    textViewLp.gravity = Gravity.CENTER;
                    textViewLp.topMargin = 10;
                    textViewLp.width = LinearLayout.LayoutParams.FILL_PARENT;
                    textViewLp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    WebView web = new WebView(context);
                    setUpView(web);
                    // API 9 devices load the same content through loadDataWithBaseURL with a null
                    // base URL; all other versions use loadData.
                    if (Build.VERSION.SDK_INT == 9) { // 仅对 API 9 的设备做处理
                        web.loadDataWithBaseURL(null, finalHtmlBean.content, "text/html", "utf-8", null);
                    } else {
                        web.loadData(finalHtmlBean.content, "text/html", "utf-8");
                    }
                    textViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    textViewLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    textViewLp.height = UiUtils.dip2px(context, 240);

                    ImageView startPlay = new ImageView(context);
                    startPlay.setBackgroundResource(R.drawable.bg_topic_video_default);
                    startPlay.setLayoutParams(textViewLp);

                    container.addView(web);
                    // startPlay is added after the WebView, so it is drawn on top and covers it.
                    container.addView(startPlay);
                    payLoad = container;
                } else if ("4".equals(finalHtmlBean.type)) {
                }

                // Type "4" beans and unknown types build no view and are skipped here.
                if (payLoad == null) {
                    continue;
                }

                htmlLayout.addView(payLoad, textViewLp);
            }
        }
    }

    /**
     * 根据原始图片的大小确定图片的显示比例
     *
     * @param context
     * @param isSquareFragment
     */
    public static double calculateScale(int imgwidth, Context context, boolean isSquareFragment) {
        // Padding is 25dp for the square list and 60dp otherwise, converted to px. The context
        // must be an Activity because of the casts below.
        double allPadding = 25;
        if (!isSquareFragment) {
            allPadding = 60;
        }
        allPadding = UiUtils.dip2px(context, (float) allPadding);
        double scaleSize = 3;
        // Wide images get the fit ratio, floored to one decimal place and capped at 3. For
        // example, window 1080px with 180px padding and width 640 gives floor(900000/64000)=14,
        // which becomes 1.4.
        if (imgwidth > 320) {
            scaleSize = Math.floor((UiUtils.getWindowsWidth((Activity) context) - allPadding) * 1000 / (imgwidth * 100.0));
            scaleSize = scaleSize / 10;
            if (scaleSize > 3) {
                scaleSize = 3;
            }
        } else {
            // Narrow images get the fit ratio t1 multiplied by floor(width/32)/10, rounded half-up
            // to one decimal. For example, width 160 gives t1=5.6 and t2=5, so 2.8. Width 50 gives
            // 18 x 1/10 = 1.8. Width 20 gives t2=0, so the result 0 falls below 1 and becomes 1.5.
            // This branch has no upper cap.
            double t1 = Math.floor((UiUtils.getWindowsWidth((Activity) context) - allPadding) * 1000 / (imgwidth * 100.0));
            t1 = t1 / 10;
            double t2 = Math.floor(imgwidth * 1000 / 32000.0);
            DecimalFormat df = new DecimalFormat("0.0");
            df.setRoundingMode(RoundingMode.HALF_UP);
            scaleSize = Double.parseDouble(df.format(t1 * t2 / 10));
            if (scaleSize < 1) {
                scaleSize = 1.5;
            }
        }
        return scaleSize;
    }

    /**
     * Enables JavaScript and plugins, disables caching, and turns zoom off even though built-in
     * controls are on.
     */
    public static void setUpView(WebView mWebView) {
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebViewClient(new WebViewClient() {

            // Returning false keeps every navigation inside this WebView instead of handing it to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }

    /**
     * The maximum width is the window minus 15dp on each side. A wider image is clamped to it, and
     * its height keeps the original aspect ratio using the dip values. For example, window 1080px
     * at density 3 gives max 990; a 400x300 dip image is 1200px wide, so it becomes 990x742 after
     * integer division. A width of 0 never exceeds the maximum, so no division by zero happens.
     */
    public static Rect getImageBounds(Activity activity , int originWidthDip, int originHeightDip){
        int originWidthPx;
        int originHeightPx;
        int maxWidthPx = UiUtils.getWindowsWidth(activity) - UiUtils.dip2px(activity, 15) * 2;
        int newWidthPx = 0;
        int newHeightPx = 0;
        originWidthPx = UiUtils.dip2px(activity, originWidthDip);
        originHeightPx = UiUtils.dip2px(activity, originHeightDip);
        if (originWidthPx> maxWidthPx){
            newWidthPx = maxWidthPx;
            newHeightPx = maxWidthPx * originHeightDip/ originWidthDip;
        }else{
            newWidthPx = originWidthPx;
            newHeightPx = originHeightPx;
        }
        return new Rect(0, 0, newWidthPx, newHeightPx);
    }

    public static class TopicImageGetter implements Html.ImageGetter {
        private List<HtmlBean.ImageBean> images;

        public TopicImageGetter(List<HtmlBean.ImageBean> images) {
            this.images = images;
        }

        /**
         * Matches by URL ignoring case, and the first match wins. The width and height arguments
         * are ignored, and the result is null until that image's drawable has been assigned.
         */
        @Override
        public Drawable getDrawable(String url, int width, int height) {
            if (images != null) {
                for (HtmlBean.ImageBean image : images) {
                    if (url.equalsIgnoreCase(image.url)) {
                        return image.drawable;
                    }
                }
            }
            return null;
        }
    }

    public static class SelectableLinkMovementMethod extends LinkMovementMethod {

        /**
         * Created lazily on the first getInstance call and then shared by every TextView that uses
         * it.
         */
        private static SelectableLinkMovementMethod sInstance;

        public static SelectableLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new SelectableLinkMovementMethod();
            }

            return sInstance;
        }

        @Override
        public void onTakeFocus(TextView widget, Spannable buffer, int dir) {
            // Focus arriving downward leaves the selection alone unless there is no layout yet;
            // focus from any other direction puts the caret at the end.
            if ((dir & View.FOCUS_DOWN) != 0) {
                if (widget.getLayout() == null) {
                    // This shouldn't be null, but do something sensible if it is.
                    Selection.setSelection(buffer, buffer.length());
                }
            } else {
                Selection.setSelection(buffer, buffer.length());
            }
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            // Only down and up are checked for links; moves and other actions go straight to
            // Touch.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Turns view coordinates into layout coordinates by removing the padding and
                // adding the current scroll.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                // getOffsetForHorizontal returns the nearest character on the line, so a touch
                // past the end of a line maps to its last character.
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {

                    // The click fires only on up, while down just selects the span's range as a
                    // highlight; with overlapping spans the first one returned is used.
                    if (action == MotionEvent.ACTION_UP) {
                        // 单击事件
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // 按下时选中链接
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }

                    // Returning true consumes the event, so Touch never scrolls or selects when a
                    // link was hit.
                    return true;
                }
            }

            return Touch.onTouchEvent(widget, buffer, event);
        }
    }
}
