/*
 * Holds the answer of the reminder switch: BaseBean carries the common answer fields, and data
 * wraps the sub flag in SubBean, which is Serializable so it can be put in a Bundle.
 */
package com.evvenix.task.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;

/** Answer of the task reminder switch (sub 1: on). */
public class TaskSubscribe extends BaseBean {
    /**
     * Null until setData runs or the answer fills it, so getData() can return null.
     */
    private SubBean data;

    public SubBean getData() {
        return data;
    }

    public void setData(SubBean data) {
        this.data = data;
    }

    public static class SubBean implements Serializable {
        private int sub;

        public int getSub() {
            return sub;
        }

        public void setSub(int sub) {
            this.sub = sub;
        }
    }
}
