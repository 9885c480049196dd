/*
 * Names a room to block and its category. Both are nullable Integers, and the class does not check
 * that they belong together.
 */
package com.weldanix.bridge.server.masterdata;

public class RoomBlockRequest extends RequestRoot {
	private static final long serialVersionUID = 5448860883448227254L;
	private Integer roomSeq;
	private Integer categorySeq;
	
	public Integer getRoomSeq() {
		return roomSeq;
	}

	public void setRoomSeq(Integer roomSeq) {
		this.roomSeq = roomSeq;
	}

	public Integer getCategorySeq() {
		return categorySeq;
	}

	public void setCategorySeq(Integer categorySeq) {
		this.categorySeq = categorySeq;
	}

}
