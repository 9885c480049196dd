/*
 * Names the category and cafe a client is leaving. JoinCategoryRequest carries the same pair and
 * adds an access token.
 */
package com.weldanix.bridge.server.masterdata;

public class ExitCategoryRequest extends RequestRoot {
	private static final long serialVersionUID = 8020852131982463276L;
	private Integer categorySeq;
	private Integer cafeSeq;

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
	
}
