/*
 * Names the board post a client asks to join, using the same single field as ExitBoardRequest.
 */
package com.weldanix.bridge.server.masterdata;

public class JoinBoardRequest extends RequestRoot {
	private static final long serialVersionUID = 3555789965763674348L;
	private Integer boardSeq;

	public Integer getBoardSeq() {
		return boardSeq;
	}

	public void setBoardSeq(Integer boardSeq) {
		this.boardSeq = boardSeq;
	}

}
