/*
 * Runs doSubscribe on the given NewsWebService in its own thread, passing the news category ID,
 * user ID and isApply value fixed at construction.
 */
package com.taltator.mqedt.thread;

import com.taltator.mqedt.control.NewsWebService;

/**
 * 订阅线程
 * 
 */
public class NewsSubscribeThread extends Thread {
	/*新闻分类唯一标示*/
	private int ncID;
	/*用户唯一标示*/
	private int userID;

	private int isApply;
	private NewsWebService webService;
	
	public NewsSubscribeThread(NewsWebService webService, int ncID, int userID, int isApply) {
		this.ncID = ncID;
		this.userID = userID;
		this.isApply = isApply;
		this.webService =webService;
	}

	@Override
	public void run() {

		webService.doSubscribe(ncID, userID, isApply);
		
	}


	

}
