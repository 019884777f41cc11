/*
 * JCE record for one menu entry, holding id, title, type, url and a flags value at tags 0 to 4.
 * All five are read as required and written back under the same tags. OptnMenuWupCallback copies
 * each of these fields into a ConfigItem.
 */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QBOpenWebMenuInfo extends JceStruct {
    
	static int structVersion = 0;
	static int defaultFlags = 0;
	public int menuId;
    public String menuTitle;
    public int menuType;
    public String menuUrl;
    /**
     * menuFlags is a long, and its int default defaultFlags of 0 is widened on assignment.
     */
    public long menuFlags;
    
    public QBOpenWebMenuInfo() {
        super();
        this.menuId = 0;
        this.menuTitle = "";
        this.menuType = 0;
        this.menuUrl = "";
        this.menuFlags = defaultFlags;
    }
    
    @Override
    public void readFrom(JceInputStream inputStream) {
        this.menuId = inputStream.read(this.menuId, 0, true);
        this.menuTitle = inputStream.readString(1, true);
        this.menuType = inputStream.read(this.menuType, 2, true);
        this.menuUrl = inputStream.readString(3, true);
        // Passing the long field selects the stream's long read, so the flags keep their full 64
        // bits.
        this.menuFlags = inputStream.read(this.menuFlags, 4, true);
    }
    
    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.write(this.menuId, 0);
        outputStream.write(this.menuTitle, 1);
        outputStream.write(this.menuType, 2);
        outputStream.write(this.menuUrl, 3);
        outputStream.write(this.menuFlags, 4);
    }
}
