/*
 * Has the same shape as the chatdata PingRequest and is kept in this package with no fields.
 */
package com.weldanix.bridge.server.masterdata;

/**
 * 살아있음을 알려주기 위한 클래스
 */
public class PingRequest extends RequestRoot {
	private static final long serialVersionUID = 6380939882858931008L;

	public PingRequest() {
		super();
	}

}
