/*
 * Chat-side response pairing a User with a Room on top of ResponseRoot's msgType and result; the
 * two fields are independent, so either may be set without the other.
 */
package com.weldanix.bridge.server.chatdata;

import com.weldanix.bridge.model.Room;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.server.masterdata.ResponseRoot;

public class JoinRoomResponse extends ResponseRoot {
	private static final long serialVersionUID = -1730142987879398416L;
	private User user;
	private Room room;
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Room getRoom() {
		return room;
	}
	public void setRoom(Room room) {
		this.room = room;
	}
}
