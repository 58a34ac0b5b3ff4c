package com.elterel.finhelpers.bean;

/**
 * One chat message: the peer's JID, the text, the direction (1 sent by me, 0 received), the time
 * in ms, and the consult (event) and service (ser_event) ids it belongs to.
 */
public class FinMessage {

	private String JID;
	private String message;
	private int direction;
	private long time;
	private String eventid;
	private String serEventid;

	public String getJID() {
		return JID;
	}

	public void setJID(String jID) {
		JID = jID;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getEventid() {
		return eventid;
	}

	public void setEventid(String eventid) {
		this.eventid = eventid;
	}

	public String getSerEventid() {
		return serEventid;
	}

	public void setSerEventid(String serEventid) {
		this.serEventid = serEventid;
	}
}
