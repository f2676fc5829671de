/*
 * Shows the beginner help page as HTML text and picks its source from the network state. onCreate
 * sets up the header and registers Help_Sniffer for connectivity broadcasts. Each broadcast starts
 * Help_Online_Task when a network is available, and Help_Offline_Task otherwise. The online task
 * posts the user id, phone parameters and app version to the server. On a reply whose code is "0"
 * it caches the whole JSON under "HELP" and shows its "html" field. The offline task reads that
 * cached JSON back and shows it the same way, so the offline view only has content after an
 * earlier successful online load.
 */
package com.tornelin.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.network.http.MyHttpClient;
import com.umeng.analytics.MobclickAgent;
import com.tornelin.Entity.URL;
import com.tornelin.R;
import com.tornelin.db.help.Helper;
import com.tornelin.exit.MyApplication;
import com.tornelin.hardware.Hardware;
import com.tornelin.sniffer.real_time_sniffer.NetWorkPackage;
import com.tornelin.util.Utils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Help_Activity extends Activity {
    /**
     * Serves as the log tag and as the page name passed to MobclickAgent's page start and end
     * calls, so those two calls must keep using the same value.
     */
    private final String TAG = Help_Activity.class.getSimpleName();
    Hardware hardware = new Hardware();
    private Helper helper = new Helper();
    private TextView htmltTextView, textView, return_text;
    private Help_Online_Task help_Online_Task = null;
    private Help_Offline_Task help_Offline_Task = null;

    private Help_Sniffer mSniffer;
    private RelativeLayout layout_btu;
    /**
     * Builds the POST parameter map for the help request in GetUid.
     */
    private NetWorkPackage nwp = new NetWorkPackage();
    /**
     * This field and info are overwritten on every connectivity broadcast and are read only inside
     * onReceive.
     */
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;

    /**
     * Reads the versionName of this app's own package; if the lookup throws NameNotFoundException,
     * the stack trace is printed and "" is returned, so the online request then sends an empty
     * version.
     */
    public String getAppVersion() {
        String appversion = "";
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            appversion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appversion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        MyApplication.getInstance().addActivity(this);

        htmltTextView = (TextView) findViewById(R.id.help);
        textView = (TextView) findViewById(R.id.heads_income);
        textView.setText("新手帮助");
        textView.setTextColor(Color.WHITE);
        return_text = (TextView) findViewById(R.id.return_text);
        return_text.setText("首页");
        return_text.setTextColor(Color.WHITE);
        textView.getPaint().setFakeBoldText(true);

        // Registering the receiver is the only step that ever starts a load of the help text;
        // without it the help view stays as the layout defines it.
        snifferReceiver();

        layout_btu = (RelativeLayout) findViewById(R.id.return_btn);

        layout_btu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * activity中使用：onResume
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 页面统计
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
    private void snifferReceiver() {
        mSniffer = new Help_Sniffer();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mSniffer, filter);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity, but false is returned for every key, so no key event is
        // reported as handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check plus clearing the field makes unregisterReceiver run at most once;
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        if (mSniffer != null) {
            unregisterReceiver(mSniffer);
            mSniffer = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Utils.startEvent(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Utils.stopEvent(this);
    }

    /**
     * Chooses the source on every connectivity change. For example, in airplane mode
     * getActiveNetworkInfo returns null, so the cached offline copy is shown; on Wi-Fi with an
     * available network, a fresh copy is requested.
     */
    public class Help_Sniffer extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                connectivityManager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();

                if (info != null && info.isAvailable()){
                    help_Online_Task = new Help_Online_Task();
                    help_Online_Task.execute();
                }else {
                    help_Offline_Task = new Help_Offline_Task();
                    help_Offline_Task.execute();
                }
            }
        }
    }

    private class Help_Offline_Task extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // Reads the JSON cached under "HELP", which Help_Online_Task writes only after a
                // reply whose code is "0".
                result = helper.getJson("HELP", Help_Activity.this);
                result.equals(null);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... result) {
            // Runs on the main thread; result[0] is the "html" string handed over by
            // publishProgress in onPostExecute.
            htmltTextView.setText(result[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The text expects a JSON object with "code" and "html". Any code other than "0"
            // leaves the view unchanged, and a missing key throws a JSONException that is only
            // logged.
            if (result != null && !result.equals("")) {
                try {
                    JSONObject Object = new JSONObject(result);
                    String code = Object.getString("code");
                    if (code.equals("0")) {
                        String html = Object.getString("html");
                        publishProgress(html);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    private class Help_Online_Task extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // Sends the stored "USERID" value, entries 0, 1 and 3 of the phone parameter list
                // and the app version; entry 2 is not sent. A list shorter than four entries
                // throws, the exception is logged, and null is returned.
                String uid = helper.getJson("USERID", Help_Activity.this);
                List<String> list = helper.getPhoneParameter(Help_Activity.this);
                result = GetUid(uid, list.get(0), list.get(1), getAppVersion(), list.get(3));
                result.equals(null);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... result) {
            htmltTextView.setText(result[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null && !result.equals("")) {
                try {
                    JSONObject Object = new JSONObject(result);
                    String code = Object.getString("code");
                    if (code.equals("0")) {
                        // Caching the full reply before showing it lets Help_Offline_Task show the
                        // same page later without a network.
                        helper.setJson(result, "HELP", Help_Activity.this);
                        String html = Object.getString("html");
                        publishProgress(html);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

        /**
         * Posts the parameters built by nwp.setLoading to WEBURL with the "help?" path and returns
         * whatever with_Reference_Post returns. If any step throws, the exception is logged and
         * null is returned.
         */
        private String GetUid(String userid, String android_id, String chaotype, String ver, String os) {
            String result = null;
            try {
	            String urlpath=new URL().WEBURL;	
                Map<String, String> params = nwp.setLoading(userid, android_id, chaotype, ver, os);
                result = MyHttpClient.with_Reference_Post(urlpath, params, "help?", Help_Activity.this);

            } catch (Exception e) {
                Log.i(TAG, "获取Uid异常:" + e.getMessage());
            }
            return result;
        }

    }
}
