/*
 * Master response holding a Room. Its only constructor takes the msgType and hands it to
 * ResponseRoot, so there is no no-argument constructor.
 */
package com.weldanix.bridge.server.masterdata;

import com.weldanix.bridge.model.Room;

public class AcceptChatResponse extends ResponseRoot {
	private static final long serialVersionUID = -8907186339906318643L;
	private Room room;

	public AcceptChatResponse(String msgType) {
		super(msgType);
	}
	public Room getRoom() {
		return room;
	}
	public void setRoom(Room room) {
		this.room = room;
	}
}
