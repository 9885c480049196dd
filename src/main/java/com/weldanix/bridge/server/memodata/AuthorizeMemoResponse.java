/*
 * Memo response holding a list of Integer user sequence numbers, returned as the same list object
 * that was set.
 */
package com.weldanix.bridge.server.memodata;

import com.weldanix.bridge.server.masterdata.ResponseRoot;

import java.util.List;

public class AuthorizeMemoResponse extends ResponseRoot {
	private static final long serialVersionUID = -8907186339906318643L;
	private List<Integer> liveUserList;
	public List<Integer> getLiveUserList() {
		return liveUserList;
	}
	public void setLiveUserList(List<Integer> liveUserList) {
		this.liveUserList = liveUserList;
	}
}
