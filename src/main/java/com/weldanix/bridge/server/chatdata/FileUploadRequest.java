/*
 * Pairs a file URL with the room it is posted to. The URL string is stored exactly as given, with
 * no parsing or checks.
 */
package com.weldanix.bridge.server.chatdata;

import com.weldanix.bridge.server.masterdata.RequestRoot;

public class FileUploadRequest extends RequestRoot {
	private static final long serialVersionUID = 8697920091247243016L;
	private String fileUrl;
	private Integer roomSeq;
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public Integer getRoomSeq() {
		return roomSeq;
	}
	public void setRoomSeq(Integer roomSeq) {
		this.roomSeq = roomSeq;
	}
	
	
}
