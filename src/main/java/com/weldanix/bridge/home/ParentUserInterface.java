/*
 * Lets pages hosted by the home screen ask for the user whose home is shown.
 */
package com.weldanix.bridge.home;

public interface ParentUserInterface {
	public Integer getUserSeq();
}
