/*
 * Keeps an app key and context and manages a credit balance kept as a string in the FILENAME
 * preference file. Every add or deduction scales its count by multiple, which the constructor
 * loads from storage and setMultiple saves. inits registers an AppInstallReceiver for install and
 * connectivity broadcasts, and destroy unregisters it and drops the context. The server queries
 * post JSON through HttpClient2 to ApiUrls endpoints and retry once on a null reply. Their
 * thread-backed overloads report results through the TotalCanGet or WallState callbacks.
 */
package com.jalvarix.wall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.jalvarix.wall.config.Constants;
import com.jalvarix.wall.image.CryptoUtil;
import com.jalvarix.wall.image.SharedPrefs;
import com.jalvarix.wall.model.AdEntry;
import com.jalvarix.wall.net.ApiUrls;
import com.jalvarix.wall.net.DeviceInfo;
import com.jalvarix.wall.net.HttpClient2;
import com.jalvarix.wall.net.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分墙
 */
public class WallUtil {
	private final String TAG = "W";
	private static WallUtil mWutil;
	private Context context;
	private String appKey;
	/**
	 * Static and overwritten by each constructor call, so it holds the screen size read by the
	 * most recently built instance.
	 */
	public static int WIDTH_SCREEN;
	public static int HEIGHT_SCREEN;
	/**
	 * Base name of the preference file holding credit, multiple and currency name; it is encrypted
	 * before it is used as a file name.
	 */
	public static final String FILENAME = ("winscredit_winscredit2.2").replace("_winscredit2.2", "");
	private AppInstallReceiver broadcastReceiver;
	
	/**
	 * Starts at 1.0 but is replaced in the constructor by the stored value; the guards in
	 * addCredit and minusCredit treat zero or negative as 1.
	 */
	private double multiple=1.0;

	public WallUtil(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
		
		WIDTH_SCREEN = DeviceInfo.getScreenWidth(context);
		HEIGHT_SCREEN = DeviceInfo.getScreenHeight(context);
		
	    multiple=SharedPrefs.getDouble(context, WallUtil.FILENAME, ("multiple_winscredit2.2").replace("_winscredit2.2", ""));
	}

