/*
 * Response with only the msgType and result inherited from ResponseRoot.
 */
package com.weldanix.bridge.server.masterdata;

public class BoardViewResponse extends ResponseRoot {
	private static final long serialVersionUID = -8302193421795284035L;
}
