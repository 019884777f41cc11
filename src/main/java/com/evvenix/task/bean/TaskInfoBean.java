/*
 * Describes a task as a whole and as a list of steps. The outer fields give whether the user took
 * it, the remaining target count, the overall status, the task type, two reward amounts and an
 * optional extra. items holds one TaskItemsDetailBean per step, each with its own status, timing,
 * upload and image data. TaskDetailBean embeds one as taskInfo, and AdditionalBean returns one as
 * data. Every field is a plain value with a getter and setter, and the status codes in the class
 * comments are the only meanings given here.
 */
package com.evvenix.task.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** The task's steps and the user's state (userTargeted 0: not taken, 1: taken; status 2: reward ready). */
public class TaskInfoBean implements Serializable {
    /**
     * Unset ints read as 0, which for userTargeted is also the not-taken code, so a missing value
     * and an explicit 0 can't be told apart.
     */
    private int userTargeted;
    private int targetRemain;
    private int status;
    private int taskType;
    /**
     * Reward amounts are text, held in two fields, rewardNum and rewardNumB; each step carries the
     * same pair.
     */
    private String rewardNum;
    private String rewardNumB;
    /**
     * The extra flag is an int, not a boolean, and extra_desc holds the matching text; nothing
     * here ties one to the other.
     */
    private int has_extra;
    private String extra_desc;
    /**
     * An ArrayList, so the steps serialize along with the task; it is null until setItems is
     * called, so callers must check it before iterating.
     */
    private ArrayList<TaskItemsDetailBean> items;

    public int getUserTargeted() {
        return userTargeted;
    }

    public void setUserTargeted(int userTargeted) {
        this.userTargeted = userTargeted;
    }

    public int getTargetRemain() {
        return targetRemain;
    }

    public void setTargetRemain(int targetRemain) {
        this.targetRemain = targetRemain;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(String rewardNum) {
        this.rewardNum = rewardNum;
    }

    public String getRewardNumB() {
        return rewardNumB;
    }

    public void setRewardNumB(String rewardNumB) {
        this.rewardNumB = rewardNumB;
    }

    public int getHas_extra() {
        return has_extra;
    }

    public void setHas_extra(int has_extra) {
        this.has_extra = has_extra;
    }

    public String getExtra_desc() {
        return extra_desc;
    }

    public void setExtra_desc(String extra_desc) {
        this.extra_desc = extra_desc;
    }

    public ArrayList<TaskItemsDetailBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<TaskItemsDetailBean> items) {
        this.items = items;
    }

    /** A step (status 0 to do, 2 reward ready, 3 received, 4 rejected, 5 in review, 6 timed out). */
    public static class TaskItemsDetailBean implements Serializable {
        private int taskId;
        private String name;
        private String shortDesc;
        private String detailDesc;
        private String auditDesc;
        /**
         * An unset status reads as 0, the to-do code, so a step with no status looks like one
         * still to do.
         */
        private int status;
        private int checkType;
        /**
         * startTime and remainTime are plain ints with no unit stated in this class; any
         * conversion is up to the caller.
         */
        private int startTime;
        private int remainTime;
        /**
         * uploadNum and imgShowType are numeric settings whose meaning this class does not define.
         */
        private int uploadNum;
        private int imgShowType;
        private String rewardNum;
        private String rewardNumB;
        /**
         * An ArrayList of strings; it stays null until setImgList is called.
         */
        private ArrayList<String> imgList;

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShortDesc() {
            return shortDesc;
        }

        public void setShortDesc(String shortDesc) {
            this.shortDesc = shortDesc;
        }

        public String getDetailDesc() {
            return detailDesc;
        }

        public void setDetailDesc(String detailDesc) {
            this.detailDesc = detailDesc;
        }

        public String getAuditDesc() {
            return auditDesc;
        }

        public void setAuditDesc(String auditDesc) {
            this.auditDesc = auditDesc;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getCheckType() {
            return checkType;
        }

        public void setCheckType(int checkType) {
            this.checkType = checkType;
        }

        public int getStartTime() {
            return startTime;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public int getRemainTime() {
            return remainTime;
        }

        public void setRemainTime(int remainTime) {
            this.remainTime = remainTime;
        }

        public int getUploadNum() {
            return uploadNum;
        }

        public void setUploadNum(int uploadNum) {
            this.uploadNum = uploadNum;
        }

        public int getImgShowType() {
            return imgShowType;
        }

        public void setImgShowType(int imgShowType) {
            this.imgShowType = imgShowType;
        }

        public String getRewardNum() {
            return rewardNum;
        }

        public void setRewardNum(String rewardNum) {
            this.rewardNum = rewardNum;
        }

        public String getRewardNumB() {
            return rewardNumB;
        }

        public void setRewardNumB(String rewardNumB) {
            this.rewardNumB = rewardNumB;
        }

        public ArrayList<String> getImgList() {
            return imgList;
        }

        public void setImgList(ArrayList<String> imgList) {
            this.imgList = imgList;
        }
    }
}
