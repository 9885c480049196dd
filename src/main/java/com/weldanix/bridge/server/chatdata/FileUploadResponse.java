/*
 * Chat-side response that adds a User and a file URL string to ResponseRoot's msgType and result;
 * both stay null until set, and the URL is kept exactly as given.
 */
package com.weldanix.bridge.server.chatdata;

import com.weldanix.bridge.model.User;
import com.weldanix.bridge.server.masterdata.ResponseRoot;

public class FileUploadResponse extends ResponseRoot {
	private static final long serialVersionUID = -2593840482869305339L;
	private User user;
	private String fileUrl;
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
}
