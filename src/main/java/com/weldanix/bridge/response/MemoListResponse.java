/*
 * Carries a memo list, a memo sequence number and an unread count; the Integer fields are boxed,
 * so they read null when never set and callers unboxing them must allow for that.
 */
package com.weldanix.bridge.response;

import com.weldanix.bridge.model.Memo;

import java.util.List;

public class MemoListResponse {
	private List<Memo> memoList; // 쪽지 목록
	private Integer memoSeq; // 마지막 쪽지 고유번호
	private Integer unreadMemoCount; //읽지않은 쪽지 수

	public List<Memo> getMemoList() {
		return memoList;
	}

	public void setMemoList(List<Memo> memoList) {
		this.memoList = memoList;
	}

	public Integer getMemoSeq() {
		return memoSeq;
	}

	public void setMemoSeq(Integer memoSeq) {
		this.memoSeq = memoSeq;
	}

	public Integer getUnreadMemoCount() {
		return unreadMemoCount;
	}

	public void setUnreadMemoCount(Integer unreadMemoCount) {
		this.unreadMemoCount = unreadMemoCount;
	}
}
