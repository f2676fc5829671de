/*
 * A TimerTask that counts its runs in itemView.checkCount and, on the 50th, submits the score with
 * ScoreSubmitTask to DeviceInfo.SCORE_URL and cancels itself. Under the 3000 ms schedule from
 * InstallCompleteHandler, with the first run at once, the 50th run comes about 49 × 3 = 147
 * seconds in.
 */
package com.EVTALIA.score;

import android.util.Log;

import com.EVTALIA.util.DeviceInfo;

import java.util.TimerTask;

class ScoreCheckTask extends TimerTask{
	/**
	 * 
	 * 循环检测的task
	 * 
	 *
	 */
	
	final InstallCompleteHandler owner;
	
	ScoreCheckTask( InstallCompleteHandler owner){
		this.owner = owner;
	}

	
	@Override
	public void run() {
		owner.itemView.checkCount++;
		Log.i("ItemView","check for the score");

		if(owner.itemView.checkCount==50){
			new ScoreSubmitTask(owner.itemView.context,true).execute(DeviceInfo.SCORE_URL);
			// Cancels only this task; the Timer itself is not cancelled here.
			cancel();
		}
	}

}
