/*
 * Memo request naming a target user sequence number and a memo sequence number, both boxed
 * Integers, so either may be left null.
 */
package com.weldanix.bridge.server.memodata;

import com.weldanix.bridge.server.masterdata.RequestRoot;

public class ReceiveMemoRequest extends RequestRoot {
	private static final long serialVersionUID = -8302193421795284035L;
	private Integer targetUserSeq;
	private Integer memoSeq;
	public Integer getTargetUserSeq() {
		return targetUserSeq;
	}
	public void setTargetUserSeq(Integer targetUserSeq) {
		this.targetUserSeq = targetUserSeq;
	}
	public Integer getMemoSeq() {
		return memoSeq;
	}
	public void setMemoSeq(Integer memoSeq) {
		this.memoSeq = memoSeq;
	}
}
