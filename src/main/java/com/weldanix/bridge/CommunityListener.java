package com.weldanix.bridge;

import com.weldanix.bridge.model.Board;
import com.weldanix.bridge.model.UserAlarm;

/**
 * Callbacks that receive a loaded board and a recent user alarm.
 */
public interface CommunityListener {
	public void loadBoard(Board _board);
	public void addRecentAlarm(UserAlarm _retval);
}
