/*
 * Memo response adding one Integer memo sequence number to ResponseRoot's msgType and result.
 */
package com.weldanix.bridge.server.memodata;

import com.weldanix.bridge.server.masterdata.ResponseRoot;

public class ReceiveMemoResponse extends ResponseRoot {
	private static final long serialVersionUID = 4590918294016240934L;
	private Integer memoSeq;
	public Integer getMemoSeq() {
		return memoSeq;
	}
	public void setMemoSeq(Integer memoSeq) {
		this.memoSeq = memoSeq;
	}
}
