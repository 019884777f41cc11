/*
 * Models the outcome of a share action and converts it to JSON. Instances come only from the three
 * static factories: success sets resultCode 0 and the target app, cancel sets -1, and failure sets
 * -2 with an error code. toJSON writes the result code plus one extra field chosen by that code.
 */
package com.tencent.h5game.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GameShareResult
{
    public static final int  SHARE_TO_APP_ALL = 0;
    public static final int  SHARE_TO_APP_WECHAT = 1;
    public static final int  SHARE_TO_APP_QZONE = 3;
    public static final int  SHARE_TO_APP_QQ = 4;
    public static final int  SHARE_TO_APP_TIMELINE = 8;

    public static final int  SHARE_TYPE_PAGE = 0;
    public static final int  SHARE_TYPE_PIC = 1;

    /**
     * Starts at -2, the same code createFailedResult sets. Only the factories change it, because
     * the constructor is private.
     */
    private int  resultCode = -2;
    private int  shareTarget = 0;
    private int  errorCode = 0;

    private H5GameShareResult() {
    }

    /**
     * 创建一个分享成功的结果对象
     *
     * @param shareToApp 分享到的应用
     * @return 分享结果对象
     */
    public static H5GameShareResult createShareResult( int shareToApp ) {
        H5GameShareResult shareResult = new H5GameShareResult();
        shareResult.resultCode = 0;
        shareResult.shareTarget = shareToApp;
        return shareResult;
    }

    /**
     * 创建一个取消分享的结果对象
     *
     * @return 取消分享结果对象
     */
    public static H5GameShareResult createCancelResult() {
        H5GameShareResult shareResult = new H5GameShareResult();
        shareResult.resultCode = -1;
        return shareResult;
    }

    /**
     * 创建一个分享失败的结果对象
     *
     * @param error 失败的错误码
     * @return 分享失败的结果对象
     */
    public static H5GameShareResult createFailedResult( int error ) {
        H5GameShareResult shareResult = new H5GameShareResult();
        shareResult.resultCode = -2;
        shareResult.errorCode = error;
        return shareResult;
    }

    /**
     * 将结果对象转化为JSON对象
     *
     * @return JSON对象
     */
    public JSONObject toJSON() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("result", this.resultCode);
            // Only a success carries toApp. Cancel and failure both write errorCode, so a cancel
            // result reports errorCode 0, since createCancelResult never sets it.
            if (this.resultCode == 0)
                jsonObj.put("toApp", this.shareTarget);
            else
                jsonObj.put("errorCode", this.errorCode);
        } catch (JSONException e) {
            // If a put fails, the partly filled object is still returned rather than null.
            e.printStackTrace();
        }
        return jsonObj;
    }
}
