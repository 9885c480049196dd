/*
 * Chat-side request carrying one Room; like any RequestRoot, it gets its msgType from the caller
 * through setMsgType.
 */
package com.weldanix.bridge.server.chatdata;

import com.weldanix.bridge.model.Room;
import com.weldanix.bridge.server.masterdata.RequestRoot;

public class RoomSettingRequest extends RequestRoot {
	private static final long serialVersionUID = 5259434907509393874L;
	private Room room;
	public Room getRoom() {
		return room;
	}
	public void setRoom(Room room) {
		this.room = room;
	}
}
