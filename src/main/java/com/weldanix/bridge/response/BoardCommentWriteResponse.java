/*
 * Serializable holder for a single board comment, with a plain getter and setter.
 */
package com.weldanix.bridge.response;

import com.weldanix.bridge.model.BoardComment;

import java.io.Serializable;

public class BoardCommentWriteResponse implements Serializable { 
	private BoardComment boardComment; // 게시판 댓글 정보

	public BoardComment getBoardComment() {
		return boardComment;
	}

	public void setBoardComment(BoardComment boardComment) {
		this.boardComment = boardComment;
	}

}
