/*
 * Base that every response model extends; SocketSession.onMessageReceived reads its result to
 * choose which listener callback to call.
 */
package com.weldanix.bridge.server.masterdata;

import java.io.Serializable;

/**
 * Base of every message received from the socket servers. result "00" is success; any other code
 * goes to SessionListener.onServerFail.
 */
public class ResponseRoot implements Serializable {
	private static final long serialVersionUID = -2377232914218640165L;
	private String msgType;
	private String result;

	/**
	 * Leaves msgType null; subclasses that declare no constructor of their own build through this
	 * one.
	 */
	public ResponseRoot() {
	}
	public ResponseRoot(String msgType) {
		this.msgType = msgType;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
}
