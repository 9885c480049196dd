/*
 * Master response naming both a toUser and a fromUser on top of ResponseRoot's msgType and result;
 * either of them may be null.
 */
package com.weldanix.bridge.server.masterdata;

import com.weldanix.bridge.model.User;

public class StopResponse extends ResponseRoot {
	private static final long serialVersionUID = 631200871636111610L;
	private User toUser;
	private User fromUser;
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
}
