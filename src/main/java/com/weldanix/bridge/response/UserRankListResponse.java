/*
 * Holds a list of user ranks; the getter returns the stored list itself, or null if never set.
 */
package com.weldanix.bridge.response;

import com.weldanix.bridge.model.UserRank;

import java.util.List;

public class UserRankListResponse {

	private List<UserRank> userRankList;

	public List<UserRank> getUserRankList() {
		return userRankList;
	}

	public void setUserRankList(List<UserRank> userRankList) {
		this.userRankList = userRankList;
	}
}
