/*
 * Serializable display row shared by the chat and memo screens, with plain accessors.
 */
package com.weldanix.bridge.model;

import java.io.Serializable;

/**
 * One row of a chat or memo conversation, built on the client. type is the socket message
 * type it shows ("12" text, "17" image, others are notices); content is the text or image URL.
 */
public class Chat implements Serializable {
	private static final long serialVersionUID = 3835218350994085934L;

	/**
	 * Compared as a string, so "12" matches while the number 12 does not. The codes are the same
	 * two-character types that ChatSessionHandler reads from the wire.
	 */
	private String type;
	private User user;
	private String content;
	/**
	 * Boxed, so it reads null on rows that never set it.
	 */
	private Integer memoSeq;
	/**
	 * An int, so a chat row that never sets it reads 0.
	 */
	private int unreadCount;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Integer getMemoSeq() {
		return memoSeq;
	}
	public void setMemoSeq(Integer memoSeq) {
		this.memoSeq = memoSeq;
	}
	public int getUnreadCount() {
		return unreadCount;
	}
	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
}
