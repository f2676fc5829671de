/*
 * Builds one row per ad into the ScrollView with id 123456789 created by AdWall.creatView. The
 * constructor first runs initView, which refills AdWall.listName with installed third-party
 * packages and creates a MyAdapter, then showAdWall. Each row's icon, title, size, reward text and
 * button depend on the ad's type (1, 2 or 3), its free flag, and whether its package appears in
 * listName. ClickListener launches an installed app; downloadListener opens LPshowActivity for web
 * ads or starts a download with a progress bar, and both of its paths report the click on a
 * background thread.
 */
package com.admob.adwall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.adwall.bitmap.ImageLoader;
import com.admob.adwall.entity.ADEntity;
import com.admob.adwall.getAd.DownloadService;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdWallInit {
	
	private View view;
	Context context;
	/**
	 * showAdWall replaces this with a reference to AdWall.listName itself, so both names then
	 * share one list.
	 */
	public static ArrayList listName = new ArrayList();
	
	public  AdWallInit(Context context,View view) {
		this.view = view;
		this.context = context;
		initView();
		showAdWall();
	}
	
	public void initView(){
		
		// Called only for its side effect of filling AdWall.listName; AdWall.pm must already be
		// set.
		AdWall.queryFilterAppInfo(AdWall.FILTER_THIRD_APP);
		@SuppressWarnings("unused")
		MyAdapter adapter = new MyAdapter(context, AdWall.adEntities, AdWall.listName);
	}
	
	public void showAdWall(){
		final ArrayList<ADEntity> adEntities = AdWall.adEntities;
		listName = AdWall.listName;
		// This id must equal the one assigned in AdWall.creatView.
		ScrollView list = (ScrollView) view.findViewById(123456789);
		LinearLayout lLayout = new LinearLayout(context);
		lLayout.setOrientation(LinearLayout.VERTICAL);
		
		for (int i = 0; i < adEntities.size(); i++) {
			viewHolder holder = new viewHolder(this);
			View viewItem = MyAdapter.creatView_DL();
			// These numeric ids must match the ones assigned to the row views in
			// MyAdapter.creatView_DL.
			holder.download = (Button) viewItem.findViewById(111131);
			holder.icon = (ImageView) viewItem.findViewById(111111);
			holder.title = (TextView) viewItem.findViewById(111121);
			holder.describe = (TextView) viewItem.findViewById(111122);
			holder.scores = (TextView) viewItem.findViewById(111144);
			holder.progressBar = (ProgressBar) viewItem.findViewById(111132);
			
			//设置图片
			if(adEntities.get(i).getType() == 1){
				new ImageLoader(context).DisplayImage(adEntities.get(i).getW_picurl(), holder.icon);	
				holder.title.setText(adEntities.get(i).getAppname());
				
				// For type 1, sz is in bytes, e.g. "3670016" / 1048576 = 3.5 shows "3.5M" and
				// "5242880" shows "5M", since "#.##" drops trailing zeros; non-numeric sz throws
				// NumberFormatException.
				double size = Double.valueOf(adEntities.get(i).getSz())/(1024*1024);
				DecimalFormat decimalFormat = new DecimalFormat("#.##");
				holder.describe.setText(decimalFormat.format(size)+"M");
			}else if(adEntities.get(i).getType() == 2){
				new ImageLoader(context).DisplayImage(adEntities.get(i).getW_picurl(), holder.icon);
				holder.title.setText(adEntities.get(i).getAppname());
				
				// For type 2, sz is shown as given, with only "M" appended.
				String size = adEntities.get(i).getSz();	
				holder.describe.setText(size+"M");
			}else if(adEntities.get(i).getType() == 3){
				// Web ads (type 3) use a bundled icon, their description as the title, and a fixed
				// web-page label.
				Bitmap b2 = MyAdapter.getImageFromAssetsFile("admob_out_in.png");	
				BitmapDrawable db2 = new BitmapDrawable(b2);
				holder.icon.setImageDrawable(db2);
				holder.title.setText(adEntities.get(i).getDesc());
				holder.describe.setText("网页");
			}
			//积分
			if(adEntities.get(i).getFree() == 1){
				holder.scores.setText("免费试用");
			}else if(adEntities.get(i).getFree() == 0){
				String scoreAddition = null;
				if(adEntities.get(i).getType() == 3){
					// With AdWall.scores "20" this gives "打开得<font color='red'>20</font>" followed
					// by bname, and Html.fromHtml renders the 20 in red.
					scoreAddition = "打开得" +"<font color='red'>"+AdWall.scores+"</font>"+AdWall.bname;
				}else{
					scoreAddition = "下载得" +"<font color='red'>"+AdWall.scores+"</font>"+AdWall.bname;
				}
				holder.scores.setText(Html.fromHtml(scoreAddition, null, null));
			}
			//按钮
			if(adEntities.get(i).getType() == 3){
				Bitmap b3 = MyAdapter.getImageFromAssetsFile("admob_open_e.png");	
				BitmapDrawable db3 = new BitmapDrawable(b3);
				holder.download.setBackgroundDrawable(db3);
				holder.download.setOnClickListener(new downloadListener(this, holder, adEntities.get(i)));
			}else{				
				// Membership uses the listName snapshot from initView, so an app installed later
				// is only updated by AdWall.onRestart.
				boolean installed = listName.contains(adEntities.get(i).getPk());
				if (installed == true) {
					Bitmap loadPi = null;			
					loadPi = MyAdapter.getImageFromAssetsFile("admob_openbutton.png");
					BitmapDrawable ldb = new BitmapDrawable(loadPi);
					holder.download.setBackgroundDrawable(ldb);
					holder.download.setOnClickListener(new ClickListener(this, adEntities.get(i)));
				}else{			
					// The bar stays hidden until the download button is clicked and is tagged with
					// the ad id as an Integer.
					holder.progressBar.setVisibility(View.GONE);
					Bitmap b4 = MyAdapter.getImageFromAssetsFile("downbuttonwall.png");	
					BitmapDrawable db4 = new BitmapDrawable(b4);
					holder.download.setBackgroundDrawable(db4);
					holder.progressBar.setTag(Integer.valueOf(adEntities.get(i).getId()));
					holder.download.setOnClickListener(new downloadListener(this, holder, adEntities.get(i)));
				}
			}
			lLayout.addView(viewItem);
		}	
		// All rows go into one vertical LinearLayout because a ScrollView holds only one direct
		// child; a second showAdWall on the same view would throw IllegalStateException.
		list.addView(lLayout);
	}

	public static class ClickListener implements View.OnClickListener {
		private ADEntity adEntity;
		private AdWallInit adWallInit;
		public ClickListener(AdWallInit adWallInit,ADEntity adEntity) {
			this.adWallInit = adWallInit;
			this.adEntity = adEntity;
		}

		@Override
		public void onClick(View view) {
			try {
				// Any exception while launching, such as the package having been removed, shows an
				// app-uninstalled Toast instead.
				MyAdapter.startAppByPackageName(adEntity.getPk());
			} catch (Exception e) {
				Toast.makeText(adWallInit.context, "对不起此应用已经卸载", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	public static class downloadListener implements View.OnClickListener {
		private viewHolder holder;
		private AdWallInit adWallInit;
		ADEntity adEntity;
		public downloadListener(AdWallInit adWallInit,viewHolder holder,ADEntity adEntity) {
			this.adWallInit = adWallInit;
			this.holder = holder;
			this.adEntity = adEntity;
		}

		@Override
		public void onClick(View view) {
			// A web ad opens LPshowActivity with the ad as an extra, reports the display and click
			// through DownloadService, and reports again on a new thread; any exception is
			// ignored.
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
				// Disabling the button before the download starts blocks repeat clicks; the
				// downloading image and visible progress bar show the state change.
				holder.download.setEnabled(false);
				Bitmap b5 = MyAdapter.getImageFromAssetsFile("downloadingbutton.png");
				BitmapDrawable db5 = new BitmapDrawable(b5);
				holder.download.setBackgroundDrawable(db5);
				holder.progressBar.setVisibility(View.VISIBLE);
				DownloadService.backClick2(adEntity);	
				
				AsctaskBar asctask = new AsctaskBar(adEntity, holder);
				asctask.execute(adEntity);
				
				Thread thread = new Thread(new ClickReportRunnable(this));
				thread.start();
			}
			
		}
	}

	public static class viewHolder {
		public TextView title;

		public TextView describe;

		public TextView scores;

		public ImageView icon;

		public ProgressBar progressBar;

		public Button download;

		/**
		 * The argument is not used; showAdWall assigns the fields right after construction.
		 */
		public viewHolder(AdWallInit adWallInit) {
		}
	}
}
