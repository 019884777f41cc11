/*
 * JCE record describing a toast message. It holds id, type, a list field, title, text, icon,
 * display time, priority and url at tags 0 through 8, and each one is read as required. The
 * constructor sets strings to empty values, leaves extraList null and takes displayTime and
 * toastPriority from static defaults. Static prototypes are passed to the stream's generic read
 * for the list at tag 2.
 */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class QBOpenToastMsgInfo extends JceStruct {
    
	static int structVersion = 0;
	/**
	 * A static list shared by every instance. It is passed only as the example value for tag 2 and
	 * is never assigned to extraList.
	 */
	static ArrayList defaultTags = new ArrayList();
	/**
	 * defaultDuration and defaultPriority are both 0, so a new record has displayTime and
	 * toastPriority of 0 until readFrom or a caller sets them.
	 */
	static int defaultDuration = 0;
	static int defaultPriority = 0;
    public String toastId;
    public int toastType;
    public ArrayList extraList;
    public String toastTitle;
    public String toastText;
    public String toastIcon;
    public int displayTime;
    public int toastPriority;
    public String toastUrl;
    
	static {
		// Holds one empty string, so the tag 2 prototype is a list with a String element.
		defaultTags.add("");
	}
    
    public QBOpenToastMsgInfo() {
        super();
        this.toastId = "";
        this.toastType = 0;
        this.extraList = null;
        this.toastTitle = "";
        this.toastText = "";
        this.toastIcon = "";
        this.displayTime = defaultDuration;
        this.toastPriority = defaultPriority;
        this.toastUrl = "";
    }
    
    @Override
    public void readFrom(JceInputStream inputStream) {
        this.toastId = inputStream.readString(0, true);
        this.toastType = inputStream.read(this.toastType, 1, true);
        // The cast assumes the stream returns an ArrayList for this prototype; any other object
        // type would throw ClassCastException.
        this.extraList = (ArrayList)inputStream.read((Object) QBOpenToastMsgInfo.defaultTags, 2, true);
        this.toastTitle = inputStream.readString(3, true);
        this.toastText = inputStream.readString(4, true);
        this.toastIcon = inputStream.readString(5, true);
        this.displayTime = inputStream.read(this.displayTime, 6, true);
        this.toastPriority = inputStream.read(this.toastPriority, 7, true);
        this.toastUrl = inputStream.readString(8, true);
    }
    
    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.write(this.toastId, 0);
        outputStream.write(this.toastType, 1);
        outputStream.write(this.extraList, 2);
        outputStream.write(this.toastTitle, 3);
        outputStream.write(this.toastText, 4);
        outputStream.write(this.toastIcon, 5);
        outputStream.write(this.displayTime, 6);
        outputStream.write(this.toastPriority, 7);
        outputStream.write(this.toastUrl, 8);
    }
}
