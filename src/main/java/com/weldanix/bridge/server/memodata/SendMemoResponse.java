/*
 * Memo response carrying an error message string and a Memo. Both are plain fields, so nothing
 * here ties one being set to the other being null.
 */
package com.weldanix.bridge.server.memodata;

import com.weldanix.bridge.model.Memo;
import com.weldanix.bridge.server.masterdata.ResponseRoot;

public class SendMemoResponse extends ResponseRoot {
	private static final long serialVersionUID = 1739443552384596695L;
	private String errorMsg;
	private Memo memo;
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public Memo getMemo() {
		return memo;
	}
	public void setMemo(Memo memo) {
		this.memo = memo;
	}
}
