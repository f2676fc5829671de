/*
 * Assembles the path and first query parameter of the ad wall endpoints from literal pieces and
 * GetF separators. AdWallUrl appends the app key directly after the trailing "appkey=".
 */
package com.admob.adwall;

public class GetYuMing {
	public static String getAppkey(){
		StringBuilder bmapString=new StringBuilder();
		bmapString.append("ap").append("pk").append("ey").append(GetF.getxiegang(6));
		
		return bmapString.toString();
	}
	
	/**
	 * 获取广告墙是否打开接口路径
	 * @return
	 */
	public static String getWallStatus(){
		StringBuilder bmapString=new StringBuilder();
		// Yields "/getAppWallStatus?appkey=".
		bmapString.append(GetF.getxiegang(1)).append(getstatus()).append(GetF.getxiegang(5)).append(getAppkey());
		return bmapString.toString();
	}
	
	public static String getWallbl(){
		StringBuilder bmapString=new StringBuilder();
		// Yields "/addWallbl?appkey=", which the award, click, download and show URLs share.
		bmapString.append(GetF.getxiegang(1)).append(getbl()).append(GetF.getxiegang(5)).append(getAppkey());
		return bmapString.toString();
	}

	
	public static String getbl(){
		StringBuilder bmapString=new StringBuilder();
		bmapString.append("ad").append("dW").append("al").append("lb").append("l");
		return bmapString.toString();
	}
	
	
	public static String getstatus(){
		StringBuilder bmapString=new StringBuilder();
		bmapString.append("ge").append("tA").append("pp").append("Wa").append("ll").append("St").append("at").append("us");
		return bmapString.toString();
	}
	

}
