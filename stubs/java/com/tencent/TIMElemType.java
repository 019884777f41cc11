/* Stand-in for the Tencent IM SDK (imsdk, not served): a plain host that lets the code run. No IM server is reached: login fails unless a test sets it; conversations live on this device only. */
package com.tencent;

public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom, File, GroupTips, Face, Location, GroupSystem, SNSTips, ProfileTips, Video
}
