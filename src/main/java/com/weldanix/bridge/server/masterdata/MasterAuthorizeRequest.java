/*
 * Sends an access token with a category and a cafe for authorization.
 */
package com.weldanix.bridge.server.masterdata;

public class MasterAuthorizeRequest extends RequestRoot {
	/**
	 * ChatAuthorizeRequest has the same value. Serialization also checks the class name, so the
	 * two classes do not get mixed up.
	 */
	private static final long serialVersionUID = -1331762412079460474L;
	
	private String accessToken ;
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
