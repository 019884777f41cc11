/*
 * Carries the task centre's list as an ArrayList of TaskMasterBean in data. Each entry is a flat
 * set of string fields: the task's type, text, weight and creation time, two scores with their
 * score_type, and the button's display, label, jump type and jump target. Nothing here parses or
 * checks these strings, so codes such as type and score_type stay text and reach callers
 * unchanged.
 */
package com.evvenix.task.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.ArrayList;

/** Answer of the task centre's tasks (type "1"/"4": new-user tasks). */
public class TaskListBean extends BaseBean {
    private ArrayList<TaskMasterBean> data;

    public ArrayList<TaskMasterBean> getData() {
        return data;
    }

    public void setData(ArrayList<TaskMasterBean> data) {
        this.data = data;
    }

    /** A task (score_type "1" gold coins, "2" beans; btn_jump_type inner, outer or func). */
    public static class TaskMasterBean implements Serializable {
        /**
         * type is a String, so the new-user codes are the text "1" and "4"; comparing them as ints
         * would need parsing first.
         */
        private String type;
        private String content;
        /**
         * weight and create_time are kept as text, so any ordering by them needs parsing first,
         * since text order puts "10" before "9".
         */
        private String weight;
        private String create_time;
        private String score_type;
        /**
         * score_a and score_b are two amounts beside score_type; this class gives no rule on which
         * one applies.
         */
        private String score_a;
        private String score_b;
        /**
         * btn_display is also text, not a boolean.
         */
        private String btn_display;
        private String btn_text;
        private String btn_jump_type;
        private String btn_jump_text;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getScore_type() {
            return score_type;
        }

        public void setScore_type(String score_type) {
            this.score_type = score_type;
        }

        public String getScore_a() {
            return score_a;
        }

        public void setScore_a(String score_a) {
            this.score_a = score_a;
        }

        public String getScore_b() {
            return score_b;
        }

        public void setScore_b(String score_b) {
            this.score_b = score_b;
        }

        public String getBtn_display() {
            return btn_display;
        }

        public void setBtn_display(String btn_display) {
            this.btn_display = btn_display;
        }

        public String getBtn_text() {
            return btn_text;
        }

        public void setBtn_text(String btn_text) {
            this.btn_text = btn_text;
        }

        public String getBtn_jump_type() {
            return btn_jump_type;
        }

        public void setBtn_jump_type(String btn_jump_type) {
            this.btn_jump_type = btn_jump_type;
        }

        public String getBtn_jump_text() {
            return btn_jump_text;
        }

        public void setBtn_jump_text(String btn_jump_text) {
            this.btn_jump_text = btn_jump_text;
        }
    }
}
