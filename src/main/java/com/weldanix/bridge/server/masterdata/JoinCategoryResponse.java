/*
 * Master response carrying one User alongside ResponseRoot's msgType and result.
 */
package com.weldanix.bridge.server.masterdata;

import com.weldanix.bridge.model.User;

public class JoinCategoryResponse extends ResponseRoot {
	private static final long serialVersionUID = 9077926645179537627L;
	private User user;
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
}
