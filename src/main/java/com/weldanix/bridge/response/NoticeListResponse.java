/*
 * Single-field response bean for the notice list. Callers must null-check it before iterating.
 */
package com.weldanix.bridge.response;

import com.weldanix.bridge.model.Notice;
import java.util.List;

/**
 * Holds the notice list. The field stays null until it is set.
 */
public class NoticeListResponse {
	private List<Notice> noticeList;

	public List<Notice> getNoticeList() {
		return noticeList;
	}
	public void setNoticeList(List<Notice> noticeList) {
		this.noticeList = noticeList;
	}
}
