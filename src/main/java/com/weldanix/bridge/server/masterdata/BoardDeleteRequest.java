/*
 * Names the board post to delete by its number. boardSeq stays null until it is set.
 */
package com.weldanix.bridge.server.masterdata;

public class BoardDeleteRequest extends RequestRoot {
	private static final long serialVersionUID = 5402192363304852772L;
	private Integer boardSeq;

	public Integer getBoardSeq() {
		return boardSeq;
	}

	public void setBoardSeq(Integer boardSeq) {
		this.boardSeq = boardSeq;
	}
}
