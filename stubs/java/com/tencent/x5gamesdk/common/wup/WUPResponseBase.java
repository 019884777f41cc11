/* Stand-in for the x5gamesdk WUP response (Tencent, not served): the named values of an answer,
 * each decoded on first use by its JCE type name ("MTT.<Class>" structs are loaded through the
 * request's class loader from the package of the request's own structs). */
package com.tencent.x5gamesdk.common.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public class WUPResponseBase {

    private final String mFuncName;
    private final Map mAttrs;
    private final ClassLoader mLoader;
    private final String[] mPrefixes;
    private final HashMap mDecoded = new HashMap();

    WUPResponseBase(String funcName, Map attrs, ClassLoader loader, String[] prefixes) {
        mFuncName = funcName;
        mAttrs = attrs;
        mLoader = loader;
        mPrefixes = prefixes;
    }

    public String getFuncName() {
        return mFuncName;
    }

    /** The decoded value under this name, or null when absent or not decodable. */
    public synchronized Object get(String name) {
        if (mDecoded.containsKey(name)) {
            return mDecoded.get(name);
        }
        Object value = null;
        Map typed = (Map) mAttrs.get(name);
        if (typed != null && !typed.isEmpty()) {
            Map.Entry e = (Map.Entry) typed.entrySet().iterator().next();
            try {
                value = decode((String) e.getKey(), (byte[]) e.getValue());
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
        mDecoded.put(name, value);
        return value;
    }

    public Object getResponseData(String name) {
        return get(name);
    }

    public Object getResponseObject(String name) {
        return get(name);
    }

    private Object decode(String type, byte[] bytes) {
        JceInputStream in = new JceInputStream(bytes);
        in.setServerEncoding("UTF-8");
        if ("string".equals(type)) {
            return in.readString(0, true);
        } else if ("int32".equals(type)) {
            return Integer.valueOf(in.read(0, 0, true));
        } else if ("int64".equals(type)) {
            return Long.valueOf(in.read(0L, 0, true));
        } else if ("bool".equals(type)) {
            return Boolean.valueOf(in.read(false, 0, true));
        } else if ("list<char>".equals(type)) {
            return in.read(new byte[0], 0, true);
        }
        Class cls = findClass(type);
        if (cls == null) {
            return null;
        }
        try {
            return in.read((JceStruct) cls.newInstance(), 0, true);
        } catch (InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    private Class findClass(String type) {
        for (int i = 0; i < mPrefixes.length; i++) {
            try {
                return mLoader.loadClass(mPrefixes[i] + type);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        try {
            return mLoader.loadClass(type);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
