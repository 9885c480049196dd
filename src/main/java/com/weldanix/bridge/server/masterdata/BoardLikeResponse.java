/*
 * Returns a like event with boardSeq, userSeq, parentUserSeq and categorySeq. Compared with
 * BoardLikeRequest, it adds userSeq and drops cafeSeq.
 */
package com.weldanix.bridge.server.masterdata;

public class BoardLikeResponse extends ResponseRoot {
	private static final long serialVersionUID = -446881937688893545L;
	private Integer boardSeq;
	/**
	 * BoardLikeRequest has no matching field, so this value cannot be copied from the request and
	 * must be set separately.
	 */
	private Integer userSeq;
	private Integer parentUserSeq;
	private Integer categorySeq;
	
	public Integer getCategorySeq() {
		return categorySeq;
	}
	public void setCategorySeq(Integer categorySeq) {
		this.categorySeq = categorySeq;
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
	public Integer getParentUserSeq() {
		return parentUserSeq;
	}
	public void setParentUserSeq(Integer parentUserSeq) {
		this.parentUserSeq = parentUserSeq;
	}

}
