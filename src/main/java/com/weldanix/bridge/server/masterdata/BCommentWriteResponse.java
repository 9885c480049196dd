/*
 * Returns a BoardComment to the client after a write. It declares no constructor, so it compiles
 * only because ResponseRoot has a no-argument constructor.
 */
package com.weldanix.bridge.server.masterdata;

import com.weldanix.bridge.model.BoardComment;

public class BCommentWriteResponse extends ResponseRoot {
	private static final long serialVersionUID = -1873600244203156081L;
	private BoardComment boardComment;

	public BoardComment getBoardComment() {
		return boardComment;
	}

	public void setBoardComment(BoardComment boardComment) {
		this.boardComment = boardComment;
	}
	
}
