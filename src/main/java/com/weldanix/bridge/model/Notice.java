/*
 * Serializable notice record with plain accessors.
 */
package com.weldanix.bridge.model;

import java.io.Serializable;

/**
 * A notice. isHtml 1 means content is HTML.
 */
public class Notice implements Serializable {
	private static final long serialVersionUID = -9042710017322263629L;

	private Integer noticeSeq;
	private String title;
	private String content;
	/**
	 * An Integer, so check it for null before comparing with 1, or unboxing throws
	 * NullPointerException.
	 */
	private Integer isHtml;
	private User user;
	/**
	 * Boxed Long, null when unset.
	 */
	private Long createdAt;

	public Integer getNoticeSeq() {
		return noticeSeq;
	}
	public void setNoticeSeq(Integer noticeSeq) {
		this.noticeSeq = noticeSeq;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Integer getIsHtml() {
		return isHtml;
	}
	public void setIsHtml(Integer isHtml) {
		this.isHtml = isHtml;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Long getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(Long createdAt) {
		this.createdAt = createdAt;
	}
}
