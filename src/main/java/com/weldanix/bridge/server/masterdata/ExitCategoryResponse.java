/*
 * Master response adding one User to ResponseRoot's msgType and result, and nothing more.
 */
package com.weldanix.bridge.server.masterdata;

import com.weldanix.bridge.model.User;

public class ExitCategoryResponse extends ResponseRoot {
	private static final long serialVersionUID = -1566622676683807415L;
	private User user;
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
}
