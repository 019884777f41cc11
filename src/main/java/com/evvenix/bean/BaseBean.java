package com.evvenix.bean;

import java.io.Serializable;

/**
 * The envelope every server answer shares: {"code":"200","message":...,...}. A code of "200"
 * means success. The subclasses add the "data" of their answer.
 * params and arg1 are not read from the server: a request can hang its own value (a list
 * position, an action) on the answer it hands to its listener.
 */
public class BaseBean implements Serializable {
    /**
     * Held as a String, so success is checked with "200".equals(code), not ==.
     */
    private String code;
    private String message;
    private String id;
    /**
     * 0 when never set.
     */
    private int list_size;
    /**
     * transient: Java serialization skips them, so they come back null after a bean passes through
     * a Bundle or Intent as Serializable.
     */
    private transient Object params;
    private transient String arg1;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getList_size() {
        return list_size;
    }

    public void setList_size(int list_size) {
        this.list_size = list_size;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }
}
