/*
 * JCE record pairing an integer message type at tag 0 with a raw byte payload at tag 1, both read
 * as required and written back under the same tags.
 */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QBOpenExtMsgInfo extends JceStruct {
    
	static int STRUCT_VERSION = 0;
	/**
	 * A one-byte array built once in the static block. readFrom passes it as the argument whose
	 * byte[] type selects the stream's byte-array read overload.
	 */
	static byte[] emptyPayload;
    public int msgType;
    public byte[] msgPayload;
    
    static {
    	QBOpenExtMsgInfo.emptyPayload = new byte[1];
    	QBOpenExtMsgInfo.emptyPayload[0] = 0;
    }
    
    public QBOpenExtMsgInfo() {
        super();
        this.msgType = 0;
        // msgPayload starts null, so writing a fresh record before setting it hands null to the
        // stream.
        this.msgPayload = null;
    }
    
    @Override
    public void readFrom(JceInputStream inputStream) {
        this.msgType = inputStream.read(this.msgType, 0, true);
        this.msgPayload = inputStream.read(QBOpenExtMsgInfo.emptyPayload, 1, true);
    }
    
    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.write(this.msgType, 0);
        outputStream.write(this.msgPayload, 1);
    }
}
