/*
 * Response with no fields beyond ResponseRoot's msgType and result.
 */
package com.weldanix.bridge.server.masterdata;

public class ExitBoardResponse extends ResponseRoot {
	private static final long serialVersionUID = -3692030070762553288L;
}
