/*
 * Single-field response bean with a plain getter and setter for one memo.
 */
package com.weldanix.bridge.response;

import com.weldanix.bridge.model.Memo;

/**
 * Holds a single memo. The field stays null until it is set.
 */
public class MemoResponse {
	private Memo memo;

	public Memo getMemo() {
		return memo;
	}
	public void setMemo(Memo memo) {
		this.memo = memo;
	}
}
