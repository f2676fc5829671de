package com.admob.adwall;

/**
 * 下载按钮的点击回报；下载完成由 AsctaskBar 回报。
 */
public class DownloadReportRunnable implements Runnable {

	private AdWallInit$downloadListener listener;

	public DownloadReportRunnable(AdWallInit$downloadListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		ADWallManager.click(listener.adEntity.getPk());
	}
}
