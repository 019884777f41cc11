package com.evvenix.bean;

/**
 * An answer whose "data" is a single object, read as the bean T (e.g. the uploaded avatar).
 */
public class BaseObjectBean<T> extends BaseBean {
    /**
     * Stays null until set, so callers check it before use.
     */
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
