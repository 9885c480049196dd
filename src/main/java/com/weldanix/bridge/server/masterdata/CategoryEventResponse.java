/*
 * Returns a list of Room objects as events. The list reference is stored and returned as it is, so
 * a null or empty list passes straight through.
 */
package com.weldanix.bridge.server.masterdata;

import com.weldanix.bridge.model.Room;

import java.util.List;

public class CategoryEventResponse extends ResponseRoot {
	private static final long serialVersionUID = -3325970893555943472L;
	private List<Room> eventList;

	public CategoryEventResponse(String msgType) {
		super(msgType);
	}

	public List<Room> getEventList() {
		return eventList;
	}
	public void setEventList(List<Room> eventList) {
		this.eventList = eventList;
	}

}
