/* Stand-in for the Tencent JCE (TAF/Tars) encode error (not served): thrown for a value the format
 * cannot hold. */
package com.qq.taf.jce;

public class JceEncodeException extends RuntimeException {
    public JceEncodeException(String msg) {
        super(msg);
    }
}
