/*
 * Serializable pair of socket host and port, read by ChatServer.initilize to open a session.
 */
package com.weldanix.bridge.model;

import java.io.Serializable;

/**
 * A socket server address.
 */
public class Server implements Serializable {
	private static final long serialVersionUID = -2509087798058650751L;

	private String host;
	/**
	 * Primitive int, so an unset port reads 0, not null.
	 */
	private int port;

	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
}
