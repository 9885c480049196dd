/*
 * Names the single comment to delete by its number. The field is nullable and is not checked here.
 */
package com.weldanix.bridge.server.masterdata;

public class BoardCommentDeleteRequest extends RequestRoot {
	private static final long serialVersionUID = -8714779662173112508L;
	private Integer boardCommentSeq;

	public Integer getBoardCommentSeq() {
		return boardCommentSeq;
	}

	public void setBoardCommentSeq(Integer boardCommentSeq) {
		this.boardCommentSeq = boardCommentSeq;
	}

}
