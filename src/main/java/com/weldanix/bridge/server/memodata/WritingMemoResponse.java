/*
 * Memo response with nothing beyond ResponseRoot's msgType and result.
 */
package com.weldanix.bridge.server.memodata;

import com.weldanix.bridge.server.masterdata.ResponseRoot;

public class WritingMemoResponse extends ResponseRoot {
	private static final long serialVersionUID = -6921692654056874783L;
}
