/*
 * Names the room a chat client is leaving. roomSeq is the only field added to RequestRoot, and it
 * stays null until it is set.
 */
package com.weldanix.bridge.server.chatdata;

import com.weldanix.bridge.server.masterdata.RequestRoot;

public class ExitRoomRequest extends RequestRoot {
	private static final long serialVersionUID = 8107584554038851732L;
	private Integer roomSeq ;
	
	public Integer getRoomSeq() {
		return roomSeq;
	}
	public void setRoomSeq(Integer roomSeq) {
		this.roomSeq = roomSeq;
	}
	

}
