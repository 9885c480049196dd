/*
 * Master response naming a toUser and a fromUser, with a message and a creation Date. Its only
 * constructor takes the msgType for ResponseRoot. createdAt is a mutable java.util.Date handed
 * back as stored, so a caller that changes it changes the response.
 */
package com.weldanix.bridge.server.masterdata;

import com.weldanix.bridge.model.User;

import java.util.Date;

public class ChatResponse extends ResponseRoot {
	private static final long serialVersionUID = 1876632572181650306L;
	private User toUser;
	private User fromUser;
	private String message;
	private Date createdAt;

	public ChatResponse(String msgType) {
		super(msgType);
	}
	public User getToUser() {
		return toUser;
	}
	public void setToUser(User toUser) {
		this.toUser = toUser;
	}
	public User getFromUser() {
		return fromUser;
	}
	public void setFromUser(User fromUser) {
		this.fromUser = fromUser;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public Date getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}
}
