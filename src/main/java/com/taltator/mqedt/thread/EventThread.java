/*
 * Submits one Event through the EventWebService singleton when run, and keeps the event ID so that
 * equality and hashing depend on that ID alone.
 */
package com.taltator.mqedt.thread;

import com.taltator.mqedt.control.EventWebService;
import com.taltator.mqedt.model.Event;

public class EventThread extends Thread {
	private int eventID;
	private Event event;

	public EventThread(Event event) {
		this.event = event;
		eventID = event.getEventID();
	}

	@Override
	public void run() {

		EventWebService.getInstance().submitEvent(event);

	}

	public int getEventID() {
		return eventID;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// e.g. eventID 5 gives 31 * 1 + 5 = 36.
		result = prime * result + eventID;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EventThread other = (EventThread) obj;
		if (eventID != other.eventID)
			return false;
		return true;
	}
	
	
}
