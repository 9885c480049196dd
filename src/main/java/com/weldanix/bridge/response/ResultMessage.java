/*
 * Wraps the display text one level deeper, so callers read getResultMessage().getResultMessage().
 */
package com.weldanix.bridge.response;

/**
 * The message object inside DefaultResponse.
 */
public class ResultMessage {
	private String resultMessage;

	public String getResultMessage() {
		return resultMessage;
	}
	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
}
