/*
 * On each message it computes the download percentage from the ItemView's downloaded and total
 * sizes and updates the text and bar. At 100 it makes the buttons clickable again, shows the
 * completion view, reports the download to a fixed URL, calls onDownloadFinished and records the
 * package name in fileStore.
 */
package com.EVTALIA.score;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 
 * 下载进度条的handler
 *
 */

class ProgressHandler extends Handler {
	final ItemView itemView;

	ProgressHandler(ItemView itemView){
		this.itemView = itemView;
	}
	
	@Override
	public void handleMessage(Message msg){
		// Multiplying by 1.0 forces floating division: 512 of 1024 gives 50. intValue truncates,
		// so 99.9 gives 99, and a total of 0 gives Integer.MAX_VALUE, or 0 when nothing is
		// downloaded.
		int percentage = (Double.valueOf(itemView.downloadedSize*1.0/itemView.totalSize*100).intValue());
		// Exact equality, so a value above 100 goes to the else branch and shows as is.
		if(percentage==100){

			itemView.downloadButton.setClickable(true);
			itemView.actionLayout.setClickable(true);
			itemView.progressText.setText("下载完成");
			itemView.progressBar.setVisibility(View.GONE);
			itemView.completeView.setVisibility(View.VISIBLE);
			new ReportTask(itemView.context,itemView.appData.getPackageName(),itemView.appData.getReportId()).execute("http://p.adhost.example/sys/d.php");
			
			itemView.onDownloadFinished();
			
			itemView.fileStore.writeFiles(itemView.appData.getPackageName());

			
		}else{
			itemView.progressText.setText("进度:"+ percentage + "%");
		}
		// Applied in both branches.
		itemView.progressBar.setProgress(percentage);        					
		
		
	}
}
