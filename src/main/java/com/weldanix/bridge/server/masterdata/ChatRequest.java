/*
 * Master request sent through MasterServer.requestChat, carrying a child category sequence number,
 * a message text and the toUser. All three are objects, so any of them may be null; the class does
 * no checking.
 */
package com.weldanix.bridge.server.masterdata;

import com.weldanix.bridge.model.User;

public class ChatRequest extends RequestRoot {
	private static final long serialVersionUID = 4590918294016240934L;
	private Integer childCategorySeq;
	private String message;
	private User toUser;
	public Integer getChildCategorySeq() {
		return childCategorySeq;
	}
	public void setChildCategorySeq(Integer childCategorySeq) {
		this.childCategorySeq = childCategorySeq;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public User getToUser() {
		return toUser;
	}
	public void setToUser(User toUser) {
		this.toUser = toUser;
	}
}
