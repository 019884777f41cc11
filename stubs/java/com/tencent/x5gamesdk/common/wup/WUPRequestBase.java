/* Stand-in for the x5gamesdk WUP request (Tencent, not served): a call of one function on one
 * server ("servant") with named JCE values, sent by WupManager. The values travel in a WupPacket;
 * each struct is named by its JCE type name ("MTT.<Class>") so the answer can be decoded with the
 * request's class loader. */
package com.tencent.x5gamesdk.common.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class WUPRequestBase {

    private static int sRequestId = 0;

    private String mServerName = "";
    private String mFuncName = "";
    private final LinkedHashMap mParams = new LinkedHashMap();
    private ClassLoader mClassLoader = WUPRequestBase.class.getClassLoader();
    private WupCallback mCallback;
    private boolean mNeedEncrypt = false;
    private int mType = 0;
    private Object mBindObject;
    private int mErrorCode = 0;
    private String mFailedReason = "";

    public WUPRequestBase() {
    }

    public WUPRequestBase(String serverName, String funcName) {
        mServerName = serverName;
        mFuncName = funcName;
    }

    public void setServerName(String serverName) {
        mServerName = serverName;
    }

    public void setFuncName(String funcName) {
        mFuncName = funcName;
    }

    public String getFuncName() {
        return mFuncName;
    }

    public void put(String name, Object value) {
        mParams.put(name, value);
    }

    public Object get(String name) {
        return mParams.get(name);
    }

    /** Binds an object to the request for its callback. */
    public void put(Object bindObject) {
        mBindObject = bindObject;
    }

    public void setClassLoader(ClassLoader loader) {
        if (loader != null) {
            mClassLoader = loader;
        }
    }

    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    public void setRequestCallBack(WupCallback callback) {
        mCallback = callback;
    }

    public void setCallback(WupCallback callback) {
        mCallback = callback;
    }

    public WupCallback getCallback() {
        return mCallback;
    }

    public void setNeedEncrypt(boolean needEncrypt) {
        mNeedEncrypt = needEncrypt;
    }

    public boolean isNeedEncrypt() {
        return mNeedEncrypt;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    void setError(int code, String reason) {
        mErrorCode = code;
        mFailedReason = reason == null ? "" : reason;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mFailedReason;
    }

    public String getFailedReason() {
        return mFailedReason;
    }

    /** The JCE type name a value travels under. */
    static String typeName(Object value) {
        if (value instanceof String) {
            return "string";
        } else if (value instanceof Integer) {
            return "int32";
        } else if (value instanceof Long) {
            return "int64";
        } else if (value instanceof Boolean) {
            return "bool";
        } else if (value instanceof byte[]) {
            return "list<char>";
        }
        String name = value.getClass().getName();
        int mtt = name.lastIndexOf(".MTT.");
        return mtt >= 0 ? name.substring(mtt + 1) : name;
    }

    /** Packages whose "MTT" sub-package holds the structs of this call, for decoding the answer. */
    String[] structPrefixes() {
        HashMap prefixes = new HashMap();
        Iterator it = mParams.values().iterator();
        while (it.hasNext()) {
            Object v = it.next();
            if (v instanceof JceStruct) {
                String name = v.getClass().getName();
                int mtt = name.lastIndexOf(".MTT.");
                if (mtt >= 0) {
                    prefixes.put(name.substring(0, mtt + 1), "");
                }
            }
        }
        return (String[]) prefixes.keySet().toArray(new String[0]);
    }

    byte[] encode() {
        HashMap attrs = new HashMap();
        Iterator it = mParams.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            if (e.getValue() == null) {
                continue;
            }
            JceOutputStream value = new JceOutputStream();
            value.setServerEncoding("UTF-8");
            value.write(e.getValue(), 0);
            HashMap typed = new HashMap();
            typed.put(typeName(e.getValue()), value.toByteArray());
            attrs.put(e.getKey(), typed);
        }
        JceOutputStream buffer = new JceOutputStream();
        buffer.setServerEncoding("UTF-8");
        buffer.write(attrs, 0);

        WupPacket packet = new WupPacket();
        synchronized (WUPRequestBase.class) {
            packet.mRequestId = ++sRequestId;
        }
        packet.mServantName = mServerName;
        packet.mFuncName = mFuncName;
        packet.mBuffer = buffer.toByteArray();
        JceOutputStream out = new JceOutputStream();
        out.setServerEncoding("UTF-8");
        packet.writeTo(out);
        return out.toByteArray();
    }

    /** Decodes an answer packet into its named values. */
    WUPResponseBase decode(byte[] data) {
        JceInputStream in = new JceInputStream(data);
        in.setServerEncoding("UTF-8");
        WupPacket packet = new WupPacket();
        packet.readFrom(in);
        JceInputStream buffer = new JceInputStream(packet.mBuffer);
        buffer.setServerEncoding("UTF-8");
        HashMap inner = new HashMap();
        inner.put("", new byte[0]);
        HashMap proto = new HashMap();
        proto.put("", inner);
        Map attrs = buffer.readMap(proto, 0, false);
        return new WUPResponseBase(packet.mFuncName, attrs, mClassLoader, structPrefixes());
    }
}
