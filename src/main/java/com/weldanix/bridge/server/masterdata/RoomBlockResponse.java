package com.weldanix.bridge.server.masterdata;

public class RoomBlockResponse extends ResponseRoot {
	private static final long serialVersionUID = -3091507867996425777L;
	private Integer roomSeq;

	/**
	 * The only constructor takes the message type; there is no no-argument constructor.
	 */
	public RoomBlockResponse(String msgType) {
		super(msgType);
	}
	public Integer getRoomSeq() {
		return roomSeq;
	}
	public void setRoomSeq(Integer roomSeq) {
		this.roomSeq = roomSeq;
	}
	
}
