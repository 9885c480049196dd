/*
 * Carries a like on a board post, together with parentUserSeq, the category and the cafe. All four
 * are nullable Integers that are set independently.
 */
package com.weldanix.bridge.server.masterdata;

public class BoardLikeRequest extends RequestRoot {
	/**
	 * BoardDeleteRequest has the same value. Java serialization also compares class names, so the
	 * two classes are still kept apart.
	 */
	private static final long serialVersionUID = 5402192363304852772L;
	private Integer boardSeq;
	private Integer parentUserSeq;
	private Integer categorySeq;
	private Integer cafeSeq;
	
	public Integer getBoardSeq() {
		return boardSeq;
	}

	public void setBoardSeq(Integer boardSeq) {
		this.boardSeq = boardSeq;
	}

	public Integer getCategorySeq() {
		return categorySeq;
	}

	public void setCategorySeq(Integer categorySeq) {
		this.categorySeq = categorySeq;
	}

	public Integer getCafeSeq() {
		return cafeSeq;
	}

	public void setCafeSeq(Integer cafeSeq) {
		this.cafeSeq = cafeSeq;
	}

	public Integer getParentUserSeq() {
		return parentUserSeq;
	}

	public void setParentUserSeq(Integer parentUserSeq) {
		this.parentUserSeq = parentUserSeq;
	}
}
