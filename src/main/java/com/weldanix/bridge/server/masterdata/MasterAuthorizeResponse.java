/*
 * Answers an authorization with the user, a list of waiting users and a UserBlock record. All
 * three are set after the object is built with its message type.
 */
package com.weldanix.bridge.server.masterdata;

import com.weldanix.bridge.model.User;
import com.weldanix.bridge.model.UserBlock;

import java.util.List;

public class MasterAuthorizeResponse extends ResponseRoot {
	private static final long serialVersionUID = 7280375438198387108L;
	private User user;
	private List<User> waitingUserList;
	private UserBlock userBlock;

	public MasterAuthorizeResponse(String msgType) {
		super(msgType);
	}
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<User> getWaitingUserList() {
		return waitingUserList;
	}

	public void setWaitingUserList(List<User> waitingUserList) {
		this.waitingUserList = waitingUserList;
	}

	public UserBlock getUserBlock() {
		return userBlock;
	}

	public void setUserBlock(UserBlock userBlock) {
		this.userBlock = userBlock;
	}

	/**
	 * Prints only user and waitingUserList, so userBlock never appears in this output. The string
	 * joining calls toString on each non-null value it prints.
	 */
	@Override
	public String toString() {
		return "MasterAuthorizeResponse [user=" + user + ", waitingUserList=" + waitingUserList + "]";
	}
	
}
