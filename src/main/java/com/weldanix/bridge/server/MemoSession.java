/*
 * SocketSession whose channel pipeline comes from a fresh MemoSessionPipelineFactory per instance.
 */
package com.weldanix.bridge.server;

/**
 * Connection to the memo server.
 */
public class MemoSession extends SocketSession {

	public MemoSession(String host, int port) {
		super(host, port, new MemoSessionPipelineFactory());
	}
}
