/*
 * Shared base of every request model. Subclasses add their own fields and serialVersionUID, and
 * SocketSession.send accepts any of them.
 */
package com.weldanix.bridge.server.masterdata;

import java.io.Serializable;

/**
 * Base of every message sent to the socket servers: the two-character type, sent before the JSON
 * and inside it.
 */
public class RequestRoot implements Serializable {
	private static final long serialVersionUID = 4816407357183925841L;
	private String msgType;

	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
}
