/*
 * Joins a game and a task into one Serializable object. The outer class holds three string ids and
 * two parts: BasicInfoBean for the game's listing and download data, and TaskInfoBean for the
 * task's steps and the user's state. MobileTaskDetailBean carries one of these as its data. Every
 * field is a plain value with a getter and setter and no checks, so any part may be null.
 */
package com.evvenix.task.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** A game-download task: the game and the task. */
public class TaskDetailBean implements Serializable {
    /**
     * These are three separate string ids; nothing here relates id, overviewId and targetId to
     * each other.
     */
    private String id;
    private String overviewId;
    private String targetId;
    private BasicInfoBean basicInfo;
    /**
     * Serializing this object also serializes the TaskInfoBean and its steps, so TaskInfoBean and
     * its nested class must stay Serializable as well.
     */
    private TaskInfoBean taskInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOverviewId() {
        return overviewId;
    }

    public void setOverviewId(String overviewId) {
        this.overviewId = overviewId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public BasicInfoBean getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(BasicInfoBean basicInfo) {
        this.basicInfo = basicInfo;
    }

    public TaskInfoBean getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(TaskInfoBean taskInfo) {
        this.taskInfo = taskInfo;
    }

    /** The game. */
    public static class BasicInfoBean implements Serializable {
        private String name;
        private String icon;
        private String shortDesc;
        private String detailDesc;
        private String gameType;
        private String packageName;
        /**
         * Package size and download count are text, not numbers, so any arithmetic on them needs
         * the caller to parse them first.
         */
        private String packageSize;
        private String downloadCount;
        /**
         * Stored as given; nothing here checks that it is a usable URL.
         */
        private String downloadUrl;
        /**
         * Declared as ArrayList, a Serializable type; it stays null until setScreenshot is called.
         */
        private ArrayList<String> screenshot;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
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

        public String getGameType() {
            return gameType;
        }

        public void setGameType(String gameType) {
            this.gameType = gameType;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageSize() {
            return packageSize;
        }

        public void setPackageSize(String packageSize) {
            this.packageSize = packageSize;
        }

        public String getDownloadCount() {
            return downloadCount;
        }

        public void setDownloadCount(String downloadCount) {
            this.downloadCount = downloadCount;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public ArrayList<String> getScreenshot() {
            return screenshot;
        }

        public void setScreenshot(ArrayList<String> screenshot) {
            this.screenshot = screenshot;
        }
    }
}
