/*
 * Single-field response bean with a plain getter and setter for the newly written post.
 */
package com.weldanix.bridge.response;

import com.weldanix.bridge.model.Board;

/**
 * Holds the board just written. The field stays null until it is set.
 */
public class BoardWriteResponse {
	private Board board;

	public Board getBoard() {
		return board;
	}
	public void setBoard(Board board) {
		this.board = board;
	}
}
