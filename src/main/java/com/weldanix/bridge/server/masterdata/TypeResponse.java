/*
 * Returns a room number and a WaitingUser, like TypeRequest but without categorySeq. The message
 * type is passed to ResponseRoot when the object is built.
 */
package com.weldanix.bridge.server.masterdata;

import com.weldanix.bridge.model.WaitingUser;

public class TypeResponse extends ResponseRoot {
	private static final long serialVersionUID = 4598123807793421516L;
	private Integer roomSeq;
	private WaitingUser user;
	
	public TypeResponse(String msgType) {
		super(msgType);
	}
	public Integer getRoomSeq() {
		return roomSeq;
	}
	public void setRoomSeq(Integer roomSeq) {
		this.roomSeq = roomSeq;
	}
	public WaitingUser getUser() {
		return user;
	}
	public void setUser(WaitingUser user) {
		this.user = user;
	}

}
