/*
 * Holds the reply of the points call as fixed values; ObtainScoresRunnable treats status "0" as
 * success.
 */
package com.admob.adwall.entity;

/**
 * 积分接口的回复：状态和当前积分。
 */
public class Adward {

	private String status;
	private String score;

	public Adward(String status, String score) {
		this.status = status;
		this.score = score;
	}

	public String getStatus() {
		return status;
	}

	public String getScore() {
		return score;
	}
}
