package com.admob.adwall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.admob.adwall.entity.ADEntity;
import com.admob.adwall.getAd.DownloadService;

public class AdWallInit$downloadListener implements View.OnClickListener {
	private AdWallInit$viewHolder holder;
	private AdWallInit adWallInit;
	ADEntity adEntity;
	public AdWallInit$downloadListener(AdWallInit adWallInit,AdWallInit$viewHolder holder,ADEntity adEntity) {
		this.adWallInit = adWallInit;
		this.holder = holder;
		this.adEntity = adEntity;
	}

	@Override
	public void onClick(View view) {
		// Type 3 ads are web pages: open LPshowActivity and report. Any exception is swallowed.
		if(adEntity.getType() == 3){
			try {
				Intent intent = new Intent(adWallInit.context, LPshowActivity.class);
				intent.putExtra("ad", adEntity);
				adWallInit.context.startActivity(intent);
				DownloadService.backShowURL(adEntity);
				DownloadService.backClick2(adEntity);					
				Thread thread = new Thread(new ClickReportRunnable(this));
				thread.start();
			} catch (Exception e) {
			}
		}else{
			// The button is disabled before the download starts so repeated taps cannot start it
			// twice.
			holder.download.setEnabled(false);
			Bitmap b5 = MyAdapter.getImageFromAssetsFile("downloadingbutton.png");
			BitmapDrawable db5 = new BitmapDrawable(b5);
			holder.download.setBackgroundDrawable(db5);
			holder.progressBar.setVisibility(View.VISIBLE);
			DownloadService.backClick2(adEntity);	
			
			AsctaskBar asctask = new AsctaskBar(adEntity, holder);
			asctask.execute(adEntity);
			
			// The report runs on its own thread so the click handler returns at once.
			Thread thread = new Thread(new DownloadReportRunnable(this));
			thread.start();
		}
		
	}
}
