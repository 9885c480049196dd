/*
 * Master response holding a list of Board entries; the getter returns the stored list itself, so
 * changes to it show through the response.
 */
package com.weldanix.bridge.server.masterdata;

import com.weldanix.bridge.model.Board;

import java.util.List;

public class BoardListResponse extends ResponseRoot {
	private static final long serialVersionUID = 1739443552384596695L;
	private List<Board> boardList;
	public List<Board> getBoardList() {
		return boardList;
	}
	public void setBoardList(List<Board> boardList) {
		this.boardList = boardList;
	}
}
