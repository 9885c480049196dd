/*
 * Response bean for login, with plain accessors for the matched user and the app setting.
 */
package com.weldanix.bridge.response;

import com.weldanix.bridge.model.Setting;
import com.weldanix.bridge.model.User;

/**
 * Holds the logged-in user and the app setting. user is null when no account matches.
 */
public class LoginResponse {
	/**
	 * Check for null before use, since a failed match leaves it unset.
	 */
	private User user;
	private Setting setting;

	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Setting getSetting() {
		return setting;
	}
	public void setSetting(Setting setting) {
		this.setting = setting;
	}
}
