/*
 * Maps server error code strings to Chinese messages through a static table that is filled lazily.
 * getMessage calls getInstance, which on the first call creates the singleton and runs init to
 * fill the table; getMessage then looks the code up.
 */
package com.evvenix.base;

import java.util.HashMap;

public class ErrorCode {
    private static ErrorCode mErrorCode;
    /**
     * The codes are public and non-final, so the table keys are whatever values these fields hold
     * when init first runs.
     */
    public static String EX_REQUEST_UNAUTHORIZED = "401";//非法帐号
    public static String EX_ACC_NOT_EXISTS = "601";//帐号不存在
    public static String EX_TOKEN_EXPIRE = "602";//token失效
    public static String EX_REQUEST_WRONG = "603";//参数非法
    public static String EX_BALANCE_NOT_ENOUGH = "604";//余额不足
    public static String EX_SIGN_ERROR = "605";//签名错误
    public static String EX_SIGN_EXPIRE = "606";//签名过期
    public static String EX_SIGN_ORDER_NOT_EXISTS = "607";//订单不存在
    public static String EX_OPEN_TOKEN_WRONG = "680";//openToken错误
    public static String EX_OPEN_TOKEN_ILLEGAL = "681";//openToken非法
    public static String EX_OPEN_TOKEN_EXPIRE = "682";//openToken过期
    public static String EX_UPDATE_OPEN_TOKEN_FAILED = "683";//更新openToken失败
    public static String EX_CREATE_OPEN_TOKEN_FAILED = "684";//生成openToken失败
    public static String EX_GET_OPEN_TOKEN_FAILED = "685";//获取openToken失败
    public static String EX_OPEN_ID_WRONG = "686";//openId错误
    public static String EX_OPEN_ID_ILLEGAL = "687";//openId非法
    public static String EX_CREATE_OPEN_ID_FAILED = "688";//生成openId失败
    public static String EX_ZYB_SELF_TOKEN_EXPIRE = "689";//掌游宝token失效
    /**
     * Shares the value "689" with the constant above, so init's later put wins and
     * getMessage("689") returns the system-error text.
     */
    public static String EX_SEVER_ERROR = "689";//服务器异常
    private static HashMap<String, String> mMsgMap = new HashMap<String, String>();

    /**
     * Only init's side effect is used here; mErrorCode just marks that init has already run.
     */
    private static ErrorCode getInstance() {
        if (null == mErrorCode) {
            mErrorCode = new ErrorCode();
            init();
        }
        return mErrorCode;
    }


    private static void init() {
        if (null == mMsgMap) {
            mMsgMap = new HashMap<String, String>();
        }
        mMsgMap.put(EX_REQUEST_UNAUTHORIZED, "非法帐号");
        mMsgMap.put(EX_ACC_NOT_EXISTS, "帐号不存在");
        mMsgMap.put(EX_TOKEN_EXPIRE, "Token过期");
        mMsgMap.put(EX_REQUEST_WRONG, "参数非法");
        mMsgMap.put(EX_BALANCE_NOT_ENOUGH, "余额不足");
        mMsgMap.put(EX_SIGN_ERROR, "签名错误");
        mMsgMap.put(EX_SIGN_EXPIRE, "签名过期");
        mMsgMap.put(EX_SIGN_ORDER_NOT_EXISTS, "订单不存在");
        mMsgMap.put(EX_OPEN_TOKEN_ILLEGAL, "openToken非法");
        mMsgMap.put(EX_ACC_NOT_EXISTS, "帐号不存在");
        mMsgMap.put(EX_OPEN_TOKEN_EXPIRE, "openToken过期");
        mMsgMap.put(EX_UPDATE_OPEN_TOKEN_FAILED, "更新openToken失败");
        mMsgMap.put(EX_CREATE_OPEN_TOKEN_FAILED, "生成openToken失败");
        mMsgMap.put(EX_GET_OPEN_TOKEN_FAILED, "获取openToken失败");
        mMsgMap.put(EX_OPEN_ID_WRONG, "openId错误");
        mMsgMap.put(EX_OPEN_ID_ILLEGAL, "openId非法");
        mMsgMap.put(EX_CREATE_OPEN_ID_FAILED, "生成openId失败");
        mMsgMap.put(EX_ZYB_SELF_TOKEN_EXPIRE, "掌游宝token失效");
        mMsgMap.put(EX_SEVER_ERROR, "系统异常");
        mMsgMap.put(EX_OPEN_TOKEN_WRONG, "openToken错误");
    }

    /**
     * An unknown code, or null, gives null rather than "", because HashMap.get returns null for an
     * absent key and that overwrites the initial value.
     */
    public static String getMessage(String code) {
        // 首次调用时填充错误信息表
        getInstance();
        String msg = "";
        if (null != mMsgMap) {
            msg = mMsgMap.get(code);
        }
        return msg;
    }

}
