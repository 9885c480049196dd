/*
 * Single-field response bean with a plain getter and setter for the newly created room.
 */
package com.weldanix.bridge.response;

import com.weldanix.bridge.model.Room;

/**
 * Holds the room just created. The field stays null until it is set.
 */
public class CreateRoomResponse {
	private Room room;

	public Room getRoom() {
		return room;
	}
	public void setRoom(Room room) {
		this.room = room;
	}
}
