package com.weldanix.bridge;

import com.weldanix.bridge.model.Board;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.model.UserAlarm;

/**
 * Callbacks that receive a loaded board, a recent user alarm and a tapped profile's user.
 */
public interface CommunityListener {
	public void loadBoard(Board board);
	public void addRecentAlarm(UserAlarm alarm);
	public void setUser(User user);
}