	/**
	 * 注册安装和网络广播的接收器
	 */
	public void inits() {
		broadcastReceiver = new AppInstallReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a "package:" URI, and a filter with no data scheme would not
		// match them.
		filter.addDataScheme("package");
		context.registerReceiver(broadcastReceiver, filter);
		// Connectivity broadcasts carry no data URI, so they need their own filter without the
		// package scheme.
		context.registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
	
	/**
	 * 清除数据，注销广播接收器，在程序退出时调用
	 * <br/>1,inits
	 */
	public void destroy(){
		try {
           // Unregistering a receiver that was never registered throws, which is swallowed here.
           // Once context is null, further calls on this instance throw NullPointerException.
           context.unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {}
		mWutil = null;
		context = null;
	}

	/**
	 * 设置积分率
	 * <br/>有效
	 * <br/>1,addCredit
	 * <br/>2,getTotalCredit
	 * @param multiple 倍率
	 */
	public void setMultiple(double multiple) {
		// Zero or negative rates are ignored and the earlier rate is kept, for example
		// setMultiple(0) changes nothing.
		if (multiple > 0) {
			this.multiple = multiple;
			context.getSharedPreferences(CryptoUtil.encrypt(WallUtil.FILENAME, "abcdefgz", true), Context.MODE_PRIVATE).edit()
					.putString(CryptoUtil.encrypt(("multiple_winscredit2.2").replace("_winscredit2.2", ""), "abcdefgz", true),
							CryptoUtil.encrypt(String.valueOf(multiple), "abcdefgz", true)).commit();
		}
	}
	
	/**
	 * 获取积分率
	 * <br/>有效
	 */
	public double getMultiple() {
		// Reads the stored rate rather than the field, so a rate saved by another instance's
		// setMultiple shows up here.
		return SharedPrefs.getDouble(context, WallUtil.FILENAME, ("multiple_winscredit2.2").replace("_winscredit2.2", ""));
	}
	
	/**
	 * 打开积分墙
	 * <br/>1,inits
	 * <br/>
	 * <br/>2,getCreditList，打开积分墙
	 * <br/>3,getTotalCredit，获取当前余额
	 * <br/>4,minusCredit，消费积分
	 * <br/>5,getTotalCanGet，获取可领积分
	 */
	public final void getCreditList() {
		context.getSharedPreferences(CryptoUtil.encrypt(WallUtil.FILENAME, "abcdefgz", true), Context.MODE_PRIVATE).edit()
				.putString(CryptoUtil.encrypt(("fisrtenter_winscredit2.2").replace("_winscredit2.2", ""), "abcdefgz", true),
						CryptoUtil.encrypt("true", "abcdefgz", true)).commit();

			Intent intent = new Intent();
			intent.setClass(context, ListViewActivity.class);
			intent.putExtra("appKey", appKey);
			// NEW_TASK lets startActivity work when the context is not an Activity, for example an
			// application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

		
	}

	/**
	 * 添加可领取积分到现在的积分数
	 * <br/>1,inits
	 * <br/>2,getMultiple
	 * <br/>3,getTotalCredit
	 * @param count 领取的积分
	 */
	public final void addCredit(int count) {
		if (multiple <= 0) {
			multiple = 1;
		}
		// The cast truncates: count 15 with multiple 1.5 gives 22, which is added to the current
		// total and stored as a string.
		int currentcreditAd = (int) (count * multiple);
		int currentCredit= getTotalCredit() + currentcreditAd;
		SharedPrefs.putString(context, WallUtil.FILENAME, ("credit_winscredit2.2").replace("_winscredit2.2", ""), String.valueOf(currentCredit));
	}
	
	/**
	 * 获取当前积分数
	 * <br/>1,inits
	 */
	public final int getTotalCredit() {
		return SharedPrefs.getInt(context, WallUtil.FILENAME, ("credit_winscredit2.2").replace("_winscredit2.2", ""));
	}

	/**
	 * 获取当前的所有可领积分数
	 * <br/>1,inits
	 * <br/>2,getMultiple
	 */
	public final int getTotalCanGet() {
		int totalCompleteCredit = 0;
		try {
			// Blocks until the server replies, so call it off the main thread; the TotalCanGet
			// overload does that.
			JSONObject json = RequestParams.buildParams(context, appKey);
			String tempJson=HttpClient2.getInstance().post(context, json.toString(), ApiUrls.getIntegralWallUrl(), appKey);
			if(tempJson==null)
				tempJson=HttpClient2.getInstance().post(context, json.toString(), ApiUrls.getIntegralWallUrl(), appKey);
			if(tempJson!=null){
				// The reply is an array of ad objects, each built with the current rate, and only
				// uninstalled ones count: counts 10, 20 and 30 with the second installed sum to
				// 40. Two null replies give 0, and a parse error returns whatever was summed
				// before it.
				JSONArray jsonarray =new JSONArray(tempJson);
				int count = jsonarray.length();
				for (int i = 0; i < count; i++) {
					AdEntry ao = new AdEntry(context, jsonarray.getJSONObject(i), multiple);
					if(!ao.isInstalled()){
						totalCompleteCredit += ao.getCount();
					}
				}
			}
		} catch (JSONException e) {
		}

		return totalCompleteCredit;
	}
	
	/**
     * 获取当前的所有可领积分数
     * @param canget 返回可领取的所有积分数
	 * <br/>getTotalGet 请设置监听
     */
	public final void getTotalCanGet(final TotalCanGet canget) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The callback runs on this worker thread, not the UI thread, so UI updates inside
				// it must be posted back.
				int count = getTotalCanGet();
				if(canget!=null)
				canget.getTotalGet(count);
			}
		});
		thread.start();
	}
	
	/**
	 * 积分墙是否打开
	 * @param state true是打开
	 * <br/>getWallState 请设置监听
	 * <br/>1,inits
	 */
	public final void wallIsClose(final WallState state){
		Thread thread = new Thread(new Runnable() {
			public void run(){
				// As with getTotalCanGet, the callback is invoked on the worker thread.
				boolean bo = wallIsClose();
				if(state!= null){
				state.getWallState(bo);
				}
			}
		});
		thread.start();
	};
	
	/**
	 * 积分墙是否打开
	 * @return true为打开
	 * <br/>1,inits
	 */
	public final boolean wallIsClose(){
		// Sends device id, manufacturer, app key and SDK version and returns the server's
		// open-wall flag, where true means open. optBoolean gives false when that field is
		// missing, and the method returns true when both posts return null or the reply fails to
		// parse.
		try {
			String json = "";
			String tempJson;
			
			Context context = this.context;
			String appKey = this.appKey;
			String devid = DeviceInfo.getDeviceId(context);
			String devicename = DeviceInfo.getManufacturer();
			
			JSONObject jsonObject = new JSONObject();
			
			jsonObject.put("devid", devid);
			jsonObject.put("devicename", devicename);
			jsonObject.put("appkey", appKey);
			jsonObject.put("version", Constants.VERSION);
			
			json = jsonObject.toString();
			tempJson=HttpClient2.getInstance().post(context, json, ApiUrls.getIsCloseWallUrl(), appKey);
			if(tempJson==null)
				tempJson=HttpClient2.getInstance().post(context, json, ApiUrls.getIsCloseWallUrl(), appKey);
			if(tempJson!=null){
				JSONObject dataJson =new JSONObject(tempJson);
				return dataJson.optBoolean(("isopenwall_winscredit2.2").replace("_winscredit2.2", ""));
			}
		} catch (JSONException e) {
		} 

		return true;
	};
	
	/**
	 * 消费
	 * @param count 需要消费的积分
	 * <br/>1,inits
	 * <br/>2,getMultiple
	 * <br/>3,getTotalCredit
	 */
	public final boolean minusCredit(int count) {
		if (multiple <= 0) {
			multiple = 1;
		}
		// The cost is scaled like addCredit: count 10 with multiple 2 deducts 20.
		int currentcreditAd = (int) ((double)count * multiple);
		int currentCredit = 0;
		currentCredit = (int) getTotalCredit();
		
		// When the balance is too low, shows a dialog (only an activity has a window for it) and
		// returns false without changing the stored balance.
		if(currentCredit < currentcreditAd){
			// A dialog needs an Activity window, so any other context just gets false.
			if (!(context instanceof Activity)) {
				return false;
			}
			// The message embeds the currency name from getWall.
			new AlertDialog.Builder(context).setTitle(("提示_winscredit2.2").replace("_winscredit2.2", ""))
			.setMessage(("您当前的剩余_winscredit2.2").replace("_winscredit2.2", "")+getWall(context)+("不足，是否打开积分墙？_winscredit2.2").replace("_winscredit2.2", ""))
			.setNeutralButton("确定", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) {

					Intent intent = new Intent();
					intent.setClass(context, ListViewActivity.class);
					intent.putExtra("appKey", appKey);
					// No NEW_TASK flag is added here because this path is reached only when
					// context is an Activity.
					context.startActivity(intent);
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			return false;
		}
		// Reached only when the balance covers the cost, so this path never stores a negative
		// balance.
		currentCredit = currentCredit-currentcreditAd;
		SharedPrefs.putString(context, WallUtil.FILENAME, ("credit_winscredit2.2").replace("_winscredit2.2", ""), String.valueOf(currentCredit));
		return true;
	}
	
	/***
	 * 获取虚拟币的名称,(积分,元宝,域名或着自定义)
	 * <br/>1,inits
	 * <br/>2,setWall
	 * <br/>3,getWall
	 * @param context 上下文
	 */
	public static final String getWall(Context context) {
		// Falls back to the default currency name when setWall has never been called.
		return SharedPrefs.getStringWithDefault(context, WallUtil.FILENAME, ("wall_winscredit2.2").replace("_winscredit2.2", ""), ("积分_winscredit2.2").replace("_winscredit2.2", ""));
	}
	
	/**
	 * 设置虚拟币的名称,(积分,元宝,域名或着自定义)
	 * <br/>1,inits
	 * <br/>2，getWall
	 * <br/>3,setWall
	 * @param w 虚拟币的名称
	 */
	public final void setWall(String w) {
		// Stored encrypted in the same file that getWall reads through SharedPrefs.
		context.getSharedPreferences(CryptoUtil.encrypt(WallUtil.FILENAME, "abcdefgz", true), Context.MODE_PRIVATE).edit()
				.putString(CryptoUtil.encrypt(("wall_winscredit2.2").replace("_winscredit2.2", ""), "abcdefgz", true),
						CryptoUtil.encrypt(w, "abcdefgz", true)).commit();
	};

	/**
	 * Callback for the threaded getTotalCanGet; it is called on the worker thread with the summed
	 * credit.
	 */
	public interface TotalCanGet {
        public void getTotalGet(int wo);
    }
	
	/**
	 * Callback for the threaded wallIsClose; it receives true when the wall is open.
	 */
	public interface WallState {
        public void getWallState(boolean wo);
    }

}
