/*
 * Carries the access token, category and cafe that a client sends to join a category. Its fields
 * match MasterAuthorizeRequest exactly, but the two are separate classes and cannot be used in
 * place of each other.
 */
package com.weldanix.bridge.server.masterdata;

public class JoinCategoryRequest extends RequestRoot {
	private static final long serialVersionUID = -4436632462175650760L;
	private String accessToken;
	private Integer categorySeq;
	private Integer cafeSeq;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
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
	
}
