/*
 * JCE record pairing an integer code at tag 0 with a list of ad entries at tag 1, both read as
 * required and written back under the same tags.
 */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class QbgTasAdRspItem extends JceStruct {
    
	static int structVersion = 0;
	/**
	 * A static list holding one default QbgTasAdData, filled once in the static block. It is
	 * passed as the list prototype for tag 1, and the stream's result is cast back to ArrayList.
	 */
	static ArrayList defaultAds = new ArrayList();
    public int adCode;
    public ArrayList adList;
    
	static {
		QbgTasAdData tasAdData = new QbgTasAdData();
		defaultAds.add(tasAdData);
	}
	
    public QbgTasAdRspItem() {
        super();
        this.adCode = 0;
        // adList stays null until readFrom or a caller assigns it, so writing a fresh record
        // passes null at tag 1.
        this.adList = null;
    }
    
    @Override
    public void readFrom(JceInputStream inputStream) {
        this.adCode = inputStream.read(this.adCode, 0, true);
        this.adList = (ArrayList)inputStream.read((Object) QbgTasAdRspItem.defaultAds, 1, true);
    }
    
    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.write(this.adCode, 0);
        outputStream.write(this.adList, 1);
    }
}
