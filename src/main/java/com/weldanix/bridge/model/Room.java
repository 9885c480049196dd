/*
 * Serializable chat room record with plain accessors. It serves both as a list row and as the
 * payload of category events, and it keeps its own Server and a local isNew row flag.
 */
package com.weldanix.bridge.model;

import java.io.Serializable;

/**
 * A chat room. createdAt is in epoch seconds. isPrivate is 1 for a room with a password.
 * eventType is set in category events: 0 added, 3 deleted, anything else a count update.
 */
public class Room implements Serializable {
	private static final long serialVersionUID = -4028290107766048491L;

	private Integer roomSeq;
	private Integer categorySeq;
	private String roomName;
	/**
	 * Stored separately from isPrivate, and the class does not tie the two together.
	 */
	private String passwd;
	/**
	 * 0 means unlimited. Defaults to 2, the room count picker's default, because
	 * the create screen reads it right after new Room().
	 */
	private Integer maxCount = 2;
	/**
	 * curCount is its own field, not computed from manCount plus womanCount, so whoever sets one
	 * must keep the others in step.
	 */
	private Integer curCount;
	private Integer manCount;
	private Integer womanCount;
	private Integer isPrivate;
	private String ownerName;
	/**
	 * 3 or more means the room is locked.
	 */
	private Integer reportCount;
	private Long createdAt;
	/**
	 * Null outside category events, so check it before comparing with 0 or 3.
	 */
	private Integer eventType;
	/**
	 * Per-room server, so two rooms can live on different chat servers.
	 */
	private Server server;
	/**
	 * The accessors are isNew and setNew.
	 */
	private boolean isNew = false;
	/**
	 * Nothing sets it, so it reads false unless the JSON carries it.
	 */
	private boolean isOpen;

	public Integer getRoomSeq() {
		return roomSeq;
	}
	public void setRoomSeq(Integer roomSeq) {
		this.roomSeq = roomSeq;
	}
	public Integer getCategorySeq() {
		return categorySeq;
	}
	public void setCategorySeq(Integer categorySeq) {
		this.categorySeq = categorySeq;
	}
	public String getRoomName() {
		return roomName;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	public String getPasswd() {
		return passwd;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	public Integer getMaxCount() {
		return maxCount;
	}
	/**
	 * Setting null drops the default of 2, and a caller unboxing it then fails.
	 */
	public void setMaxCount(Integer maxCount) {
		this.maxCount = maxCount;
	}
	public Integer getCurCount() {
		return curCount;
	}
	public void setCurCount(Integer curCount) {
		this.curCount = curCount;
	}
	public Integer getManCount() {
		return manCount;
	}
	public void setManCount(Integer manCount) {
		this.manCount = manCount;
	}
	public Integer getWomanCount() {
		return womanCount;
	}
	public void setWomanCount(Integer womanCount) {
		this.womanCount = womanCount;
	}
	public Integer getIsPrivate() {
		return isPrivate;
	}
	public void setIsPrivate(Integer isPrivate) {
		this.isPrivate = isPrivate;
	}
	public String getOwnerName() {
		return ownerName;
	}
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	public Integer getReportCount() {
		return reportCount;
	}
	public void setReportCount(Integer reportCount) {
		this.reportCount = reportCount;
	}
	public Long getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(Long createdAt) {
		this.createdAt = createdAt;
	}
	public Integer getEventType() {
		return eventType;
	}
	public void setEventType(Integer eventType) {
		this.eventType = eventType;
	}
	public Server getServer() {
		return server;
	}
	public void setServer(Server server) {
		this.server = server;
	}
	public boolean isNew() {
		return isNew;
	}
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	public boolean isOpen() {
		return isOpen;
	}
}
