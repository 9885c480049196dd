/*
 * Chat-side response that adds a list of User records to ResponseRoot's msgType and result; the
 * list stays null until setUserList stores one.
 */
package com.weldanix.bridge.server.chatdata;

import com.weldanix.bridge.model.User;
import com.weldanix.bridge.server.masterdata.ResponseRoot;

import java.util.List;

public class ChatAuthorizeResponse extends ResponseRoot {
	private static final long serialVersionUID = 6488255561890694923L;
	private List<User> userList;
	public List<User> getUserList() {
		return userList;
	}
	public void setUserList(List<User> userList) {
		this.userList = userList;
	}
}
