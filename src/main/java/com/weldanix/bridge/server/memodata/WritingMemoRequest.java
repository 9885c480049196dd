/*
 * Memo request carrying only a target user sequence number, as a nullable Integer, beside the
 * inherited msgType.
 */
package com.weldanix.bridge.server.memodata;

import com.weldanix.bridge.server.masterdata.RequestRoot;

public class WritingMemoRequest extends RequestRoot {
	private static final long serialVersionUID = 1876632572181650306L;
	private Integer targetUserSeq;
	public Integer getTargetUserSeq() {
		return targetUserSeq;
	}
	public void setTargetUserSeq(Integer targetUserSeq) {
		this.targetUserSeq = targetUserSeq;
	}
}
