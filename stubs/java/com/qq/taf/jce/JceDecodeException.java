/* Stand-in for the Tencent JCE (TAF/Tars) decode error (not served): thrown when a required tag is
 * missing or a field has another type than the one asked for. */
package com.qq.taf.jce;

public class JceDecodeException extends RuntimeException {
    public JceDecodeException(String msg) {
        super(msg);
    }
}
