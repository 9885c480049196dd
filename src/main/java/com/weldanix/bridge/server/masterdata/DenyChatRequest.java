/*
 * Master request sent through MasterServer.deny, carrying a child category sequence number and a
 * fromUser; both are nullable objects, and neither is checked.
 */
package com.weldanix.bridge.server.masterdata;

import com.weldanix.bridge.model.User;

public class DenyChatRequest extends RequestRoot {
	private static final long serialVersionUID = -6921692654056874783L;
	private Integer childCategorySeq;
	private User fromUser;
	public Integer getChildCategorySeq() {
		return childCategorySeq;
	}
	public void setChildCategorySeq(Integer childCategorySeq) {
		this.childCategorySeq = childCategorySeq;
	}
	public User getFromUser() {
		return fromUser;
	}
	public void setFromUser(User fromUser) {
		this.fromUser = fromUser;
	}
}
