/*
 * Builds query-string fragments for ad wall URLs from short literal pieces and the device
 * identifier from AdUrl.getIMSi. getxiegang maps small codes to separator characters. getTypePath
 * and getxiazai use it to assemble fragments of the form "&type=N&imei=<id>".
 */
package com.admob.adwall;

import com.admob.adwall.getAd.AdUrl;

public class GetF {
	/**
	 * For example, type 2 yields "&type=2&imei=" followed by the identifier. Any type outside 0 to
	 * 3 returns an empty string.
	 */
	public static String getTypePath(int type){
		StringBuilder stringBuilder=new StringBuilder();
		if (type==0) {//展示
			stringBuilder.append(getxiegang(3)).append("ty").append("pe").append(getxiegang(6))
			.append("0").append(getims());
		}else if (type==1) {//点击
			stringBuilder.append(getxiegang(3)).append("ty").append("pe").append(getxiegang(6))
			.append("1").append(getims());
		}else if (type==2) {//下载
			stringBuilder.append(getxiegang(3)).append("ty").append("pe").append(getxiegang(6))
			.append("2").append(getims());
		}else if (type==3) {
			stringBuilder.append(getxiegang(3)).append("ty").append("pe").append(getxiegang(6))
			.append("3").append(getims());
		}
		 return stringBuilder.toString();
	}
	
	public static String getims(){
		StringBuilder stringBuilder=new StringBuilder();
		// Always begins with "&", so it can be appended directly after another parameter.
		stringBuilder.append(getxiegang(3)).append("im").append("ei").append(getxiegang(6)).append(AdUrl.getIMSi());
		
		return stringBuilder.toString();
	}
	public static String getxiazai(int type){
		StringBuilder stringBuilder=new StringBuilder();
		// Maps 4 to type 0, 3 to type 3 and 2 to type 2. Any other value, including 0 and 1, gives
		// an empty string.
		if (type==4) {
			stringBuilder.append(getxiegang(3)).append("ty").append("pe").append(getxiegang(6))
			.append("0").append(getims());
		}else if (type==3) {
			stringBuilder.append(getxiegang(3)).append("ty").append("pe").append(getxiegang(6))
			.append("3").append(getims());
		}else if (type==2) {
			stringBuilder.append(getxiegang(3)).append("ty").append("pe").append(getxiegang(6))
			.append("2").append(getims());
		}
		 return stringBuilder.toString();
	}

	
	/**
	 * Codes 1 to 6 give "/", ".", "&", "|", "?" and "=". Any other code gives an empty string.
	 */
	public static String getxiegang(int xiegang){
		StringBuilder stringBuilder=new StringBuilder();
		if (xiegang==1) {
			stringBuilder.append("/");
		} else if (xiegang==2) {
			stringBuilder.append(".");
		} else if (xiegang==3) {
			stringBuilder.append("&");
		} else if (xiegang==4) {
			stringBuilder.append("|");
		} else if (xiegang==5) {
			stringBuilder.append("?");
		} else if (xiegang==6) {
			stringBuilder.append("=");
		}
		return stringBuilder.toString();
		
	}
}
