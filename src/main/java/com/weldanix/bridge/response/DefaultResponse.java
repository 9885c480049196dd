/*
 * Response bean for calls that return only a status and a display message.
 */
package com.weldanix.bridge.response;

/**
 * Holds a plain result: extra is 1 when the request took effect, and resultMessage carries the
 * text to show.
 */
public class DefaultResponse {
	/**
	 * Boxed, so it reads null when absent. Compare it null-safely, for example
	 * Integer.valueOf(1).equals(extra).
	 */
	private Integer extra;
	private ResultMessage resultMessage;

	public Integer getExtra() {
		return extra;
	}
	public void setExtra(Integer extra) {
		this.extra = extra;
	}
	public ResultMessage getResultMessage() {
		return resultMessage;
	}
	public void setResultMessage(ResultMessage resultMessage) {
		this.resultMessage = resultMessage;
	}
}
