/*
 * Chat-side response adding one User to ResponseRoot's msgType and result; the setter keeps the
 * reference it is given.
 */
package com.weldanix.bridge.server.chatdata;

import com.weldanix.bridge.model.User;
import com.weldanix.bridge.server.masterdata.ResponseRoot;

public class UserInfoChangedResponse extends ResponseRoot {
	private static final long serialVersionUID = -4843450691681147260L;
	private User user;
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
}
