/*
 * Shows a list of offer entries (AdEntry) fetched from a server, lets the user filter them with
 * three tabs and sorts each filtered list with ItemOrderComparator. onCreate calls init, which
 * builds the views and tabs through initDrag and then calls getData. getData posts a request on
 * ThreadPool, falls back to a cached JSON copy in SharedPrefs when the request fails, and hands
 * the parsed list to the UI thread. There categoryList fills arrayList and posts GETDATA_SUCCESS,
 * and mHandler answers by building a new DataAdapter. Layouts and view ids are found by name
 * through reflection on the host package's R classes, and onRestart refreshes install state and
 * the credit total.
 */
package com.jalvarix.wall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvarix.wall.config.Constants;
import com.jalvarix.wall.image.AsyncImageLoader;
import com.jalvarix.wall.image.CryptoUtil;
import com.jalvarix.wall.image.ItemOrderComparator;
import com.jalvarix.wall.image.PackageInfoManager;
import com.jalvarix.wall.image.SharedPrefs;
import com.jalvarix.wall.image.StorageUtil;
import com.jalvarix.wall.image.ThreadPool;
import com.jalvarix.wall.model.AdEntry;
import com.jalvarix.wall.net.ApiUrls;
import com.jalvarix.wall.net.AssetLoader;
import com.jalvarix.wall.net.DeviceInfo;
import com.jalvarix.wall.net.HttpClient2;
import com.jalvarix.wall.net.RequestParams;
import com.jalvarix.wall.view.DragSelectView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListViewActivity extends Activity {
	private final String TAG = ListViewActivity.class.getSimpleName();
	/**
	 * Full unfiltered result of the last fetch; it is replaced as a whole, only on the UI thread,
	 * and is the source every tab filters from.
	 */
	private ArrayList<AdEntry> dataList;
	/**
	 * Filtered and sorted list behind the current adapter; categoryList reuses this one instance
	 * and clears it in place rather than creating a new list.
	 */
	private ArrayList<AdEntry> arrayList;
	private WallUtil credit;
	private Button returnbutton;
	private RelativeLayout titleLayout;
	private ListView wall_list;
	private ImageView img_total_icon;
	private TextView txt_total;
	private TextView txt_title;
	private DragSelectView drag_select;
	private View[] mViews = null;
	/**
	 * Index into mViews of the highlighted tab; the tab switch maps 0, 1 and 2 to the catalogs
	 * "all", "game" and "apply".
	 */
	private int mCurrentSelect = 0;
	/**
	 * Reset to 1 on every tab change before it is passed to getData.
	 */
	private int mPage = 1;
	private ProgressDialog dialog;
	private int mLastCount = 0;
	private boolean isStartGetData = false;
	private DataAdapter adapter = null;
	private Boolean flag = true;
	private static final int GETDATA_SUCCESS = 100;
	/**
	 * The host package's R$layout and R$id classes, loaded once on demand so that
	 * AssetLoader.getStaticIntField can look up resource ids by field name.
	 */
	Class layoutClass = null;
	Class idClass = null;
	private String appKey;
	
	/**
	 * Created in a field initializer while the activity is built on the main thread, so it handles
	 * messages on that thread; each success message dismisses the progress dialog and swaps in a
	 * fresh adapter, which also drops the old adapter's row cache.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GETDATA_SUCCESS) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				adapter = new DataAdapter(ListViewActivity.this, 0, arrayList);
				wall_list.setAdapter(adapter);
			}

		}
	};
	
	/**
	 * Returns true only when an active network exists, reports isConnected and is in state
	 * CONNECTED; a null ConnectivityManager or any exception counts as offline.
	 */
	public static boolean isConnect(Context context) {

		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Log.v("error", e.toString());
		}
		return false;

	}
	/**
	 * Holds the widgets of one list row; DataAdapter creates one per built row and keeps it
	 * reachable only through that row's click listeners and image callback.
	 */
	public static class CreditListView {
		ImageView image_icon;
		TextView text_name;
		TextView text_content;
		TextView text_install_credit;
		TextView text_secondentercount;
		Button btn_install;
		Button btn_open;
	}

	/**
	 * Rebuilds arrayList from dataList by comparing each entry's wall type with the catalog; for
	 * example, entries typed game, apply and game give two rows for "game", and a catalog other
	 * than the three known ones leaves the list empty.
	 */
	private void categoryList(String catalog){
		if(arrayList == null){ 
			arrayList = new ArrayList<AdEntry>(); 
		}
		arrayList.clear();
		if(catalog.equals("all")){
			for(AdEntry t :dataList){
				arrayList.add(t);
			}
		}else if(catalog.equals("game")){
			for(AdEntry t :dataList){
				if (t.getWallType().equals("game")){
					arrayList.add(t);
				}
			}
		}else if(catalog.equals("apply")){
			for(AdEntry t :dataList){
				if (t.getWallType().equals("apply")){
					arrayList.add(t);
				}
			}
		}
		// Sorting after filtering gives every tab the same relative order.
		Collections.sort(arrayList, new ItemOrderComparator());
		for(int i =0;i<arrayList.size();i++){
		}
		// Posting instead of setting the adapter directly lets the handler create the adapter
		// later on the main thread.
		mHandler.sendEmptyMessage(GETDATA_SUCCESS);
	}

	/**
	 * Cancels any earlier progress dialog so only one is on screen, then does the network work off
	 * the main thread.
	 */
	private void getData(final int page, final String catalog) {
		if (dialog != null)
			dialog.cancel();
		dialog = ProgressDialog.show(this, "", "\u6b63\u5728\u83b7\u53d6\u6570\u636e...");
		ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final ArrayList<AdEntry> list = new ArrayList<AdEntry>();
				try{
					// The request body comes from RequestParams built for this appKey; a null
					// result from the first post gets exactly one retry.
					String e_data = RequestParams.buildParams(ListViewActivity.this, appKey).toString();
					String result = HttpClient2.getInstance().post(ListViewActivity.this,e_data,ApiUrls.getIntegralWallUrl(),appKey);
		    		if (result == null){
		    			result = HttpClient2.getInstance().post(ListViewActivity.this,e_data,ApiUrls.getIntegralWallUrl(),appKey);
		    		}
		    		// fall back to the last cached list when the request fails
		    		if(result == null){
		    			// The default "[]" parses to an empty array, so with no network and no
		    			// cache the list ends up empty rather than failing.
		    			result = SharedPrefs.getStringWithDefault(ListViewActivity.this, WallUtil.FILENAME, "listapp", "[]");
		    		}else{
			    		// A successful response overwrites the cache, so the next failed request
			    		// shows this list.
			    		SharedPrefs.putStringValue(ListViewActivity.this, WallUtil.FILENAME, "listapp", result);
		    		}
					if(result != null){
						JSONArray adEntrys = new JSONArray(result);
						int length = adEntrys.length();
						AdEntry anAdEntry;
						// If parsing throws partway through, the entries already added to list are
						// still delivered to the UI thread below.
						for (int i = 0; i < length; i++) {
							// Each entry is built with the WallUtil multiple, so credit amounts it
							// reports depend on that value.
							anAdEntry = new AdEntry(ListViewActivity.this,adEntrys.getJSONObject(i),credit.getMultiple());
							list.add(anAdEntry);
						}
					}
				}catch(JSONException e){
					
				}
				// the lists behind the shown adapter change only on the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dataList = list;
						// The catalog passed to getData decides which tab's filter is applied to
						// the new data.
						categoryList(catalog);
						isStartGetData = false;
					}
				});
			}
		});
	}

	/**
	 * Reads appKey from the launching intent and creates WallUtil before any view is built,
	 * because the title and total text come from it; throws ClassNotFoundException when the host R
	 * classes cannot be found.
	 */
	private void init() throws ClassNotFoundException {
		appKey = getIntent().getStringExtra	("appKey");
		credit = new WallUtil(this, appKey);
		if(layoutClass == null) {
			layoutClass = Class.forName(getPackageName() + ".R$layout");
		}
		if(idClass == null) {
			idClass = Class.forName(getPackageName() + ".R$id");
		}
		// setContentView must run before the findViewById calls below, which would return null
		// otherwise.
		setContentView(AssetLoader.getStaticIntField(layoutClass, "w_list_view"));
		returnbutton = (Button) findViewById(AssetLoader.getStaticIntField(idClass, "returnbutton"));
		// Backgrounds are loaded from asset files by name rather than from resources.
		Drawable return_button = AssetLoader.loadDrawable(this, "w_title_back.png");
		return_button.setBounds(0, 0, return_button.getMinimumWidth(),return_button.getMinimumHeight());
		returnbutton.setBackgroundDrawable(return_button);		
		titleLayout = (RelativeLayout) findViewById(AssetLoader.getStaticIntField(idClass, "titleLayout"));
		Drawable title_bg = AssetLoader.loadDrawable(this, "w_detail_title_bg.png");
		titleLayout.setBackgroundDrawable(title_bg);	
		
		txt_title = (TextView) findViewById(AssetLoader.getStaticIntField(idClass, "txt_title"));
		txt_title.setText("" + credit.getWall(this));
		txt_total = (TextView) findViewById(AssetLoader.getStaticIntField(idClass, "txt_total"));
		img_total_icon = (ImageView) findViewById(AssetLoader.getStaticIntField(idClass, "img_total_icon"));
		Drawable dou_icon = AssetLoader.loadDrawable(this, "w_dou.png");
		img_total_icon.setBackgroundDrawable(dou_icon);
		txt_total.setText(credit.getTotalCredit() + "");
		wall_list = (ListView) findViewById(AssetLoader.getStaticIntField(idClass,"wall_list"));
		// Tapping a row opens DetailActivity with the appKey and the tapped AdEntry as extras.
		wall_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				AdEntry appInfo = (AdEntry) parent.getItemAtPosition(position);

				Intent intent = new Intent();
				intent.putExtra("appKey", appKey);
				intent.setClass(ListViewActivity.this, DetailActivity.class);
				intent.putExtra("appInfo", appInfo);
				startActivity(intent);
			}
		});
		returnbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListViewActivity.this.finish();
			}
		});
		// Tabs are set up before the first fetch, which loads "all" to match the initial
		// mCurrentSelect of 0.
		initDrag(idClass);
		getData(mPage, "all");
	}

	/**
	 * Called on restart, when the user may have installed an app from the detail screen; it
	 * rechecks every entry's installed state, re-sorts and rebuilds the adapter so rows are drawn
	 * again from scratch; it does nothing if no data has loaded yet.
	 */
	private void refreshData() {
		if (arrayList == null)
			return;
		if (txt_total != null) {
			txt_total.setText(credit.getTotalCredit() + "");

		}
		for (AdEntry appInfo : arrayList) {
			if (PackageInfoManager.getInstance().isPackageInstalled(this,
					appInfo.getPackageName())) {
				appInfo.setInstalled(true);
			} else {
				appInfo.setInstalled(false);
			}
		}
		Collections.sort(arrayList, new ItemOrderComparator());
		for(int i =0;i<arrayList.size();i++){
		}
		mHandler.sendEmptyMessage(GETDATA_SUCCESS);

	}

	/**
	 * The null check on drag_select makes the setup run only once; the three buttons found by id
	 * become positions 0 to 2, which DragSelectView reports back through the click listener.
	 */
	public void initDrag(Class<?> clazz) {
		if(drag_select == null) {
			drag_select = (DragSelectView) findViewById(AssetLoader.getStaticIntField(clazz, "drag_select"));
			LinearLayout bg = (LinearLayout) findViewById(AssetLoader.getStaticIntField(clazz, "bg"));
			mViews = new View[3];
			mViews[0] = findViewById(AssetLoader.getStaticIntField(clazz, "btn_time"));
			mViews[1] = findViewById(AssetLoader.getStaticIntField(clazz, "btn_price"));
			mViews[2] = findViewById(AssetLoader.getStaticIntField(clazz, "btn_seller"));
			drag_select.setView(bg, mViews);
			mViews[0].setBackgroundDrawable(AssetLoader.loadDrawable(ListViewActivity.this, "w_list_tab.png"));
			mViews[1].setBackgroundDrawable(AssetLoader.loadDrawable(ListViewActivity.this, "w_list_tab.png"));
			mViews[2].setBackgroundDrawable(AssetLoader.loadDrawable(ListViewActivity.this, "w_list_tab.png"));
			
			((Button) mViews[0]).setTextColor(Color.BLACK);
			((Button) mViews[1]).setTextColor(Color.BLACK);
			((Button) mViews[2]).setTextColor(Color.BLACK);

			((Button) mViews[mCurrentSelect]).setTextColor(Color.rgb(107, 178, 1));
			// The selected tab gets the hover background and the green text colour, and the others
			// get the plain tab background and black text.
			Drawable drag_hover = AssetLoader.loadDrawable(ListViewActivity.this, "w_list_tab_hover.png");
			mViews[mCurrentSelect].setBackgroundDrawable(drag_hover);
			drag_select.setClickListener(new DragSelectView.ClickListener() {
				@Override
				public void onClickListner(int position) {
					// Selecting the tab that is already active does nothing, so no refiltering or
					// refetch happens.
					if (mCurrentSelect == position) {
						return;
					}
					((Button) mViews[mCurrentSelect]).setTextColor(Color.BLACK);
					Drawable nonhover = AssetLoader.loadDrawable(ListViewActivity.this, "w_list_tab.png");
					mViews[mCurrentSelect].setBackgroundDrawable(nonhover);
					mCurrentSelect = position;
	
					((Button) mViews[mCurrentSelect]).setTextColor(Color.rgb(107, 178, 1));
					Drawable hover = AssetLoader.loadDrawable(ListViewActivity.this, "w_list_tab_hover.png");
					mViews[mCurrentSelect].setBackgroundDrawable(hover);
	
					mPage = 1;
					switch (mCurrentSelect) {
					case 0:// 全部
						// A non-empty dataList is filtered locally; an empty or missing one
						// triggers a new fetch for the chosen catalog.
						if (dataList != null && dataList.size() > 0) {
							categoryList("all");
						} else {
							getData(mPage, "all");
						}
						break;
					case 1:// 游戏

						if (dataList != null && dataList.size() > 0) {
							categoryList("game");
						} else {
							getData(mPage, "game");
						}
						break;
					case 2:// 应用
						if (dataList != null && dataList.size() > 0) {
							categoryList("apply");
						} else {
							getData(mPage, "apply");
						}
						break;
					}
				}
			});
		}
	}

	/**
	 * Ignores the recycled view argument and caches each built row by position in viewMap, so a
	 * row is built once per adapter and reused as-is until mHandler replaces the adapter.
	 */
	public class DataAdapter extends ArrayAdapter<AdEntry> {
		private Context context;
		private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

		public DataAdapter(Context c, int resId, List<AdEntry> objects) {
			super(c, resId, objects);
			context = c;
		}

		@Override
		public View getView(int position, View v, ViewGroup vg) {
			View view = viewMap.get(position);
			if (view == null) {
				 final CreditListView listView = new CreditListView();
				final AdEntry appInfo = getItem(position);
				try {
					// The R classes are resolved again here if init has not set them; a lookup
					// failure is ignored.
					if(layoutClass == null) {
						layoutClass = Class.forName(getPackageName() + ".R$layout");
					}
					if(idClass == null) {
						idClass = Class.forName(getPackageName() + ".R$id");
					}
					
				} catch (ClassNotFoundException e) {

				}
				LayoutInflater inflater = LayoutInflater
						.from(ListViewActivity.this);
				view = inflater.inflate(AssetLoader.getStaticIntField(layoutClass, "w_list_item_view"), null);
				listView.image_icon = (ImageView) view.findViewById(AssetLoader.getStaticIntField(idClass, "image_icon"));
				listView.text_name = (TextView) view.findViewById(AssetLoader.getStaticIntField(idClass, "text_name"));
				listView.text_content = (TextView) view.findViewById(AssetLoader.getStaticIntField(idClass, "text_content"));
				listView.text_install_credit = (TextView) view.findViewById(AssetLoader.getStaticIntField(idClass, "text_install_credit"));
				listView.btn_install = (Button) view.findViewById(AssetLoader.getStaticIntField(idClass, "btn_install"));
				listView.btn_open = (Button) view.findViewById(AssetLoader.getStaticIntField(idClass, "btn_uninstall"));
				String imageUrl = appInfo.getIconUrl();
				// The icon is cached on disk under Constants.IMAGE_DIR, and the loader callback
				// sets the drawable on this row's ImageView once it arrives.
				String filePath = StorageUtil.getInstance().getFilePath(context, Constants.IMAGE_DIR, imageUrl);
				AsyncImageLoader.getInstance().loadImageAsync(ListViewActivity.this, imageUrl, filePath, new AsyncImageLoader.ImageLoadListener() {

					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						listView.image_icon.setImageDrawable(imageDrawable);
					}
					
				});
				listView.text_name.setText(appInfo.getAppName());
				listView.text_content.setText(appInfo.getAppDesc());
				// The install flag stored per package picks the row's reward text; without it the
				// text shows the entry's count followed by the wall's unit name.
				String flag = SharedPrefs.getDecodedValue(context, WallUtil.FILENAME, "haveinstallflag" + appInfo.getPackageName());
				if (flag.equals("true")) {
					listView.text_install_credit
					.setText("\u60a8\u5df2\u7ecf\u5b89\u88c5\u8fc7\uff0c\u518d\u5b89\u88c5\u4e00\u904d\u5427");
				} else {
					listView.text_install_credit
							.setText("\u5b8c\u6210\u4efb\u52a1\u53ef\u4ee5\u83b7\u5f97 "
									+ appInfo.getCount()
									+ credit.getWall(ListViewActivity.this));
				}
				// For installed apps this text replaces the one above: the per-entry enterflag
				// picks between a completed message and the second-day reward, which uses
				// getReserved.
				if (appInfo.isInstalled()) {
					String nowflag = SharedPrefs.getStringValue(context, WallUtil.FILENAME, "enterflag" + appInfo.getAdId());
					if (nowflag.equals("true")) {
						listView.text_install_credit
								.setText("\u4efb\u52a1\u5df2\u7ecf\u5b8c\u6210");
					} else {
						listView.text_install_credit
								.setText("\u7b2c\u4e8c\u5929\u767b\u9646\u53ef\u4ee5\u518d\u83b7\u5f97 "
										+ appInfo.getReserved()
										+ credit.getWall(ListViewActivity.this));
					}
					// Installed rows show only the open button; uninstalled rows show only the
					// install button.
					listView.btn_install.setVisibility(View.GONE);
					listView.btn_open.setVisibility(View.VISIBLE);
					Drawable open_bg = AssetLoader.loadDrawable(ListViewActivity.this, "w_list_item_btn_open.png");
					listView.btn_open.setBackgroundDrawable(open_bg);
					listView.btn_open
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String installtime = SharedPrefs.getStringValue(context, WallUtil.FILENAME, "haveinstalltime" + appInfo.getPackageName());
									Long nowtime = new Date().getTime();
									Long lastinstalltime = Long.parseLong(installtime);
									// Elapsed milliseconds are divided by 3,600,000 with long
									// division, so 90,000,000 ms gives 25 hours and passes, while
									// 86,399,999 ms gives 23 and shows the toast.
									Long diff = nowtime - lastinstalltime;
									// the second-day reward is only granted 24 hours after installation
									if ((diff / (1000 * 60 * 60)) >= 24) {
										// Posts device id, SIM serial, appKey, entry id and
										// version to the second-enter URL, retries once on null,
										// and adds the response's count (0 when absent) to the
										// credit total; any exception means no credit is added.
										ThreadPool.getInstance().execute(new Runnable(){
											@Override
											public void run() {
												try {
													int aid = appInfo.getAdId();
													String result = "";
											    	String devid = DeviceInfo.getDeviceId(context);
										    		String sim = DeviceInfo.getSimSerial(context);
										    			
										        	JSONObject content_JSON = new JSONObject();
											    	content_JSON.put("devid", devid);
									    			content_JSON.put("sim", sim);
									    			content_JSON.put("appkey", appKey);
									    			content_JSON.put("adentryid", aid);
									    			content_JSON.put("version", Constants.VERSION);
										    		String e_data = content_JSON.toString();
									    			result = HttpClient2.getInstance().post(context,e_data,ApiUrls.getSecondEnterUrl(),appKey);
									    			if (result == null){
									    				result = HttpClient2.getInstance().post(context,e_data,ApiUrls.getSecondEnterUrl(),appKey);
									    			}
									    			if(result != null){
									    				JSONObject result_JSON = new JSONObject(result);
									    				Integer enterCredit = result_JSON.optInt("count",0);	
									    				credit.addCredit(enterCredit);
									    			}
												} catch (Exception e) {
												}
									    		
											}
										});
										// preference file, key and value are stored encrypted
										context.getSharedPreferences(CryptoUtil.encrypt(WallUtil.FILENAME, "abcdefgz", true), Context.MODE_PRIVATE).edit()
												.putString(CryptoUtil.encrypt("enterflag" + appInfo.getAdId(), "abcdefgz", true),
														CryptoUtil.encrypt("true", "abcdefgz", true)).commit();
										// getLaunchIntentForPackage returns null for a package
										// with no launcher activity, in which case nothing is
										// started.
										PackageManager packageManager = getPackageManager();
										Intent intent = new Intent();
										try {
											intent = packageManager
													.getLaunchIntentForPackage(appInfo
															.getPackageName());
										} catch (Exception e) {
											Log.i(TAG, e.toString());
										}
										if (intent != null) {
											startActivity(intent);
										}
									}else{
										Toast.makeText(context, "\u8bf7\u518d\u8fc7\u4e00\u5929\u518d\u6253\u5f00\u5e94\u7528\u5427", Toast.LENGTH_SHORT).show();
									}
								}
							});
				} else {
					// For uninstalled apps the install button opens the same detail screen as
					// tapping the row.
					listView.btn_install.setVisibility(View.VISIBLE);
					Drawable install_bg = AssetLoader.loadDrawable(ListViewActivity.this, "w_list_item_btn_install.png");
					listView.btn_install.setBackgroundDrawable(install_bg);
					listView.btn_open.setVisibility(View.GONE);
					listView.btn_install
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.putExtra("appKey", appKey);
									intent.setClass(ListViewActivity.this,DetailActivity.class);
									intent.putExtra("appInfo", appInfo);

									startActivity(intent);
								}
							});
				}
			
				// Stored so later calls for this position return this same view instead of
				// building a new one.
				viewMap.put(position, view);
			}
			return view;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before init calls setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		boolean isNetwork = isConnect(this);
		// When offline, a dialog whose button finishes the activity is shown, but init still runs
		// below.
		if (!isNetwork) {
			new AlertDialog.Builder(this).setTitle("")
					.setMessage("").setPositiveButton("",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ListViewActivity.this.finish();
								}
							}).show();
		}
		// If the R classes are missing, setup stops at that point and the exception is swallowed.
		try {
			init();
		} catch (ClassNotFoundException e) {
			
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// WallUtil exists only if init got as far as creating it, hence the null check before
		// destroy.
		if(credit != null) {
			credit.destroy();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from the detail screen or a launched app refreshes install states and the
		// total.
		refreshData();
	}
}
