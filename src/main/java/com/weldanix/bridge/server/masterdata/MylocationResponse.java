/*
 * Adds no fields; only ResponseRoot's msgType and result are carried.
 */
package com.weldanix.bridge.server.masterdata;

public class MylocationResponse extends ResponseRoot {
	private static final long serialVersionUID = 3889521338961411446L;
}
