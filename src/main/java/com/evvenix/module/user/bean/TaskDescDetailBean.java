/*
 * A Serializable holder for one string, filled from the task_declare key and left null when the
 * answer lacks it.
 */
package com.evvenix.module.user.bean;

/**
 * The task centre's one-line declaration.
 */
public class TaskDescDetailBean implements java.io.Serializable {
    private String task_declare;

    public String getTask_declare() {
        return task_declare;
    }

    public void setTask_declare(String task_declare) {
        this.task_declare = task_declare;
    }
}
