/*
 * Carries only the room number for a user-info change. The changed details themselves are not part
 * of this object.
 */
package com.weldanix.bridge.server.chatdata;

import com.weldanix.bridge.server.masterdata.RequestRoot;

public class UserInfoChangedRequest extends RequestRoot {
	private static final long serialVersionUID = 2041458316199721635L;
	private Integer roomSeq;

	public Integer getRoomSeq() {
		return roomSeq;
	}

	public void setRoomSeq(Integer roomSeq) {
		this.roomSeq = roomSeq;
	}

	
}
