/*
 * Plugs the chat wire format into SocketSession by passing it ChatSessionPipelineFactory, and adds
 * nothing else.
 */
package com.weldanix.bridge.server;

/**
 * Connection to the chat server.
 */
public class ChatSession extends SocketSession {

	public ChatSession(String host, int port) {
		super(host, port, new ChatSessionPipelineFactory());
	}
}
