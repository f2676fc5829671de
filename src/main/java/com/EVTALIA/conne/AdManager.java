/*
 * Holds one public mutable static string, which is null until something assigns it.
 */
package com.EVTALIA.conne;

/**
 * ScoreActivity 从 score.set 读出的数据
 */
public class AdManager {
	public static String S_urls;
}
