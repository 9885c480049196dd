/*
 * Carries one chat message text and the room it belongs to. Neither setter checks its input, so
 * null or empty text is stored as it is.
 */
package com.weldanix.bridge.server.chatdata;

import com.weldanix.bridge.server.masterdata.RequestRoot;

public class MessageRequest extends RequestRoot {
	private static final long serialVersionUID = -1838798680853363615L;
	private String msg ;
	private Integer roomSeq;
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public Integer getRoomSeq() {
		return roomSeq;
	}
	public void setRoomSeq(Integer roomSeq) {
		this.roomSeq = roomSeq;
	}
	
	
}
