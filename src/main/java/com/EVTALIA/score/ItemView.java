/*
 * Builds one list row for an AppData and runs its download. createView fills the fields inherited
 * from ItemViewHolder. startDownload then streams the apk to external storage on a worker thread
 * and posts progress to ProgressHandler. onDownloadFinished launches the system installer and
 * starts a 2-second Timer running LoopTask for the package, and stopLoop cancels it. The fields
 * are package-private so those helpers and the click listeners can read and change them directly.
 */
package com.EVTALIA.score;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EVTALIA.util.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Timer;

/**
 * 
 * 列表的一项：应用信息、奖励步骤和下载按钮，下载、安装检测和积分检测都从这里开始
 *
 */
class ItemView extends ItemViewHolder {
	final Context context;
	final AppData appData;
	ScoreManager fileStore;
	AdIdStore idStore;

	// ItemViewHolder 的 view 之外的
	TextView progressText;
	TextView completeView;
	// 三步的行：stageImage 和各步说明、奖励
	LinearLayout stageOneRow;
	// 两步的行：stageOneImage、stageOneText、stageOneDesc
	LinearLayout stageTwoRow;

	ProgressHandler progressHandler;
	/**
	 * Bytes written so far. It is assigned only inside the runnable that progress posts, so the
	 * progress handler reads it on its own thread.
	 */
	long downloadedSize;
	/**
	 * Value of Content-Length, or -1 when the server sends none. It is written on the download
	 * thread before any bytes are read.
	 */
	long totalSize;
	/**
	 * Fixed path EVTALIA/<package>.apk, so two rows for the same package write to one file.
	 */
	File apkFile;

	InstallCompleteHandler findHandler;
	Timer loopTimer;
	int loopCount;
	boolean appFound;

	ScoreCheckTask checkTask;
	Timer checkTimer;
	int checkCount;

	/**
	 * Creates the helpers and sets the apk path but builds no views. createView must run before
	 * startDownload, because startDownload uses downloadButton, actionLayout and progressBar.
	 */
	ItemView(Context context, AppData appData) {
		this.context = context;
		this.appData = appData;
		fileStore = new ScoreManager(context);
		idStore = new AdIdStore();
		progressHandler = new ProgressHandler(this);
		findHandler = new InstallCompleteHandler(this);
		apkFile = new File(Environment.getExternalStorageDirectory(), "EVTALIA/" + appData.getPackageName() + ".apk");
	}

	View createView() {
		// Sizes scale with screen width. On a 1080-pixel screen, the side padding is 27, the icon
		// is 154 pixels square and the action column is 216 wide.
		int width = DeviceInfo.getScreenWidth(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(width / 40, 10, width / 40, 10);

		LinearLayout top = new LinearLayout(context);
		appIcon = new ImageView(context);
		top.addView(appIcon, new LinearLayout.LayoutParams(width / 7, width / 7));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(width / 40, 0, 0, 0);
		nameText = text(16, Color.BLACK);
		nameText.setText(appData.getName());
		descriptionText = text(12, Color.GRAY);
		descriptionText.setMaxLines(1);
		statusText = text(12, Color.parseColor("#fc832f"));
		texts.addView(nameText);
		texts.addView(descriptionText);
		texts.addView(statusText);
		LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		textsParams.weight = 1;
		top.addView(texts, textsParams);

		actionLayout = new LinearLayout(context);
		actionLayout.setOrientation(LinearLayout.VERTICAL);
		downloadButton = new Button(context);
		downloadButton.setText("下载");
		downloadButton.setTextColor(Color.WHITE);
		downloadButton.setBackgroundColor(Color.parseColor("#f54533"));
		// 不取焦点，列表项本身仍可点击
		downloadButton.setFocusable(false);
		// One listener serves both the button and the column around it, so a tap on either one
		// starts the download.
		View.OnClickListener download = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDownload();
			}
		};
		downloadButton.setOnClickListener(download);
		actionLayout.setOnClickListener(download);
		progressBar = new ProgressView(context);
		progressBar.setVisibility(View.GONE);
		progressText = text(10, Color.GRAY);
		completeView = text(12, Color.parseColor("#669900"));
		completeView.setText("待安装");
		completeView.setVisibility(View.GONE);
		actionLayout.addView(downloadButton);
		actionLayout.addView(progressBar);
		actionLayout.addView(progressText);
		actionLayout.addView(completeView);
		top.addView(actionLayout, new LinearLayout.LayoutParams(width / 5, LinearLayout.LayoutParams.WRAP_CONTENT));
		root.addView(top);

