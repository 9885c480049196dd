/*
 * Serializable holder for the name of one attached image, so single files or lists of files can be
 * put in Intent extras.
 */
package com.weldanix.bridge.model;

import java.io.Serializable;

/**
 * An image attached to a board; fileName is appended to the file base URL.
 */
public class BoardFile implements Serializable {
	private static final long serialVersionUID = -3799428057431727005L;

	private String fileName;

	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
