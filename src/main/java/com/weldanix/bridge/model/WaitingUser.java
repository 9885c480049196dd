/*
 * Empty serializable type. Its only declared member is serialVersionUID.
 */
package com.weldanix.bridge.model;

import java.io.Serializable;

/**
 * A user in a category's waiting list. No member is read yet.
 */
public class WaitingUser implements Serializable {
	private static final long serialVersionUID = 2786947572066499020L;
}
