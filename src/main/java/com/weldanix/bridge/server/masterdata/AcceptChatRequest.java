/*
 * Master request sent through MasterServer.accept. It carries a child category sequence number,
 * the fromUser, a Room, and both the parent and the child Category. childCategorySeq is a boxed
 * Integer, so it can be left null instead of silently reading 0. No field is checked here; each
 * stays null until its setter runs, and the object is written as it stands.
 */
package com.weldanix.bridge.server.masterdata;

import com.weldanix.bridge.model.Category;
import com.weldanix.bridge.model.Room;
import com.weldanix.bridge.model.User;

public class AcceptChatRequest extends RequestRoot {
	private static final long serialVersionUID = 6733131366023003391L;
	private Integer childCategorySeq;
	private User fromUser;
	private Room room;
	private Category parentCategory;
	private Category childCategory;
	public Integer getChildCategorySeq() {
		return childCategorySeq;
	}
	public void setChildCategorySeq(Integer childCategorySeq) {
		this.childCategorySeq = childCategorySeq;
	}
	public User getFromUser() {
		return fromUser;
	}
	public void setFromUser(User fromUser) {
		this.fromUser = fromUser;
	}
	public Room getRoom() {
		return room;
	}
	public void setRoom(Room room) {
		this.room = room;
	}
	public Category getParentCategory() {
		return parentCategory;
	}
	public void setParentCategory(Category parentCategory) {
		this.parentCategory = parentCategory;
	}
	public Category getChildCategory() {
		return childCategory;
	}
	public void setChildCategory(Category childCategory) {
		this.childCategory = childCategory;
	}
}
