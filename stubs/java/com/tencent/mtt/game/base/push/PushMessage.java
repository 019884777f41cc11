/* Stand-in for the H5 game SDK push message (Tencent, not served): a toast or a menu message, optionally for some games or one user. */
package com.tencent.mtt.game.base.push;

import java.util.ArrayList;

public class PushMessage {
    public int type;
    public String title;
    public String content;
    public String extra;
    public int filterMode;
    public ArrayList gameIdFilter;
    public String qbId;
    public String toastId = "";
    public int toastType;
    public String toastTitle;
    public String toastText;
    public String toastIcon;
    public String toastUrl;
    public int displayTime;
    public int toastPriority;
    public ArrayList extraList;
}
