/*
 * Empty serializable type. Its only declared member is serialVersionUID.
 */
package com.weldanix.bridge.model;

import java.io.Serializable;

/**
 * A word of the setting's word list. No member is read yet.
 */
public class Word implements Serializable {
	private static final long serialVersionUID = -6175313329143235661L;
}
