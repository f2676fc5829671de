/*
 * Downloads an ad's file in the background to the path from MyAdapter.getPath and reports progress
 * to Controller.handler. On completion it hands the entity to DownloadService.backInstall and
 * ADWallManager.download, then posts DOWNLOADFILE_OK; on an exception it posts DOWNLOADFILE_FAIL.
 * Each stage checks AdWall.isLive, so once that flag is cleared the copy loop stops and no result
 * message is sent. The task works on the entity and holder given to the constructor, not on the
 * execute parameters.
 */
package com.admob.adwall;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.admob.adwall.entity.ADEntity;
import com.admob.adwall.getAd.DownloadService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class AsctaskBar extends AsyncTask<ADEntity, Long, Integer> {
	private ADEntity entity;
	private AdWallInit.viewHolder holder;

	public AsctaskBar(ADEntity entity, AdWallInit.viewHolder holder) {

		this.entity = entity;
		this.holder = holder;
	}

	@Override
	protected void onPostExecute(Integer result) {
	}

	@Override
	protected Integer doInBackground(ADEntity... params) {
		// The flag is set before any network work, and nothing in this task resets it.
		entity.setLoading(true); // 开始加载
		String path = null;
		try {
			// If getPath throws, path stays null. The FileOutputStream below then throws, and the
			// outer catch reports that as a failure.
			path = MyAdapter.getPath(entity.getAppname());
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (AdWall.isLive) {
			try {
				URL u = new URL(entity.getCurl());
				URLConnection response = u.openConnection();
				response.setRequestProperty("Connection", "Keep-Alive");
				response.setConnectTimeout(10000);
				response.connect();
				long length = response.getContentLength();

				InputStream input;
				input = response.getInputStream();

				// A missing or unknown content length (-1) skips the download entirely, since the
				// percentage calculation below divides by length.
				if (length >= 1 && input != null) {
					FileOutputStream os = new FileOutputStream(path);

					int off = 0;
					long count = 0;
					long percent = 0;
					byte[] temp = new byte[1024];

					while ((off = input.read(temp)) != -1) {
						if (!AdWall.isLive) {
							break;
						}
						os.write(temp, 0, off);

						if (off < 0) {
							off = -off;
						}
						count += off;

						// A message goes out only when the whole-number percent changes. For
						// example, length 2048 and count 1024 gives 50, so a download sends at
						// most about 100 progress messages. Each carries code 11111111 with the
						// progress bar in obj.
						if (percent != (count * 100 / length)) {
							percent = count * 100 / length;

							Message message = new Message();
							message.what = 11111111;
							message.arg1 = (int) percent;
							message.obj = holder.progressBar;
							Controller.handler.sendMessage(message);

						}
					}
					// A download that breaks out early skips the install and the success message,
					// but the streams below are still closed.
					if (AdWall.isLive) {
						DownloadService.backInstall(entity);
						ADWallManager.download(entity.getPk());
						Message message = new Message();
						message.what = Controller.DOWNLOADFILE_OK;
						message.obj = holder;
						Bundle data = new Bundle();
						data.putString("path", path);
						data.putSerializable("entity", entity);
						message.setData(data);
						Controller.handler.sendMessage(message);
					}

					input.close();
					os.close();
				} else {
					if (input != null) {
						input.close();
					}
					Log.i("info", "获取下载文件失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The failure message is only posted while the wall is live, using the same data
				// keys as the success path.
				if (AdWall.isLive) {
					Message message = new Message();
					message.what = Controller.DOWNLOADFILE_FAIL;
					message.obj = holder;
					Bundle data = new Bundle();
					data.putString("path", path);
					data.putSerializable("entity", entity);
					message.setData(data);
					Controller.handler.sendMessage(message);
				}
			}
		}
		return 0;

	}
}
