/*
 * Chat-side response holding a User and a message string besides ResponseRoot's msgType and
 * result; the text is stored exactly as set, with no trimming or checks.
 */
package com.weldanix.bridge.server.chatdata;

import com.weldanix.bridge.model.User;
import com.weldanix.bridge.server.masterdata.ResponseRoot;

public class MessageResponse extends ResponseRoot {
	private static final long serialVersionUID = 4003377155545844410L;
	private User user;
	private String msg;
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
