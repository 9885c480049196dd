/*
 * A serializable row linking a userSeq to a roomSeq. isOwner is a nullable Integer rather than a
 * boolean, so callers compare numbers and must handle null.
 */
package com.weldanix.bridge.model;

import java.io.Serializable;

public class RoomUser implements Serializable {

	private static final long serialVersionUID = 9052800001151870804L;
	
	private Integer roomSeq;
	private Integer userSeq;
	private Integer isOwner;
	
	public Integer getRoomSeq() {
		return roomSeq;
	}
	public void setRoomSeq(Integer roomSeq) {
		this.roomSeq = roomSeq;
	}
	public Integer getUserSeq() {
		return userSeq;
	}
	public void setUserSeq(Integer userSeq) {
		this.userSeq = userSeq;
	}
	public Integer getIsOwner() {
		return isOwner;
	}
	public void setIsOwner(Integer isOwner) {
		this.isOwner = isOwner;
	}
}
