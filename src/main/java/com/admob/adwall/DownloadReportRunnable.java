package com.admob.adwall;

/**
 * 下载按钮的点击回报，与网页广告的相同；下载完成由 AsctaskBar 回报。
 */
public class DownloadReportRunnable extends ClickReportRunnable {

	public DownloadReportRunnable(AdWallInit.downloadListener listener) {
		super(listener);
	}
}
