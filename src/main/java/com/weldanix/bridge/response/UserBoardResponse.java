/*
 * Holds a single user board with a plain getter and setter.
 */
package com.weldanix.bridge.response;

import com.weldanix.bridge.model.UserBoard;

public class UserBoardResponse {
	private UserBoard userBoard;

	public UserBoard getUserBoard() {
		return userBoard;
	}

	public void setUserBoard(UserBoard userBoard) {
		this.userBoard = userBoard;
	}

}
