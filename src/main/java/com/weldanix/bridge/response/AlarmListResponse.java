/*
 * Holds a list of user alarms together with an alarm count object as plain getters and setters;
 * both fields stay null until set.
 */
package com.weldanix.bridge.response;

import com.weldanix.bridge.model.UserAlarm;
import com.weldanix.bridge.model.UserAlarmCount;

import java.util.List;

public class AlarmListResponse {
	private List<UserAlarm> alarmList; 
	private UserAlarmCount userAlarmCount;
 

	public List<UserAlarm> getAlarmList() {
		return alarmList;
	}

	/**
	 * @param alarmList the alarmList to set
	 */
	public void setAlarmList(List<UserAlarm> alarmList) {
		this.alarmList = alarmList;
	}

	public UserAlarmCount getUserAlarmCount() {
		return userAlarmCount;
	}

	public void setUserAlarmCount(UserAlarmCount userAlarmCount) {
		this.userAlarmCount = userAlarmCount;
	}
}
