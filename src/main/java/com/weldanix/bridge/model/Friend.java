/*
 * A serializable friendship record between two users, identified by fromUserSeq and toUserSeq,
 * with a separate userSeq and an embedded User. friendType is a nullable Integer. The deleted and
 * accepted times are Long wrappers, so either can be absent (null) rather than 0.
 */
package com.weldanix.bridge.model;

import java.io.Serializable;

public class Friend implements Serializable {
	private static final long serialVersionUID = -7760154395484542718L;
	
	private Integer friendSeq;
	private Integer fromUserSeq;
	private Integer toUserSeq;
	private Integer userSeq;
	private User user;
	
	private Integer friendType;
	/**
	 * Both times are objects, not primitives, so callers must check for null before unboxing them.
	 */
	private Long deletedAt;	
	private Long acceptedAt;		
	
	public Integer getFriendSeq() {
		return friendSeq;
	}
	public void setFriendSeq(Integer friendSeq) {
		this.friendSeq = friendSeq;
	}
	public Integer getUserSeq() {
		return userSeq;
	}
	public void setUserSeq(Integer userSeq) {
		this.userSeq = userSeq;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Integer getFriendType() {
		return friendType;
	}
	public void setFriendType(Integer friendType) {
		this.friendType = friendType;
	}
	public Integer getFromUserSeq() {
		return fromUserSeq;
	}
	public void setFromUserSeq(Integer fromUserSeq) {
		this.fromUserSeq = fromUserSeq;
	}
	public Integer getToUserSeq() {
		return toUserSeq;
	}
	public void setToUserSeq(Integer toUserSeq) {
		this.toUserSeq = toUserSeq;
	}
	public Long getDeletedAt() {
		return deletedAt;
	}
	public void setDeletedAt(Long deletedAt) {
		this.deletedAt = deletedAt;
	}
	public Long getAcceptedAt() {
		return acceptedAt;
	}
	public void setAcceptedAt(Long acceptedAt) {
		this.acceptedAt = acceptedAt;
	}
	
	
}
