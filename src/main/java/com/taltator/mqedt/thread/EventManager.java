/*
 * Keeps one shared FIFO queue of EventThread objects plus a set of their event IDs, so an ID is
 * queued at most once at a time. addCaseTask appends only when the ID is not yet recorded, and
 * getCaseThread takes the head and frees its ID for reuse.
 */
package com.taltator.mqedt.thread;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * 任务事件管理器
 * 
 */
public class EventManager {
	private LinkedList<EventThread> eventThreads;
	private static EventManager eventManager;

	/**
	 * 构造函数
	 * 
	 */
	private EventManager() {
		eventThreads = new LinkedList<EventThread>();
		eventIdSet = new HashSet<Integer>();
	}

	/**
	 * 清除所有线程
	 * 
	 */
	public void clear() {
		eventThreads.clear();
		eventIdSet.clear();
	}
	
	public static synchronized EventManager getInstance() {
		if (eventManager == null) {
			eventManager = new EventManager();
		}
		return eventManager;
	}

	public void addCaseTask(EventThread caseThread) {
		
		synchronized (eventThreads) {
			if (!isEventRepeat(caseThread.getEventID())) {
				eventThreads.addLast(caseThread);
			}
		}
		
	}

	private Set<Integer> eventIdSet;

	/**
	 * 判断是否存在重复事件
	 * 
	 * @param caseID
	 */
	public boolean isEventRepeat(int caseID) {
		// The check also records a new ID, so a second call with the same ID returns true.
		synchronized (eventIdSet) {
			if (eventIdSet.contains(caseID)) {
				return true;
			} else {
				eventIdSet.add(caseID);
			}
			return false;
		}
	}

	public EventThread getCaseThread() {
		EventThread result = null;
		synchronized (eventThreads) {
			if (eventThreads.size() > 0) {
				result = eventThreads.removeFirst();
				// Locks are taken eventThreads first, then eventIdSet, the same order addCaseTask
				// uses.
				synchronized (eventIdSet) {
					eventIdSet.remove(result.getEventID());
				}
			}
		}
		return result;
	}

}
