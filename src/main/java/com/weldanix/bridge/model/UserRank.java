/*
 * Serializable ranking row that pairs a user with that user's point total and rank, through plain
 * accessors.
 */
package com.weldanix.bridge.model;

import java.io.Serializable;

/**
 * A user with the user's ranking point and rank.
 */
public class UserRank implements Serializable {
	private static final long serialVersionUID = -1492241969411260326L;

	private User user;
	/**
	 * Boxed, so point and rank read null until set.
	 */
	private Integer point;
	private Integer rank;

	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Integer getPoint() {
		return point;
	}
	public void setPoint(Integer point) {
		this.point = point;
	}
	public Integer getRank() {
		return rank;
	}
	public void setRank(Integer rank) {
		this.rank = rank;
	}
}
