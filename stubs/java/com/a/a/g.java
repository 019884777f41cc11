/* Stand-in for the obfuscated JCE struct base of the x5gamesdk libraries (com.a.a.g, not served):
 * a struct reads itself with a(e) and writes itself with a(f); as a JceStruct it can sit inside
 * any JCE packet. */
package com.a.a;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public abstract class g extends JceStruct implements Cloneable {

    public abstract void a(e in);

    public abstract void a(f out);

    @Override
    public void readFrom(JceInputStream in) {
        a(new e(in));
    }

    @Override
    public void writeTo(JceOutputStream out) {
        a(new f(out));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
