/*
 * Runs one staff event submission off the calling thread: run() hands the event with its address,
 * resident and visitor values to the EventWebService singleton.
 */
package com.taltator.mqedt.thread;

import com.taltator.mqedt.control.EventWebService;
import com.taltator.mqedt.model.Event;

/**
 * 提交社工案卷（日常走访）：户址、居民和走访对象随案卷一起提交；重发时三者为空。
 */
public class StaffEventThread extends Thread {
	private Event event;
	private int detailAddressID;
	private int personnelID;
	private String visitors;

	public StaffEventThread(Event event, int detailAddressID, int personnelID, String visitors) {
		this.event = event;
		this.detailAddressID = detailAddressID;
		this.personnelID = personnelID;
		this.visitors = visitors;
	}

	public StaffEventThread(Event event) {
		// The resend form passes 0, 0 and an empty string in place of the address, resident and
		// visitors.
		this(event, 0, 0, "");
	}

	@Override
	public void run() {
		EventWebService.getInstance().submitStaffEvent(event, detailAddressID, personnelID, visitors);
	}
}
