/*
 * Reports the number of the deleted board post. It is built through ResponseRoot's implicit
 * no-argument constructor.
 */
package com.weldanix.bridge.server.masterdata;

public class BoardDeleteResponse extends ResponseRoot {
	private static final long serialVersionUID = -4896938682698514411L;

	private Integer boardSeq;

	public Integer getBoardSeq() {
		return boardSeq;
	}
	public void setBoardSeq(Integer boardSeq) {
		this.boardSeq = boardSeq;
	}

}
