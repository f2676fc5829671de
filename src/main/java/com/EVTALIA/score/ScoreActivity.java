/*
 * Builds a full-screen score wall screen entirely in code, with a title bar, three tabs over a
 * ViewPager, a sliding indicator, a divider and a bottom bar. onCreate loads the shared score data
 * into AdManager.S_urls from the private file if it is not loaded yet, then builds the views,
 * attaches the pages, starts a three-second refresh timer and launches a report task. Each resume
 * starts a config fetch and registers a receiver for package-install broadcasts. A result code of
 * 8 from a started activity stores the returned AppData and refreshes the list. onDestroy stops
 * the timer.
 */
package com.EVTALIA.score;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EVTALIA.conne.AdManager;
import com.EVTALIA.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreActivity extends Activity {
	/**
	 * Static, so it is shared by all instances; parseAppInfo reads its app name and key from here.
	 */
	public static String configJson;
	public Timer timer;
	public TimerTask timerTask;
	public int counter;
	public String appName;
	public String appKey;
	public ScorePages pages;
	private MyInstalledReceiver installReceiver = new MyInstalledReceiver();
	public String scoreData;
	private LinearLayout rootLayout;
	private TextView recommendTab;
	private TextView appTab;
	private TextView gameTab;
	ImageView indicator;
	private ImageView divider;
	private ImageView topLine;
	ViewPager viewPager;
	private List pageViews;
	private AppData appData;
	int indicatorWidth;
	/**
	 * Left inset that centers the indicator within its third of the screen; set in initViews.
	 */
	int indicatorOffset = 0;
	int currentTab = 0;

	/**
	 * Removes only a single leading byte-order mark, which would otherwise make JSONObject reject
	 * the text; null is returned as null.
	 */
	public static String stripBom(String paramString) {
		if ((paramString != null) && (paramString.startsWith("\uFEFF"))) {
			paramString = paramString.substring(1);
		}
		return paramString;
	}

	public void initViews() {
		this.rootLayout = new LinearLayout(this);
		this.rootLayout.setBackgroundColor(Color.WHITE);
		this.rootLayout.setOrientation(LinearLayout.VERTICAL);
		this.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(this.rootLayout);

		this.rootLayout.addView(new ScoreTitleBar(this, this.scoreData).buildTitleBar());

		LinearLayout tabRow = new LinearLayout(this);
		// Integer division runs before the multiply, so a 1920-pixel-high screen gives 1920/100 =
		// 19, times 7 = 133 pixels rather than 134.
		LinearLayout.LayoutParams tabRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceInfo.getScreenHeight(this) / 100 * 7);
		tabRow.setBackgroundColor(Color.parseColor("#ffffff"));
		tabRow.setLayoutParams(tabRowParams);
		LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tabParams.weight = 1.0F;
		tabParams.gravity = Gravity.CENTER;
		this.topLine = new ImageView(this);
		this.topLine.setLayoutParams(new LinearLayout.LayoutParams(DeviceInfo.getScreenWidth(this), 4));
		this.topLine.setBackgroundColor(Color.parseColor("#fc832f"));
		this.recommendTab = new TextView(this);
		this.recommendTab.setTextSize(15.0F);
		this.recommendTab.setText("精品推荐");
		this.recommendTab.setGravity(Gravity.CENTER);
		this.recommendTab.setOnClickListener(new TabClickListener(this, 0));
		this.recommendTab.setLayoutParams(tabParams);
		this.appTab = new TextView(this);
		this.appTab.setTextSize(15.0F);
		this.appTab.setText("精品应用");
		this.appTab.setGravity(Gravity.CENTER);
		this.appTab.setOnClickListener(new TabClickListener(this, 1));
		this.appTab.setLayoutParams(tabParams);
		this.gameTab = new TextView(this);
		this.gameTab.setTextSize(15.0F);
		this.gameTab.setText("精品游戏");
		this.gameTab.setGravity(Gravity.CENTER);
		this.gameTab.setOnClickListener(new TabClickListener(this, 2));
		this.gameTab.setLayoutParams(tabParams);
		tabRow.addView(this.recommendTab);
		tabRow.addView(this.appTab);
		tabRow.addView(this.gameTab);
		this.rootLayout.addView(this.topLine);
		this.rootLayout.addView(tabRow);
		this.indicator = new ImageView(this);
		// Each of the three tabs has equal weight, so the indicator is as wide as one tab.
		LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(DeviceInfo.getScreenWidth(this) / 3, 8);
		this.indicator.setScaleType(ImageView.ScaleType.MATRIX);
		this.indicator.setLayoutParams(indicatorParams);
		this.indicator.setBackgroundColor(Color.parseColor("#f54533"));

		// With a 1080-pixel-wide screen and indicatorWidth of 120, the offset is (360 - 120) / 2 =
		// 120 pixels.
		this.indicatorOffset = (DeviceInfo.getScreenWidth(this) / 3 - this.indicatorWidth) / 2;
		Matrix localMatrix = new Matrix();
		localMatrix.postTranslate(this.indicatorOffset, 0.0F);
		this.indicator.setImageMatrix(localMatrix);
		this.rootLayout.addView(this.indicator);
		this.divider = new ImageView(this);
		this.divider.setLayoutParams(new LinearLayout.LayoutParams(DeviceInfo.getScreenWidth(this), 2));
		this.divider.setBackgroundColor(Color.parseColor("#fc832f"));
		this.rootLayout.addView(this.divider);

		this.viewPager = new ViewPager(this);
		LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pagerParams.gravity = Gravity.CENTER;
		// The pager is the only weighted child, so it fills whatever height the title bar, tabs,
		// lines and bottom bar leave.
		pagerParams.weight = 1.0F;
		this.viewPager.setLayoutParams(pagerParams);
		this.viewPager.setBackgroundColor(Color.parseColor("#ffffff"));
		this.rootLayout.addView(this.viewPager);

		this.rootLayout.addView(new BottomBar(this).buildBar());
	}

	/**
	 * Requires initViews to have run first, since it sets an adapter on viewPager; the page order
	 * here gives the tab indices 0, 1 and 2 used by the tab click listeners.
	 */
	public void initPages() {
		this.pages = new ScorePages(this);
		this.pageViews = new ArrayList();
		this.pageViews.add(this.pages.getRecommendPage());
		this.pageViews.add(this.pages.getAppPage());
		this.pageViews.add(this.pages.getGamePage());
		this.viewPager.setAdapter(new PageAdapter(this, this.pageViews));
		this.viewPager.setCurrentItem(0);
		this.viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}

	public void parseAppInfo(String data) {
		try {
			// Parses the static configJson, not the data argument; a missing key or bad JSON is
			// printed and leaves appName and appKey unchanged.
			JSONObject localJSONObject = new JSONObject(stripBom(configJson));
			this.appName = localJSONObject.getString("appname");
			this.appKey = localJSONObject.getString("key");
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}

	public void startTimer() {
		this.timerTask = new RefreshTask(this);
		this.timer = new Timer();
		// The first run is immediate and then repeats every 3000 ms on the Timer's own thread, not
		// the UI thread.
		this.timer.schedule(this.timerTask, new Date(), 3000L);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent paramIntent) {
		super.onActivityResult(requestCode, resultCode, paramIntent);
		// Any other result code is ignored, and with code 8 the intent must carry extras
		// containing "appData".
		if (resultCode == 8) {
			System.out.println("##### this is StartActivityForResult!!!!");
			this.appData = ((AppData) paramIntent.getExtras().getSerializable("appData"));

			// Relies on pages having been built in initPages, since both refreshView and
			// listAdapter are reached through it.
			ScorePages.refreshView.performClick();
			this.pages.listAdapter.notifyDataSetChanged();
			System.out.println("this is StartActivityForResylt End..");
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The feature must be requested before setContentView, which initViews calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ScoreManager localScoreManager = new ScoreManager(this);
		// The file is read only while S_urls is null. When S_urls is already set, scoreData takes
		// it as it is.
		if (AdManager.S_urls == null) {
			AdManager.S_urls = localScoreManager.readFiles();
			// When S_urls is null, readFiles runs a second time here just for the log message.
			Log.i("ScoreActivity", "S_url" + localScoreManager.readFiles());
		}
		scoreData = AdManager.S_urls;
		// scoreData must be set before initViews because the title bar is built from it, and
		// initViews must precede initPages and startTimer.
		initViews();
		initPages();
		startTimer();
		new ReportTask(this, "", AdManager.S_urls).execute(new String[] { "http://p.scorewall.example/sys/d.php" });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further refreshes; tasks already cancelled do not run again.
		this.timer.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Started on every resume, not only on the first one.
		new ConfigFetchTask(this).execute(new String[] { "http://p.scorewall.example/sys/dc.php" });
		IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
		// 系统的安装广播带 package: 数据，没有 scheme 的过滤器收不到
		filter.addDataScheme("package");
		registerReceiver(this.installReceiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
