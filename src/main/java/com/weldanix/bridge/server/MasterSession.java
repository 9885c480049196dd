/*
 * SocketSession whose channel pipeline comes from a fresh MasterSessionPipelineFactory per
 * instance.
 */
package com.weldanix.bridge.server;

/**
 * Connection to the master server.
 */
public class MasterSession extends SocketSession {

	public MasterSession(String host, int port) {
		super(host, port, new MasterSessionPipelineFactory());
	}
}
