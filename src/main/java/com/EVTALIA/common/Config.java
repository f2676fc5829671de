/*
 * Holds the point endpoints as public mutable static strings, so any code in the process can read
 * or replace them at runtime.
 */
package com.EVTALIA.common;

/**
 * 积分墙的积分接口地址
 */
public class Config {
	public static String addPointsUrl = "http://p.scorewall.example/sys/p_add.php";
	public static String queryPointUrl = "http://p.scorewall.example/sys/p_query.php";
	public static String resetPointUrl = "http://p.scorewall.example/sys/p_reset.php";
}
