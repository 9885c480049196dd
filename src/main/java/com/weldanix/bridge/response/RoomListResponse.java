/*
 * Single-field response bean for the room list. Callers must null-check it before iterating.
 */
package com.weldanix.bridge.response;

import com.weldanix.bridge.model.Room;
import java.util.List;

/**
 * Holds the room list. The field stays null until it is set.
 */
public class RoomListResponse {
	private List<Room> roomList;

	public List<Room> getRoomList() {
		return roomList;
	}
	public void setRoomList(List<Room> roomList) {
		this.roomList = roomList;
	}
}
