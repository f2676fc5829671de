/*
 * Sends score changes, queries and resets to a server through ScoreSubmitTask and keeps score data
 * in a private file named score.set. addScore and costScore only make a request for positive
 * amounts; otherwise they broadcast a zero result with type 1 or 2. queryScore stores a callback
 * in a static field before starting its request, and query forwards any score it receives to that
 * callback. readFiles and writeFiles read and fully replace the file.
 */
package com.EVTALIA.score;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.EVTALIA.common.Config;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ScoreManager implements ScoreManagers {
	public static final String FILENAME = "score.set";
	/**
	 * Static, so one registered callback is shared by every ScoreManager.
	 */
	public static ScoreManagers scoreMagager;
	private Context context;

	public ScoreManager(Context context) {
		this.context = context;
	}

	public void addScore(double score) {
		// Only positive amounts are sent. Zero or a negative amount broadcasts com.EVTALIA.result
		// with type 1 and result 0, and no request is made.
		if (score > 0.0D) {
			new ScoreSubmitTask(this.context, score, true).execute(new String[] { Config.addPointsUrl });
			return;
		}
		Intent localIntent = new Intent();
		localIntent.setAction("com.EVTALIA.result");
		Bundle b = new Bundle();
		b.putInt("type", 1);
		b.putInt("result", 0);
		localIntent.putExtras(b);
		this.context.sendBroadcast(localIntent);
	}

	public void costScore(double score) {
		if (score > 0.0D) {
			// Costs use the same URL as additions with a negated amount: a cost of 5 is sent as
			// -5.0 with the flag set to false.
			new ScoreSubmitTask(this.context, -1.0D * score, false).execute(new String[] { Config.addPointsUrl });
			return;
		}
		Intent localIntent = new Intent();
		localIntent.setAction("com.EVTALIA.result");
		Bundle b = new Bundle();
		b.putInt("type", 2);
		b.putInt("result", 0);
		localIntent.putExtras(b);
		this.context.sendBroadcast(localIntent);
	}

	@Override
	public void query(double score) {
		System.out.println("回调a=" + score);
		// With no callback registered, the score is only printed.
		if (scoreMagager != null) {
			scoreMagager.query(score);
		} else {
			System.out.println("2scoreManager 为空");
		}
	}

	public void queryScore(ScoreManagers paramScoreManagers) {
		// Set before the task starts so the callback is already in place when a result comes back.
		scoreMagager = paramScoreManagers;
		System.out.println("注册回调成功!");
		new ScoreSubmitTask(this.context, true).execute(new String[] { Config.queryPointUrl });
		if (paramScoreManagers == null) {
			System.out.println("S为空!");
		} else if (scoreMagager == null) {
			System.out.println("ScoreManagers为空!");
		}
	}

	public void reSet() {
		new ScoreSubmitTask(this.context, false).execute(new String[] { Config.resetPointUrl });
	}

	/**
	 * Returns null when the file is missing or any read fails; otherwise the whole file, read in
	 * 1024-byte chunks.
	 */
	public String readFiles() {
		String str = null;
		try {
			FileInputStream localFileInputStream = this.context.openFileInput(FILENAME);
			ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
			byte[] arrayOfByte = new byte[1024];
			while (true) {
				int i = localFileInputStream.read(arrayOfByte);
				if (i == -1) {
					break;
				}
				localByteArrayOutputStream.write(arrayOfByte, 0, i);
			}
			// Decodes with the platform default charset, matching the getBytes call in writeFiles.
			str = localByteArrayOutputStream.toString();
			localFileInputStream.close();
			localByteArrayOutputStream.close();
			return str;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return str;
	}

	public void writeFiles(String paramString) {
		// Each write replaces the whole file.
		try (FileOutputStream localFileOutputStream = this.context.openFileOutput(FILENAME, Context.MODE_PRIVATE)) {
			localFileOutputStream.write(paramString.getBytes());
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
