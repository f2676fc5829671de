/*
 * Passes listener.adEntity.getPk() to ADWallManager.click. The entity is read when run executes,
 * not when the runnable is built.
 */
package com.admob.adwall;

/**
 * 广告的点击回报：网页广告和下载按钮都用它。
 */
public class ClickReportRunnable implements Runnable {

	private AdWallInit.downloadListener listener;

	public ClickReportRunnable(AdWallInit.downloadListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		ADWallManager.click(listener.adEntity.getPk());
	}
}
