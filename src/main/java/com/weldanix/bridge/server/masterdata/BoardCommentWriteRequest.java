/*
 * Carries a whole BoardComment model plus the category and cafe it is written under. The setter
 * keeps the reference it is given, so later changes to that object show through this request.
 */
package com.weldanix.bridge.server.masterdata;

import com.weldanix.bridge.model.BoardComment;

public class BoardCommentWriteRequest extends RequestRoot {
	private static final long serialVersionUID = -6858087115903412999L;
	private BoardComment boardComment;
	private Integer categorySeq;
	private Integer cafeSeq;

	public BoardComment getBoardComment() {
		return boardComment;
	}

	public void setBoardComment(BoardComment boardComment) {
		this.boardComment = boardComment;
	}

	public Integer getCategorySeq() {
		return categorySeq;
	}

	public void setCategorySeq(Integer categorySeq) {
		this.categorySeq = categorySeq;
	}

	public Integer getCafeSeq() {
		return cafeSeq;
	}

	public void setCafeSeq(Integer cafeSeq) {
		this.cafeSeq = cafeSeq;
	}
	
}
