/* Stand-in for the H5 game SDK resource package answer (Tencent, not served). */
package com.tencent.mtt.game.base.model;

public class H5AppResResult {
    public String url;
    public String md5;
    public String sha1;
    public int version;
    public int size;
    public int clearFlag;
}
