/*
 * Value object built from one JSON object of the server's app list. It has only private fields and
 * getters, so it never changes after construction. It is Serializable so it can travel as an
 * Intent extra from the list to the detail screen.
 */
package com.EVTALIA.score;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 积分墙的一个应用，字段名与服务器列表的 JSON 键相同
 */
public class AppData implements Serializable {
	private String appId;
	private String name;
	private String packageName;
	private String reportId;
	private String iconUrl;
	private String downloadUrl;
	/**
	 * Kept as text, like every other field; callers must parse it before doing arithmetic or
	 * comparisons.
	 */
	private String stepCount;
	private String completed;
	private String category;
	private String description;
	private String statusText;
	private String statusSuffix;
	private String stepOneDesc;
	private String stepTwoDesc;
	private String stepThreeDesc;
	/**
	 * Reward text exactly as the server sent it; ItemView shows it with a plus sign in front.
	 */
	private String stepOneReward;
	private String stepTwoReward;
	private String stepThreeReward;
	private String size;
	private String date;
	private String screenshot1Url;
	private String screenshot2Url;

	/**
	 * Every key is read with optString, so a missing key gives an empty string, never null or an
	 * exception. A number gives its text, for example a size of 1024 becomes "1024".
	 */
	public AppData(JSONObject json) {
		appId = json.optString("appId");
		name = json.optString("name");
		packageName = json.optString("packageName");
		reportId = json.optString("reportId");
		iconUrl = json.optString("iconUrl");
		downloadUrl = json.optString("downloadUrl");
		stepCount = json.optString("stepCount");
		completed = json.optString("completed");
		category = json.optString("category");
		description = json.optString("description");
		statusText = json.optString("statusText");
		statusSuffix = json.optString("statusSuffix");
		stepOneDesc = json.optString("stepOneDesc");
		stepTwoDesc = json.optString("stepTwoDesc");
		stepThreeDesc = json.optString("stepThreeDesc");
		stepOneReward = json.optString("stepOneReward");
		stepTwoReward = json.optString("stepTwoReward");
		stepThreeReward = json.optString("stepThreeReward");
		size = json.optString("size");
		date = json.optString("date");
		screenshot1Url = json.optString("screenshot1Url");
		screenshot2Url = json.optString("screenshot2Url");
	}

	public String getAppId() {
		return appId;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getReportId() {
		return reportId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getStepCount() {
		return stepCount;
	}

	public String getCompleted() {
		return completed;
	}

	public String getCategory() {
		return category;
	}

	public String getDescription() {
		return description;
	}

	public String getStatusText() {
		return statusText;
	}

	public String getStatusSuffix() {
		return statusSuffix;
	}

	public String getStepOneDesc() {
		return stepOneDesc;
	}

	public String getStepTwoDesc() {
		return stepTwoDesc;
	}

	public String getStepThreeDesc() {
		return stepThreeDesc;
	}

	public String getStepOneReward() {
		return stepOneReward;
	}

	public String getStepTwoReward() {
		return stepTwoReward;
	}

	public String getStepThreeReward() {
		return stepThreeReward;
	}

	public String getSize() {
		return size;
	}

	public String getDate() {
		return date;
	}

	public String getScreenshot1Url() {
		return screenshot1Url;
	}

	public String getScreenshot2Url() {
		return screenshot2Url;
	}
}
