/*
 * Serializable memo record with plain accessors. Both a memo list row and a memo push are built
 * from this one type.
 */
package com.weldanix.bridge.model;

import java.io.Serializable;

/**
 * A memo (private message). memoType is a string, "0" text and "1" image; content is the text.
 * The same type carries memo pushes.
 */
public class Memo implements Serializable {
	private static final long serialVersionUID = -7363171015077536713L;

	/**
	 * Boxed, so memoSeq and fromUserSeq read null until set.
	 */
	private Integer memoSeq;
	private Integer fromUserSeq;
	/**
	 * A string, so test it with "0".equals(memoType) rather than ==.
	 */
	private String memoType;
	private String content;
	/**
	 * user is a separate object from fromUserSeq, and the class does not keep the two in step.
	 */
	private User user;
	/**
	 * An int, so a missing value reads 0.
	 */
	private int unreadCount;
	/**
	 * Boxed Long, null when unset.
	 */
	private Long createdAt;

	public Integer getMemoSeq() {
		return memoSeq;
	}
	public void setMemoSeq(Integer memoSeq) {
		this.memoSeq = memoSeq;
	}
	public Integer getFromUserSeq() {
		return fromUserSeq;
	}
	public void setFromUserSeq(Integer fromUserSeq) {
		this.fromUserSeq = fromUserSeq;
	}
	public String getMemoType() {
		return memoType;
	}
	public void setMemoType(String memoType) {
		this.memoType = memoType;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public int getUnreadCount() {
		return unreadCount;
	}
	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
	public Long getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(Long createdAt) {
		this.createdAt = createdAt;
	}
}