		stepLayout = new LinearLayout(context);
		stepLayout.setOrientation(LinearLayout.VERTICAL);
		stageOneRow = new LinearLayout(context);
		stageImage = new ImageView(context);
		stageOneRow.addView(stageImage);
		LinearLayout steps = new LinearLayout(context);
		steps.setOrientation(LinearLayout.VERTICAL);
		stepOneDesc = text(11, Color.GRAY);
		stepOneDesc.setText(appData.getStepOneDesc());
		stepOneReward = text(11, Color.RED);
		// A reward of 50 from the server shows as +50. Only step one gets text here; the other
		// step views start empty.
		stepOneReward.setText("+" + appData.getStepOneReward());
		stepTwoDesc = text(11, Color.GRAY);
		stepTwoReward = text(11, Color.RED);
		stepThreeDesc = text(11, Color.GRAY);
		stepThreeReward = text(11, Color.RED);
		steps.addView(step(stepOneDesc, stepOneReward));
		steps.addView(step(stepTwoDesc, stepTwoReward));
		steps.addView(step(stepThreeDesc, stepThreeReward));
		stageOneRow.addView(steps);
		stageTwoRow = new LinearLayout(context);
		stageOneImage = new ImageView(context);
		stageOneText = text(11, Color.GRAY);
		stageOneDesc = text(11, Color.GRAY);
		stageTwoRow.addView(stageOneImage);
		stageTwoRow.addView(stageOneText);
		stageTwoRow.addView(stageOneDesc);
		stepLayout.addView(stageOneRow);
		stepLayout.addView(stageTwoRow);
		root.addView(stepLayout);
		return root;
	}

	private TextView text(int size, int color) {
		TextView text = new TextView(context);
		text.setTextSize(size);
		text.setTextColor(color);
		return text;
	}

	private LinearLayout step(TextView desc, TextView reward) {
		LinearLayout row = new LinearLayout(context);
		row.addView(desc);
		row.addView(reward);
		return row;
	}

	/**
	 * 在后台线程下载 apk 到存储卡，进度交给 ProgressHandler（在主线程上更新 downloadedSize）
	 */
	void startDownload() {
		// Both clickable views are disabled before the thread starts, so repeated taps cannot
		// start parallel downloads into the same file.
		downloadButton.setClickable(false);
		actionLayout.setClickable(false);
		progressBar.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(appData.getDownloadUrl()).openConnection();
					totalSize = conn.getContentLength();
					apkFile.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apkFile);
					byte[] buffer = new byte[1024];
					long size = 0;
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						size += n;
						// Progress is posted only while the count is below the total, so the final
						// update comes once, from the call after the loop. With an unknown length
						// of -1, no progress is posted until the end.
						if (size < totalSize) {
							progress(size);
						}
					}
					in.close();
					out.close();
					progress(size);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * The runnable runs on the handler's thread. It stores the size there and then calls
	 * handleMessage directly with an empty message, instead of sending that message through the
	 * queue.
	 */
	private void progress(final long size) {
		progressHandler.post(new Runnable() {
			@Override
			public void run() {
				downloadedSize = size;
				progressHandler.handleMessage(progressHandler.obtainMessage());
			}
		});
	}

	/**
	 * 打开系统安装界面，并开始循环检测应用是否已安装
	 */
	void onDownloadFinished() {
		// The apk goes as a file Uri with the package-archive MIME type. NEW_TASK is needed
		// because the context may not be an Activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		loopTimer = new Timer();
		loopTimer.schedule(new LoopTask(this, appData.getPackageName()), new Date(), 2000L);
	}

	/**
	 * Returns true only when the package manager knows the package. The context argument is
	 * queried, not the field.
	 */
	boolean findApp(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Throws NullPointerException if onDownloadFinished never ran, because loopTimer is assigned
	 * only there.
	 */
	void stopLoop() {
		loopTimer.cancel();
	}
}
