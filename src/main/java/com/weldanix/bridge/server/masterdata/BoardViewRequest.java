/*
 * Names the board post to view. boardSeq is the only field, and it stays null until it is set.
 */
package com.weldanix.bridge.server.masterdata;

public class BoardViewRequest extends RequestRoot {
	private static final long serialVersionUID = 4893982907825923758L;
	private Integer boardSeq;

	public Integer getBoardSeq() {
		return boardSeq;
	}

	public void setBoardSeq(Integer boardSeq) {
		this.boardSeq = boardSeq;
	}

}
