/*
 * Identifies a user, a channel and a room together for a removal request. All three are boxed
 * Integers with separate setters, so any of them may be null when read.
 */
package com.weldanix.bridge.server.chatdata;

import com.weldanix.bridge.server.masterdata.RequestRoot;

public class RemoveRequest extends RequestRoot {
	private static final long serialVersionUID = -2690838593197535833L;
	
	private Integer userSeq;
	private Integer channelId;
	private Integer roomSeq;

	public Integer getUserSeq() {
		return userSeq;
	}
	public void setUserSeq(Integer userSeq) {
		this.userSeq = userSeq;
	}
	public Integer getChannelId() {
		return channelId;
	}
	public void setChannelId(Integer channelId) {
		this.channelId = channelId;
	}
	public Integer getRoomSeq() {
		return roomSeq;
	}
	public void setRoomSeq(Integer roomSeq) {
		this.roomSeq = roomSeq;
	}

}
