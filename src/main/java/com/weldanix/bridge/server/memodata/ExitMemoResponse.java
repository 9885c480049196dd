/*
 * Memo response adding one Integer user sequence number to ResponseRoot's msgType and result.
 */
package com.weldanix.bridge.server.memodata;

import com.weldanix.bridge.server.masterdata.ResponseRoot;

public class ExitMemoResponse extends ResponseRoot {
	private static final long serialVersionUID = -3196725921109904760L;
	private Integer userSeq;
	public Integer getUserSeq() {
		return userSeq;
	}
	public void setUserSeq(Integer userSeq) {
		this.userSeq = userSeq;
	}
}
