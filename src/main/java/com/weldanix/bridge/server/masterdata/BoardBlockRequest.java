/*
 * Points to a board item to block at several levels: category and cafe, board post, comment, reply
 * and board type. Every field is a separate nullable Integer with a plain getter and setter. The
 * class does not check which combination is filled in, so the code that reads it decides what a
 * given set of fields means.
 */
package com.weldanix.bridge.server.masterdata;

public class BoardBlockRequest extends RequestRoot {
	private static final long serialVersionUID = -4206086455960684523L;

	private Integer categorySeq;
	private Integer boardSeq;
	private Integer boardCommentSeq;
	/**
	 * A field that is never set stays null, and unboxing it to int throws NullPointerException.
	 */
	private Integer boardCommentReplySeq;
	private Integer boardType;
	private Integer cafeSeq;
	
	public Integer getCategorySeq() {
		return categorySeq;
	}

	public void setCategorySeq(Integer categorySeq) {
		this.categorySeq = categorySeq;
	}

	public Integer getBoardSeq() {
		return boardSeq;
	}

	public void setBoardSeq(Integer boardSeq) {
		this.boardSeq = boardSeq;
	}

	public Integer getBoardCommentSeq() {
		return boardCommentSeq;
	}

	public void setBoardCommentSeq(Integer boardCommentSeq) {
		this.boardCommentSeq = boardCommentSeq;
	}

	public Integer getBoardCommentReplySeq() {
		return boardCommentReplySeq;
	}

	public void setBoardCommentReplySeq(Integer boardCommentReplySeq) {
		this.boardCommentReplySeq = boardCommentReplySeq;
	}

	public Integer getBoardType() {
		return boardType;
	}

	public void setBoardType(Integer boardType) {
		this.boardType = boardType;
	}

	public Integer getCafeSeq() {
		return cafeSeq;
	}

	public void setCafeSeq(Integer cafeSeq) {
		this.cafeSeq = cafeSeq;
	}
	

}
