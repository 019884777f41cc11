/*
 * Carries the task list plus the block state. is_block flags a barred user, block holds the
 * release time as a string, and data holds one TaskAdvertDetailBean per game. The nested classes
 * are Serializable, so a single entry or the block can be passed on alone. Every field is a plain
 * value with a getter and setter and no checks.
 */
package com.evvenix.task.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/** Answer of the game tasks (limited-time welfare); is_block when the user is barred. */
public class TaskAdvertListBean extends BaseBean {
    /**
     * A primitive boolean defaults to false when never set, so a missing flag reads as not barred.
     */
    private boolean is_block;
    /**
     * This can be null even when is_block is true; nothing here ties the two together.
     */
    private BlockBean block;
    private List<TaskAdvertDetailBean> data;

    public boolean is_block() {
        return is_block;
    }

    public void setIs_block(boolean is_block) {
        this.is_block = is_block;
    }

    public BlockBean getBlock() {
        return block;
    }

    public void setBlock(BlockBean block) {
        this.block = block;
    }

    public List<TaskAdvertDetailBean> getData() {
        return data;
    }

    public void setData(List<TaskAdvertDetailBean> data) {
        this.data = data;
    }

    public static class BlockBean implements Serializable {
        /**
         * Kept as text; nothing here parses it into a time.
         */
        private String release_time;

        public String getRelease_time() {
            return release_time;
        }

        public void setRelease_time(String release_time) {
            this.release_time = release_time;
        }
    }

    /** A game task (status 1: reached; status_new: the user's state). */
    public static class TaskAdvertDetailBean implements Serializable {
        private String mobileGameId;
        private String mobileGameName;
        private String mobileGameDesc;
        private String icon;
        private String resume;
        /**
         * Unset ints read as 0, so a status of 0 and a missing status look the same.
         */
        private int remain_count;
        private int status;
        private int status_new;

        public String getMobileGameId() {
            return mobileGameId;
        }

        public void setMobileGameId(String mobileGameId) {
            this.mobileGameId = mobileGameId;
        }

        public String getMobileGameName() {
            return mobileGameName;
        }

        public void setMobileGameName(String mobileGameName) {
            this.mobileGameName = mobileGameName;
        }

        public String getMobileGameDesc() {
            return mobileGameDesc;
        }

        public void setMobileGameDesc(String mobileGameDesc) {
            this.mobileGameDesc = mobileGameDesc;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getResume() {
            return resume;
        }

        public void setResume(String resume) {
            this.resume = resume;
        }

        public int getRemain_count() {
            return remain_count;
        }

        public void setRemain_count(int remain_count) {
            this.remain_count = remain_count;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus_new() {
            return status_new;
        }

        public void setStatus_new(int status_new) {
            this.status_new = status_new;
        }
    }
}
