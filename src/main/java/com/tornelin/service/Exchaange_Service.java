/*
 * Reuses Recommend_Service unchanged, only passing the exchange config path, cache name and its
 * own broadcast action.
 */
package com.tornelin.service;

import com.tornelin.Entity.URL;

//取兑换配置存到DUIHUAN，广播 code：成功"0"，失败"1"
public class Exchaange_Service extends Recommend_Service {

	public Exchaange_Service() {
		super(new URL().CONFIG_DUIHUAN, "DUIHUAN", "android.intent.action.Exchaange_Service");
	}
}
