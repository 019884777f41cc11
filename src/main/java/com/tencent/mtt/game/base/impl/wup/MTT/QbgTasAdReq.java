/*
 * JCE request record for fetching ads. Request type, ad position, ad count, page size and app id
 * at tags 0 to 4 are required, and extraParams at tag 5 is the one optional field. readFrom and
 * writeTo use the same tag numbers.
 */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QbgTasAdReq extends JceStruct {
    
	static int structVersion = 0;
    public int requestType;
    public String adPosition;
    public int adCount;
    public int pageSize;
    public String appId;
    public String extraParams;
    
    public QbgTasAdReq() {
        super();
        this.requestType = 0;
        this.adPosition = "";
        this.adCount = 0;
        this.pageSize = 0;
        this.appId = "";
        this.extraParams = "";
    }
    
    @Override
    public void readFrom(JceInputStream inputStream) {
        this.requestType = inputStream.read(this.requestType, 0, true);
        this.adPosition = inputStream.readString(1, true);
        this.adCount = inputStream.read(this.adCount, 2, true);
        this.pageSize = inputStream.read(this.pageSize, 3, true);
        this.appId = inputStream.readString(4, true);
        // false marks tag 5 as optional, so a record without it still decodes, and extraParams
        // then takes whatever the stream returns for an absent string.
        this.extraParams = inputStream.readString(5, false);
    }
    
    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.write(this.requestType, 0);
        outputStream.write(this.adPosition, 1);
        outputStream.write(this.adCount, 2);
        outputStream.write(this.pageSize, 3);
        outputStream.write(this.appId, 4);
        // A null extraParams leaves tag 5 out of the output entirely, which matches the optional
        // read above.
        if(this.extraParams != null) {
        	outputStream.write(this.extraParams, 5);
        }
    }
}
