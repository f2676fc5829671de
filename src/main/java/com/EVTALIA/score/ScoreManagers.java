/*
 * Callback with a single method that receives a balance as a double.
 */
package com.EVTALIA.score;

/**
 * 查询积分的回调，得到服务器上的积分余额
 */
public interface ScoreManagers {
	void query(double score);
}
