/*
 * Carries a room and a category together with a WaitingUser object. The setter stores the
 * reference it is given, so later changes to that object also change this request.
 */
package com.weldanix.bridge.server.masterdata;

import com.weldanix.bridge.model.WaitingUser;

public class TypeRequest extends RequestRoot {
	private static final long serialVersionUID = 664056157893651176L;
	private Integer roomSeq;
	private Integer categorySeq;
	private WaitingUser user;

	public Integer getCategorySeq() {
		return categorySeq;
	}

	public void setCategorySeq(Integer categorySeq) {
		this.categorySeq = categorySeq;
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
