/*
 * Each check rejects null and needs the whole string to match, since String.matches anchors both
 * ends.
 */
package com.tornelin.servlet;

//输入格式验证
public class Verification {

	// QQ号：5到11位数字，不以0开头
	public boolean setVerif_QQ(String qq) {
		return qq != null && qq.matches("[1-9][0-9]{4,10}");
	}

	// 手机号：1开头的11位数字
	public boolean setVerif_Tel(String tel) {
		return tel != null && tel.matches("1[0-9]{10}");
	}

	public boolean setVerif_Mail(String mail) {
		return mail != null && mail.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	// 密码：6到16位字母或数字
	public boolean setVerif_Pwd(String pwd) {
		return pwd != null && pwd.matches("[A-Za-z0-9]{6,16}");
	}
}
