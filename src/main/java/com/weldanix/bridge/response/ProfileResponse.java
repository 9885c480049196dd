/*
 * Pairs a user with that user's list of user boards; plain getters and setters, with either field
 * null until set.
 */
package com.weldanix.bridge.response;

import com.weldanix.bridge.model.User;
import com.weldanix.bridge.model.UserBoard;

import java.util.List;

public class ProfileResponse {
	private User user; // 사용자 정보
	private List<UserBoard> userboardList; // 활동 피드 목록

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<UserBoard> getUserboardList() {
		return userboardList;
	}

	public void setUserboardList(List<UserBoard> userboardList) {
		this.userboardList = userboardList;
	}

}
