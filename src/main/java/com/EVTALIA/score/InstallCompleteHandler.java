/*
 * On any message it shows a success toast and posts an install report for its ItemView's package
 * to a fixed URL. It then writes the app id to the id store and starts a Timer that runs
 * ScoreCheckTask at once and every 3000 ms after. The message content is not read.
 */
package com.EVTALIA.score;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.EVTALIA.net.InstallReportTask;

import java.util.Date;
import java.util.Timer;

class InstallCompleteHandler extends Handler {
	/**
	 * 
	 * 提示成功并开始定时检测积分的handler
	 * 
	 *
	 */
	final ItemView itemView;

	InstallCompleteHandler(ItemView itemView){
		this.itemView = itemView;
	}
	
	@Override
	public void handleMessage(Message inMsg){
		super.handleMessage(inMsg);
		Toast.makeText(itemView.context,"Success!", Toast.LENGTH_SHORT).show();
		
		Log.i("ItemView####","this is appName = " + itemView.appData.getPackageName());
		// Passes the package name twice, the report id and "1", then runs the task against the
		// given URL.
		new InstallReportTask(itemView.context,itemView.appData.getPackageName(),itemView.appData.getReportId(),itemView.appData.getPackageName(),"1").execute("http://p.adhost.example/sys/s_ard.php");
		
		// The id is wrapped in semicolons, so appId 42 is written as ";42;".
		itemView.idStore.write(";" + itemView.appData.getAppId() + ";");
		// The ItemView keeps only the latest task and timer in these fields.
		itemView.checkTask = new ScoreCheckTask(this);
		itemView.checkTimer = new Timer();
		// Timer.schedule with a start Date and period is fixed-delay: first run now, then 3
		// seconds after each run ends.
		itemView.checkTimer.schedule(itemView.checkTask, new Date(), 3000L);
		    
	}
}
