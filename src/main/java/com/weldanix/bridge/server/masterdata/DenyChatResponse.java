/*
 * Master response adding one toUser to ResponseRoot's msgType and result.
 */
package com.weldanix.bridge.server.masterdata;

import com.weldanix.bridge.model.User;

public class DenyChatResponse extends ResponseRoot {
	private static final long serialVersionUID = -3196725921109904760L;
	private User toUser;
	public User getToUser() {
		return toUser;
	}
	public void setToUser(User toUser) {
		this.toUser = toUser;
	}
}
