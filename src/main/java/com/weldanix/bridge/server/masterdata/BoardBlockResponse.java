/*
 * Sends the identity of a blocked board item back to clients: board post, comment, reply and board
 * type. It leaves out the category and cafe that BoardBlockRequest carries. The message type is
 * handed to ResponseRoot when the object is built, so every instance gets one at construction.
 */
package com.weldanix.bridge.server.masterdata;

public class BoardBlockResponse extends ResponseRoot {
	private static final long serialVersionUID = 2145909869098100810L;
	private Integer boardSeq;
	private Integer boardCommentSeq;
	private Integer boardCommentReplySeq;
	private Integer boardType;
	
	/**
	 * The only constructor takes the message type, so no no-argument constructor exists.
	 */
	public BoardBlockResponse(String msgType) {
		super(msgType);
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
	
}
