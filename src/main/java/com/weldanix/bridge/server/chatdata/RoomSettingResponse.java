package com.weldanix.bridge.server.chatdata;

import com.weldanix.bridge.model.Room;
import com.weldanix.bridge.server.masterdata.ResponseRoot;

public class RoomSettingResponse extends ResponseRoot {
	private static final long serialVersionUID = 4758661389140041607L;
	private Room room;

	/**
	 * The only constructor takes the message type, so this type has no no-argument constructor.
	 */
	public RoomSettingResponse(String msgType) {
		super(msgType);
	}
	public Room getRoom() {
		return room;
	}
	public void setRoom(Room room) {
		this.room = room;
	}

}
