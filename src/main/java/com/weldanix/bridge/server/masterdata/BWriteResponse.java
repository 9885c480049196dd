/*
 * Master response adding one Board to ResponseRoot's msgType and result.
 */
package com.weldanix.bridge.server.masterdata;

import com.weldanix.bridge.model.Board;

public class BWriteResponse extends ResponseRoot {
	private static final long serialVersionUID = 3283504794315334565L;
	private Board board;
	public Board getBoard() {
		return board;
	}
	public void setBoard(Board board) {
		this.board = board;
	}
}
