/*
 * JCE wire record holding an id-center identifier string at tag 0 and its integer type at tag 1,
 * both read as required.
 */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class IDCenterIdStruct extends JceStruct {
	static int STRUCT_VERSION = 0;
	public String centerId = "";
	public int idType = 0;
	
	@Override
	public void readFrom(JceInputStream inputStream) {
		// Tags 0 and 1 must stay the same in readFrom and writeTo, or a written record would not
		// read back.
		this.centerId = inputStream.readString(0, true);
		this.idType = inputStream.read(this.idType, 1, true);
	}
	
	@Override
	public void writeTo(JceOutputStream outputStream) {
		outputStream.write(this.centerId, 0);
		outputStream.write(this.idType, 1);
	}
}
