/*
 * Carries both a list of user boards and a single user board; the two fields are independent and
 * either may be null if never set.
 */
package com.weldanix.bridge.response;

import com.weldanix.bridge.model.UserBoard;

import java.util.List;

public class UserBoardListResponse {
	private List<UserBoard> userBoardList;
	private UserBoard userBoard;

	public List<UserBoard> getUserBoardList() {
		return userBoardList;
	}

	public void setUserBoardList(List<UserBoard> userBoardList) {
		this.userBoardList = userBoardList;
	}

	public UserBoard getUserBoard() {
		return userBoard;
	}

	public void setUserBoard(UserBoard userBoard) {
		this.userBoard = userBoard;
	}

}
