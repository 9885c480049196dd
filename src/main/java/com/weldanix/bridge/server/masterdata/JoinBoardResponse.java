/*
 * Carries nothing beyond the msgType and result it inherits from ResponseRoot.
 */
package com.weldanix.bridge.server.masterdata;

public class JoinBoardResponse extends ResponseRoot {
	private static final long serialVersionUID = 3017375220482498139L;
}
