/*
 * Memo request with a target user sequence number, a memo sequence number, the content text and a
 * memo type. memoType is a plain Integer with no named values here, so whatever number the caller
 * sets is written unchanged. Every field is nullable.
 */
package com.weldanix.bridge.server.memodata;

import com.weldanix.bridge.server.masterdata.RequestRoot;

public class SendMemoRequest extends RequestRoot {
	private static final long serialVersionUID = 3283504794315334565L;
	private Integer targetUserSeq;
	private Integer memoSeq;
	private String content;
	private Integer memoType;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Integer getMemoType() {
		return memoType;
	}
	public void setMemoType(Integer memoType) {
		this.memoType = memoType;
	}
}
