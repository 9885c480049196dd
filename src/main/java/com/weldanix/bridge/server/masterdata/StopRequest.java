/*
 * Master request sent through MasterServer.requestStop, with a child category sequence number and
 * a toUser; it has the same shape as ChatRequest without the message.
 */
package com.weldanix.bridge.server.masterdata;

import com.weldanix.bridge.model.User;

public class StopRequest extends RequestRoot {
	private static final long serialVersionUID = -2391255910322615627L;
	private Integer childCategorySeq;
	private User toUser;
	public Integer getChildCategorySeq() {
		return childCategorySeq;
	}
	public void setChildCategorySeq(Integer childCategorySeq) {
		this.childCategorySeq = childCategorySeq;
	}
	public User getToUser() {
		return toUser;
	}
	public void setToUser(User toUser) {
		this.toUser = toUser;
	}
}
