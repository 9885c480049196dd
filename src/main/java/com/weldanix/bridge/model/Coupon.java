/*
 * Empty serializable type. Its only declared member is serialVersionUID.
 */
package com.weldanix.bridge.model;

import java.io.Serializable;

/**
 * A coupon of a user. No member is read yet.
 */
public class Coupon implements Serializable {
	private static final long serialVersionUID = 5158481081844491931L;
}
