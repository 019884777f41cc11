/* Stand-in for the obfuscated JCE input stream of the x5gamesdk libraries (com.a.a.e, not served):
 * the short-named reads the tbs MTT structs call, handed on to com.qq.taf.jce.JceInputStream. */
package com.a.a;

import com.qq.taf.jce.JceInputStream;

public class e {

    private final JceInputStream mIn;

    public e(byte[] bytes) {
        mIn = new JceInputStream(bytes);
    }

    public e(JceInputStream in) {
        mIn = in;
    }

    public int a(String encoding) {
        return mIn.setServerEncoding(encoding);
    }

    /** Reads a string. */
    public String a(int tag, boolean isRequire) {
        return mIn.readString(tag, isRequire);
    }

    public String a(String s, int tag, boolean isRequire) {
        return mIn.read(s, tag, isRequire);
    }

    public boolean a(boolean b, int tag, boolean isRequire) {
        return mIn.read(b, tag, isRequire);
    }

    public short a(short n, int tag, boolean isRequire) {
        return mIn.read(n, tag, isRequire);
    }

    public int a(int n, int tag, boolean isRequire) {
        return mIn.read(n, tag, isRequire);
    }

    public long a(long n, int tag, boolean isRequire) {
        return mIn.read(n, tag, isRequire);
    }

    public byte[] a(byte[] proto, int tag, boolean isRequire) {
        return mIn.read(proto, tag, isRequire);
    }

    public Object a(Object proto, int tag, boolean isRequire) {
        return mIn.read(proto, tag, isRequire);
    }
}
