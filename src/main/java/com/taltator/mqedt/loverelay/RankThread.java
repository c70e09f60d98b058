/*
 * Fetches the rank for one user id through TaskWebService on a background thread.
 */
package com.taltator.mqedt.loverelay;

public class RankThread extends Thread{
	
	private int userId;

	public RankThread(int userId) {
		this.userId = userId;
	}
	
	public void run(){
		TaskWebService.getInstance().getRank(userId);
	}

}
