/*
 * A serializable comment on a board that can also stand for a reply, since it carries both
 * boardCommentSeq and boardCommentReplySeq. Replies nest as BoardComment objects in
 * commentReplyList, so one instance can hold a whole thread. isNew starts false and the reply list
 * starts as an empty ArrayList, so a fresh instance needs no null check on either. The other
 * fields are nullable wrappers that stay null until set.
 */
package com.weldanix.bridge.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BoardComment implements Serializable {
	private static final long serialVersionUID = 2098301757531816022L;
	
	private Integer boardCommentReplySeq;
	private Integer boardCommentSeq;
	private Integer boardSeq;
	private Integer userSeq;
	private Integer parentUserSeq;
	private Long createdAt;
	private User user;
	
	private Integer categorySeq;
	
	private String content;
	
	private Integer reportCount;
	
	/**
	 * The getter is named isNew() and the setter setNew(), following the JavaBeans pattern for a
	 * boolean property.
	 */
	private boolean isNew = false;
	/**
	 * The getter returns this same list rather than a copy, and the setter keeps the reference it
	 * is given, so outside changes alter this comment's replies.
	 */
	private List<BoardComment> commentReplyList = new ArrayList<BoardComment>();

	public Integer getBoardCommentReplySeq() {
		return boardCommentReplySeq;
	}
	public void setBoardCommentReplySeq(Integer boardCommentReplySeq) {
		this.boardCommentReplySeq = boardCommentReplySeq;
	}
	public Integer getBoardCommentSeq() {
		return boardCommentSeq;
	}
	public void setBoardCommentSeq(Integer boardCommentSeq) {
		this.boardCommentSeq = boardCommentSeq;
	}
	public Integer getBoardSeq() {
		return boardSeq;
	}
	public void setBoardSeq(Integer boardSeq) {
		this.boardSeq = boardSeq;
	}
	public Integer getUserSeq() {
		return userSeq;
	}
	public void setUserSeq(Integer userSeq) {
		this.userSeq = userSeq;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Long getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(Long createdAt) {
		this.createdAt = createdAt;
	}
	public List<BoardComment> getCommentReplyList() {
		return commentReplyList;
	}
	public void setCommentReplyList(List<BoardComment> commentReplyList) {
		this.commentReplyList = commentReplyList;
	}
	public boolean isNew() {
		return isNew;
	}
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	public Integer getReportCount() {
		return reportCount;
	}
	public void setReportCount(Integer reportCount) {
		this.reportCount = reportCount;
	}
	public Integer getParentUserSeq() {
		return parentUserSeq;
	}
	public void setParentUserSeq(Integer parentUserSeq) {
		this.parentUserSeq = parentUserSeq;
	}
	public Integer getCategorySeq() {
		return categorySeq;
	}
	public void setCategorySeq(Integer categorySeq) {
		this.categorySeq = categorySeq;
	}
	
}
