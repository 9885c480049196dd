/*
 * Memo request carrying an access token string and a target user sequence number. The token is
 * stored as given, and the Integer can be left null.
 */
package com.weldanix.bridge.server.memodata;

import com.weldanix.bridge.server.masterdata.RequestRoot;

public class AuthorizeMemoRequest extends RequestRoot {
	private static final long serialVersionUID = 6733131366023003391L;
	private String accessToken;
	private Integer targetUserSeq;
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public Integer getTargetUserSeq() {
		return targetUserSeq;
	}
	public void setTargetUserSeq(Integer targetUserSeq) {
		this.targetUserSeq = targetUserSeq;
	}
}
