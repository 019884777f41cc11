/* Stand-in for the obfuscated JCE output stream of the x5gamesdk libraries (com.a.a.f, not served):
 * the short-named writes the tbs MTT structs call, handed on to com.qq.taf.jce.JceOutputStream. */
package com.a.a;

import com.qq.taf.jce.JceOutputStream;

import java.util.Collection;

public class f {

    private final JceOutputStream mOut;

    public f() {
        mOut = new JceOutputStream();
    }

    public f(JceOutputStream out) {
        mOut = out;
    }

    public int a(String encoding) {
        return mOut.setServerEncoding(encoding);
    }

    public byte[] a() {
        return mOut.toByteArray();
    }

    public void a(boolean b, int tag) {
        mOut.write(b, tag);
    }

    public void a(short n, int tag) {
        mOut.write(n, tag);
    }

    public void a(int n, int tag) {
        mOut.write(n, tag);
    }

    public void a(long n, int tag) {
        mOut.write(n, tag);
    }

    public void a(String s, int tag) {
        mOut.write(s, tag);
    }

    public void a(byte[] bytes, int tag) {
        mOut.write(bytes, tag);
    }

    public void a(Collection c, int tag) {
        mOut.write(c, tag);
    }

    public void a(Object o, int tag) {
        mOut.write(o, tag);
    }
}
