/*
 * Runs the ad wall's UI steps on the main looper in answer to Controller message codes: it starts
 * the fetch, builds the list or reports failure after WallRunnable, and updates or resets a row's
 * download state. It reads and writes static state on Controller and AdWall, so
 * Controller.context, Controller.view and AdWall.dialog must already be set when these messages
 * arrive.
 */
package com.admob.adwall;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.admob.adwall.entity.ADEntity;

/**
 * 广告墙主线程上的消息：取广告、建列表、下载进度、下载完成和失败。
 */
public class WallHandler extends Handler {

	public WallHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Controller.GETADS:
			// Registration happens once per process, because checkOpen stays true afterwards.
			if (!Controller.checkOpen) {
				Controller.checkOpen = true;
				Controller.register();
			}
			// The fetch goes to a new thread because this handler runs on the main thread, where
			// network calls are not allowed.
			new Thread(Controller.MyRunable).start();
			break;
		case Controller.ADWALL_INIT:
			AdWall.dialog.dismiss();
			new AdWallInit(Controller.context, Controller.view);
			break;
		case Controller.GETADSFIAL:
			AdWall.dialog.dismiss();
			Toast.makeText(Controller.context, "获取广告失败", Toast.LENGTH_LONG).show();
			break;
		// A progress message carries the ProgressBar in obj and the new value in arg1.
		case 11111111:
			((ProgressBar) msg.obj).setProgress(msg.arg1);
			break;
		case Controller.DOWNLOADFILE_OK:
			// 等 BootReceiver 和 AdWall.onRestart 确认安装
			Controller.holder = (AdWallInit.viewHolder) msg.obj;
			Controller.entity = (ADEntity) msg.getData().getSerializable("entity");
			// The row and the ad are kept so the later install check can use them. Unlike the
			// failure case, the download button is not re-enabled here.
			AdWall.isIntall = true;
			Controller.holder.progressBar.setVisibility(View.GONE);
			break;
		case Controller.DOWNLOADFILE_FAIL:
			AdWallInit.viewHolder holder = (AdWallInit.viewHolder) msg.obj;
			holder.progressBar.setVisibility(View.GONE);
			// On failure the button gets its download image back and is enabled again so the user
			// can retry.
			Bitmap b4 = MyAdapter.getImageFromAssetsFile("downbuttonwall.png");
			holder.download.setBackgroundDrawable(new BitmapDrawable(b4));
			holder.download.setEnabled(true);
			Toast.makeText(Controller.context, "下载失败，请重试", Toast.LENGTH_LONG).show();
			break;
		}
	}
}
