/*
 * Carries the access token and the target room number that a chat client sends for authorization.
 * Both fields are boxed types, so a value that is never set stays null.
 */
package com.weldanix.bridge.server.chatdata;

import com.weldanix.bridge.server.masterdata.RequestRoot;

public class ChatAuthorizeRequest extends RequestRoot {
	private static final long serialVersionUID = -1331762412079460474L;
	
	private String accessToken ;
	private Integer roomSeq;
	
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public Integer getRoomSeq() {
		return roomSeq;
	}
	public void setRoomSeq(Integer roomSeq) {
		this.roomSeq = roomSeq;
	}

}
