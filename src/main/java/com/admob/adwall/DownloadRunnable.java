/*
 * Builds a new AsctaskBar for the entity and holder and calls its doInBackground synchronously.
 * The work therefore runs on whatever thread runs this runnable.
 */
package com.admob.adwall;

import com.admob.adwall.entity.ADEntity;

/**
 * 在当前线程里做 AsctaskBar 的下载。
 */
public class DownloadRunnable implements Runnable {

	private ADEntity entity;
	private AdWallInit.viewHolder holder;

	public DownloadRunnable(ADEntity entity, AdWallInit.viewHolder holder) {
		this.entity = entity;
		this.holder = holder;
	}

	@Override
	public void run() {
		new AsctaskBar(entity, holder).doInBackground(entity);
	}
}
