/*
 * Names the board post a client is leaving. boardSeq stays null until it is set.
 */
package com.weldanix.bridge.server.masterdata;

public class ExitBoardRequest extends RequestRoot {
	private static final long serialVersionUID = 6675969787592466452L;
	private Integer boardSeq;
	public Integer getBoardSeq() {
		return boardSeq;
	}
	public void setBoardSeq(Integer boardSeq) {
		this.boardSeq = boardSeq;
	}
	

}
