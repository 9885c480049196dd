/*
 * A serializable entry for a point amount given to a user. It holds an integer pointType with a
 * text pointTypeDesc, a creation time, and the board, comment, reply and target user it concerns.
 * Each field is a nullable wrapper with plain accessors, so an entry may fill only the references
 * that apply to it.
 */
package com.weldanix.bridge.model;

import java.io.Serializable;

public class Point implements Serializable {
	private static final long serialVersionUID = -8100294144342784079L;

	private Integer userSeq;
	private Integer point;
	private Integer pointType;
	
	/**
	 * These three sequences match BoardComment's boardSeq, boardCommentSeq and
	 * boardCommentReplySeq.
	 */
	private Integer boardSeq;
	private Integer boardCommentSeq;
	private Integer boardCommentReplySeq;
	
	private Integer targetUserSeq;
	private String pointTypeDesc;
	private Long createdAt;

	public Integer getUserSeq() {
		return userSeq;
	}
	public void setUserSeq(Integer userSeq) {
		this.userSeq = userSeq;
	}
	public Integer getPoint() {
		return point;
	}
	public void setPoint(Integer point) {
		this.point = point;
	}
	public Integer getPointType() {
		return pointType;
	}
	public void setPointType(Integer pointType) {
		this.pointType = pointType;
	}
	public Integer getBoardSeq() {
		return boardSeq;
	}
	public void setBoardSeq(Integer boardSeq) {
		this.boardSeq = boardSeq;
	}
	public Integer getBoardCommentSeq() {
		return boardCommentSeq;
	}
	public void setBoardCommentSeq(Integer boardCommentSeq) {
		this.boardCommentSeq = boardCommentSeq;
	}
	public Integer getBoardCommentReplySeq() {
		return boardCommentReplySeq;
	}
	public void setBoardCommentReplySeq(Integer boardCommentReplySeq) {
		this.boardCommentReplySeq = boardCommentReplySeq;
	}
	public Integer getTargetUserSeq() {
		return targetUserSeq;
	}
	public void setTargetUserSeq(Integer targetUserSeq) {
		this.targetUserSeq = targetUserSeq;
	}
	public String getPointTypeDesc() {
		return pointTypeDesc;
	}
	public void setPointTypeDesc(String pointTypeDesc) {
		this.pointTypeDesc = pointTypeDesc;
	}
	public Long getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(Long createdAt) {
		this.createdAt = createdAt;
	}
	
}
