/*
 * Serializable chat category with plain accessors. It can hold child categories of the same type
 * and carries the Server for its rooms.
 */
package com.weldanix.bridge.model;

import java.io.Serializable;
import java.util.List;

/**
 * A chat category with the server its rooms live on. childCategoryList stays null unless set.
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 3730091287780943162L;

	/**
	 * Boxed, so categorySeq, categoryType and roomCount read null until set.
	 */
	private Integer categorySeq;
	private String categoryName;
	private Integer categoryType;
	private Integer roomCount;
	/**
	 * A Server like this is what ChatServer.initilize takes to open a chat session on its host and
	 * port.
	 */
	private Server server;
	/**
	 * Children are Category objects too, so the tree can nest to any depth. Callers must
	 * null-check before iterating.
	 */
	private List<Category> childCategoryList;

	public Integer getCategorySeq() {
		return categorySeq;
	}
	public void setCategorySeq(Integer categorySeq) {
		this.categorySeq = categorySeq;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public Integer getCategoryType() {
		return categoryType;
	}
	public void setCategoryType(Integer categoryType) {
		this.categoryType = categoryType;
	}
	public Integer getRoomCount() {
		return roomCount;
	}
	public void setRoomCount(Integer roomCount) {
		this.roomCount = roomCount;
	}
	public Server getServer() {
		return server;
	}
	public void setServer(Server server) {
		this.server = server;
	}
	public List<Category> getChildCategoryList() {
		return childCategoryList;
	}
	public void setChildCategoryList(List<Category> childCategoryList) {
		this.childCategoryList = childCategoryList;
	}
}
