/*
 * Chat-side response adding one User to ResponseRoot's msgType and result, with no other fields.
 */
package com.weldanix.bridge.server.chatdata;

import com.weldanix.bridge.model.User;
import com.weldanix.bridge.server.masterdata.ResponseRoot;

public class RemoveResponse extends ResponseRoot {
	private static final long serialVersionUID = -9022796373018519420L;
	private User user;
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
}
