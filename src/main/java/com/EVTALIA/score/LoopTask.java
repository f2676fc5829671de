/*
 * A TimerTask that checks through itemView.findApp whether the named app is installed, counting
 * runs in itemView.loopCount. When the app is found it sends message 0 to findHandler and stops
 * the loop, and it also stops on the 90th run.
 */
package com.EVTALIA.score;

import android.util.Log;

import java.util.TimerTask;

/**
 * 
 * 循环检测的task类
 *
 */
class LoopTask extends TimerTask{
	final ItemView itemView;
	private final String appName;
	LoopTask(final ItemView itemView, String appName){
		this.itemView = itemView;
		this.appName = appName;
	}
	

	@Override
	public void run() {
		Thread.currentThread().setName("循环线程");

		// The counter lives on the ItemView, not on this task.
		itemView.loopCount++;
		
		
		itemView.appFound = itemView.findApp(itemView.context,appName);
		if (itemView.appFound == true){
			itemView.findHandler.sendEmptyMessage(0);
			itemView.stopLoop();
			
			}
		// Exact match: if the app is found on the 90th run, stopLoop is called twice.
		if (itemView.loopCount == 90){
			Log.i("FIND","Over!");
			itemView.stopLoop();
		}
		
		
	}
}
