/*
 * Single-field response bean for a user list. Callers must null-check it before iterating.
 */
package com.weldanix.bridge.response;

import com.weldanix.bridge.model.User;
import java.util.List;

/**
 * Holds a user list. The field stays null until it is set.
 */
public class UserListResponse {
	private List<User> userList;

	public List<User> getUserList() {
		return userList;
	}
	public void setUserList(List<User> userList) {
		this.userList = userList;
	}
}
