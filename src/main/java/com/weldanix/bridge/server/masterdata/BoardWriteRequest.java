/*
 * Carries a whole Board model with the category and cafe it is written under. The getters return
 * the stored references, so callers share the same Board object.
 */
package com.weldanix.bridge.server.masterdata;

import com.weldanix.bridge.model.Board;

public class BoardWriteRequest extends RequestRoot {
	private static final long serialVersionUID = 77102920491248694L;
	private Board board;
	private Integer categorySeq;
	private Integer cafeSeq;

	public Integer getCategorySeq() {
		return categorySeq;
	}

	public void setCategorySeq(Integer categorySeq) {
		this.categorySeq = categorySeq;
	}

	public Board getBoard() {
		return board;
	}

	public void setBoard(Board board) {
		this.board = board;
	}

	public Integer getCafeSeq() {
		return cafeSeq;
	}

	public void setCafeSeq(Integer cafeSeq) {
		this.cafeSeq = cafeSeq;
	}

}
