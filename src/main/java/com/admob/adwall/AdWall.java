/*
 * Activity that shows the app wall. onCreate builds a header bar and a ScrollView with id
 * 123456789 in code and keeps a preference editor and the PackageManager in static fields. If
 * Wi-Fi or mobile data is available, it creates a Controller, copies the intent's "key" into this
 * class and into ADWallManager, shows a progress dialog and sends Controller.GETADS to
 * Controller's static handler. Static fields such as adEntities, listName, scores, bname, pm and
 * dialog are shared with Controller, AdWallInit and MyAdapter. onRestart checks whether the app
 * chosen for install is now present and switches its button to open it.
 */
package com.admob.adwall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.adwall.entity.ADEntity;
import com.admob.adwall.getAd.AdUrl;
import com.admob.adwall.getAd.AppInfo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdWall extends Activity {
	
	public static ProgressDialog dialog;
	
	private static Object obj;
	private static Field field;
	
	public static SharedPreferences preferences;
	public static SharedPreferences.Editor editor;
	
	/**
	 * Holds ADEntity objects; AdWallInit reads it as ArrayList<ADEntity>.
	 */
	public static ArrayList adEntities;
	
	public static String key;
	
	public static AdUrl adUrl;
	
	public static String isopenwall = "";
	public static String bname = "";
	public static String wallbl = "";
	//积分
	public static String scores = "0"; 
	
    public static boolean isLive = true;
    /**
     * Read once by onRestart and then reset to false there.
     */
    public static boolean isIntall = false;
    
    /**
     * Of these filters, queryFilterAppInfo handles only FILTER_THIRD_APP; the others make it
     * return null.
     */
    public static final int FILTER_ALL_APP = 10;
	public static final int FILTER_SYSTEM_APP = 11;
	public static final int FILTER_THIRD_APP = 12;
	public static final int FILTER_SDCARD_APP = 13;
	public static PackageManager pm;
	/**
	 * Package names appended by createAppInfo; AdWallInit tests membership here to decide whether
	 * an ad's app is already installed.
	 */
	public static ArrayList listName = new ArrayList();
    
    /**
     * Uses the static pm, so onCreate must have set it; as a side effect it appends the package
     * name to listName.
     */
    private static AppInfo createAppInfo(ApplicationInfo item) {
		AppInfo appInfo = new AppInfo();		
		appInfo.setAppLabel(item.loadLabel(pm).toString());
		appInfo.setAppIcon(item.loadIcon(pm));
		appInfo.setPkgName(item.packageName);
		listName.add(item.packageName);
		return appInfo;
	}
	
	// 启动已安装应用的入口界面
	static void openApp(AdWall wall, String packageName) {
		try {
			// An uninstalled package throws NameNotFoundException, which is swallowed, so nothing
			// is launched.
			PackageInfo pi = wall.getPackageManager().getPackageInfo(packageName, 0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(pi.packageName);
			List<ResolveInfo> apps = wall.getPackageManager().queryIntentActivities(resolveIntent, 0);
			// The first launcher activity of the package is used; a package with no launcher
			// activity starts nothing.
			ResolveInfo ri = apps.isEmpty() ? null : apps.get(0);
			if (ri != null) {
				String pkName = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(new ComponentName(pkName, className));
				wall.startActivity(intent);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	
	public static List queryFilterAppInfo(int filter) {

		// GET_UNINSTALLED_PACKAGES also lists apps removed with their data kept; sorting by
		// display name makes listName follow label order.
		List<ApplicationInfo> listAppcations = pm
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		Collections.sort(listAppcations,
				new ApplicationInfo.DisplayNameComparator(pm));
		// AdWallInit ignores this return value and relies on the listName side effect.
		List<AppInfo> appInfos = new ArrayList(); 
		switch (filter) {
		case FILTER_THIRD_APP:
			appInfos.clear();
			for (ApplicationInfo app : listAppcations) {
				// FLAG_SYSTEM is a single bit, so "<= 0" means the bit is clear; user apps pass,
				// and a system app passes only if it has been updated, e.g. an updated
				// preinstalled app is listed and an untouched one is not.
				if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
					appInfos.add(createAppInfo(app));
				} else if ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {					
					appInfos.add(createAppInfo(app));
				}
			}
			break;
		default:
			return null;
		}	
		return appInfos;
	}
    
    protected boolean checkInstall(String packageName) {
		PackageManager pm = this.getPackageManager();
		boolean isValid = true;
		try {
			// A package counts as installed only if it declares at least one activity; a package
			// without activities reports false.
			PackageInfo pinfo = pm.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			if (null == pinfo) {
				isValid = false;
			} else {
				ActivityInfo[] activities = pinfo.activities;
				if (activities == null || activities.length <= 0) {
					isValid = false;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			isValid = false;
		}
		return isValid;
	}
    
    public static void reflectionTN() {

		try {
			field = ((Object) null).getClass().getDeclaredField("mTN");

			field.setAccessible(true);
			obj = field.get(null);
			obj.getClass().getDeclaredMethod("show", null);
			obj.getClass().getDeclaredMethod("hide", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    public static void ObtainJifen(Context context,ADEntity adEntity){
		// Score fetching for the given ad runs on its own thread and is not awaited.
		Thread thread = new Thread(new ObtainScoresRunnable(adEntity,context));
		thread.start();
	}
	
	public LinearLayout creatView(){
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		RelativeLayout labelrRelativeLayout = new RelativeLayout(this);
		labelrRelativeLayout.setBackgroundColor(Color.rgb(235, 197, 0));
		
		TextView textView = new TextView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	    		  RelativeLayout.LayoutParams.FILL_PARENT, 60);
	    textView.setTextColor(Color.BLACK);
	    textView.setTextSize(20);
	    textView.setSingleLine(true);
	    textView.setText("应用列表");
	    textView.setGravity(Gravity.CENTER);		
	   
		
		Button back = new Button(this);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				72, 48);
		// For a boolean rule such as CENTER_VERTICAL, any non-zero subject counts as true.
		params2.addRule(RelativeLayout.CENTER_VERTICAL, 20);
		params2.leftMargin = 10;

		Bitmap b1 = getImageFromAssetsFile("admob_back.png");
		BitmapDrawable db1 = new BitmapDrawable(b1);
		back.setBackgroundDrawable(db1);

		back.setOnClickListener(new BackClickListener(this));
	    
        labelrRelativeLayout.addView(textView, params);
        labelrRelativeLayout.addView(back, params2);

        ScrollView wallList = new ScrollView(this);
        // AdWallInit.showAdWall finds this ScrollView by this exact id, so the two values must
        // match.
        wallList.setId(123456789);
        // Fill-viewport stretches a short list to the full scroll area.
        wallList.setFillViewport(true);
        
        
        
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
  			  LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
       
        layout.addView(labelrRelativeLayout);
        layout.addView(wallList,params3);
        
		return layout;
	}
	
    public  Bitmap getImageFromAssetsFile(String fileName)
	{
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try
		{
			InputStream is = am.open(fileName);
			// Returns null when the asset cannot be opened (IOException) or decoded.
			image = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return image;

	}
    
    public boolean getNetworkConnection(){
		boolean available = false;
		ConnectivityManager conMgr = (ConnectivityManager)  getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobNetInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// The result is true when either Wi-Fi or mobile reports available; available means a
		// connection is possible, not that one is open.
		if ((wifiNetInfo == null || !wifiNetInfo.isAvailable())
				&& (mobNetInfo == null || !mobNetInfo.isAvailable())) {
			available = false;
		}else{
			available = true;
		}
		return available;
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	try {
			super.onConfigurationChanged(newConfig);
			// Both orientations request portrait, so after any configuration change the activity
			// is locked to portrait; exceptions are ignored.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception ex) {

		}
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		 
		LinearLayout view = creatView();
		setContentView(view);
		
		// "output" is a separate preferences file from the "wall" file that ADWallManager writes.
		preferences = getSharedPreferences("output", Context.MODE_PRIVATE);
	 	editor = preferences.edit();
	 	pm = getPackageManager();
		
		if(getNetworkConnection()){
			isLive = true;
			Controller controller = new Controller(this,view);
			
			// The chained assignment keeps both static key fields equal for later requests.
			key = ADWallManager.key = getIntent().getStringExtra("key");
			adUrl = new AdUrl(this, key);
			// The dialog and adUrl are assigned before the message is sent, so whatever handles
			// the GETADS message can read them.
			dialog = ProgressDialog.show(this, "please waiting....", "努力加载中...");
			Message message = new Message();
			message.what = Controller.GETADS;
			Controller.handler.sendMessage(message);
			
    	}else{
    		// Without a network the activity stays open with an empty list and no dialog.
    		Toast.makeText(this, "网络连接失败，请检查网络。。。",Toast.LENGTH_LONG).show();
    	}
		
	}    
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears shared static state so that a later AdWall starts without flags or load positions
		// left over from this one.
		this.isLive = false;
		Controller.checkOpen = false;
		MyAdapter.loadPosition.clear();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs only if an install was flagged and Controller.entity still names the chosen ad.
		if(isIntall){
			if(Controller.entity != null){
				String pk = Controller.entity.getPk();
				boolean installed = checkInstall(pk);
				if (installed == true) {
					Bitmap b5 = MyAdapter
							.getImageFromAssetsFile("admob_openbutton.png");
					BitmapDrawable db5 = new BitmapDrawable(b5);
					Controller.holder.download.setBackgroundDrawable(db5);
					// Clearing the entity stops the same app being checked again; the button now
					// opens package pk.
					Controller.entity = null;
					Controller.holder.download
							.setOnClickListener(new InstallOpenClickListener(this,pk));
				}
			}
		}
		// Reset whether or not the check ran, so the next restart does not repeat it.
		isIntall = false;
		
		
	}
	
}
