/*
 * Names the room a chat client asks to join. roomSeq stays null until it is set, so readers must
 * check it before unboxing.
 */
package com.weldanix.bridge.server.chatdata;

import com.weldanix.bridge.server.masterdata.RequestRoot;

public class JoinRoomRequest extends RequestRoot {
	private static final long serialVersionUID = 9083439713331787393L;
	private Integer roomSeq ;
	public Integer getRoomSeq() {
		return roomSeq;
	}
	public void setRoomSeq(Integer roomSeq) {
		this.roomSeq = roomSeq;
	}
	

}
