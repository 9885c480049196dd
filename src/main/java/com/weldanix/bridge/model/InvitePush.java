/*
 * Serializable invitation push holding the target room, the inviting user and the message text.
 * Each field is null until set.
 */
package com.weldanix.bridge.model;

import java.io.Serializable;

/**
 * A push inviting the user into a room, with the inviter and the invitation text.
 */
public class InvitePush implements Serializable {
	private static final long serialVersionUID = -160996803231140374L;

	/**
	 * The Room carries its own Server, so the invite includes where that room's chat server is.
	 */
	private Room room;
	private User user;
	private String content;

	public Room getRoom() {
		return room;
	}
	public void setRoom(Room room) {
		this.room = room;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
