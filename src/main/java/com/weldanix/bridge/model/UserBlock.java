/*
 * Serializable block record for the session user, with plain accessors.
 */
package com.weldanix.bridge.model;

import java.io.Serializable;

/**
 * The block state of the session user: blockType 0 none, 1 warned, 2 and 3 blocked until blockDate.
 */
public class UserBlock implements Serializable {
	private static final long serialVersionUID = 8882179226053274384L;

	private Integer blockType;
	/**
	 * Boxed Long, so it is null when absent. Types 2 and 3 need it to know when the block ends.
	 */
	private Long blockDate;

	public Integer getBlockType() {
		return blockType;
	}
	public void setBlockType(Integer blockType) {
		this.blockType = blockType;
	}
	public Long getBlockDate() {
		return blockDate;
	}
	public void setBlockDate(Long blockDate) {
		this.blockDate = blockDate;
	}
}
