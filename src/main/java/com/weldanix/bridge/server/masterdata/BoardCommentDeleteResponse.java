/*
 * Reports which comment was deleted. It declares no constructor and relies on ResponseRoot's
 * no-argument constructor.
 */
package com.weldanix.bridge.server.masterdata;

public class BoardCommentDeleteResponse extends ResponseRoot {
	private static final long serialVersionUID = -7652372919297495450L;
	private Integer boardCommentSeq;
	public Integer getBoardCommentSeq() {
		return boardCommentSeq;
	}
	public void setBoardCommentSeq(Integer boardCommentSeq) {
		this.boardCommentSeq = boardCommentSeq;
	}
	
	

}
