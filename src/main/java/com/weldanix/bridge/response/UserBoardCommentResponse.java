/*
 * Holds one user board comment with a plain getter and setter and no checks.
 */
package com.weldanix.bridge.response;

import com.weldanix.bridge.model.UserBoardComment;

public class UserBoardCommentResponse {

	private UserBoardComment userBoardComment;

	public UserBoardComment getUserBoardComment() {
		return userBoardComment;
	}

	public void setUserBoardComment(UserBoardComment userBoardComment) {
		this.userBoardComment = userBoardComment;
	}
}
