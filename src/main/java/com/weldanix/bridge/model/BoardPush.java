/*
 * Pairs a user board sequence with its User; unlike the other models in this set, it does not
 * implement Serializable.
 */
package com.weldanix.bridge.model;

public class BoardPush {

	private Integer userBoardSeq;
	private User user;

	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Integer getUserBoardSeq() {
		return userBoardSeq;
	}
	public void setUserBoardSeq(Integer userBoardSeq) {
		this.userBoardSeq = userBoardSeq;
	}
}
