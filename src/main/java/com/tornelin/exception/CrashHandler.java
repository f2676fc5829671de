/*
 * Installs a process-wide handler for uncaught exceptions that reports the message, shows a
 * countdown dialog and then ends the app. init must run first: it stores the Context used to build
 * the dialog and keeps the previous default handler. On a crash, uncaughtException sends the
 * message through SendException and starts a thread with its own Looper that runs setPromptlogin.
 * When the five-second timer finishes, it exits the app and quits that Looper, and the saved
 * handler then receives the original crash.
 */
package com.tornelin.exception;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tornelin.R;
import com.tornelin.exit.MyApplication;

/**
 * 当程序中出现没被捕获的异常，系统将会自动调用uncaughtException方法，thread为出现未捕获异常的线程
 * ，ex为未捕获的异常，有了这个ex，我们就可以得到异常信息。
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CrashHandler";

	//CrashHandler实例
	private static CrashHandler INSTANCE = new CrashHandler();

	//上下文对象
	private Context mContext;
	//系统默认的UncaughtException处理器
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/**
	 * One sender, created with the singleton, serves every crash.
	 */
	private SendException exception=new SendException();

	/** 保证只有一个CrashHandler实例 */

	private CrashHandler() {

	}

	/** 获取CrashHandler实例 ,单例模式*/

	public static CrashHandler getInstance() {

		return INSTANCE;

	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */

	public void init(Context context) {

		// setPromptlogin builds its Dialog from this context, so a crash before init leaves
		// mContext null and the dialog cannot be shown.
		mContext = context;

		//获取系统默认的UncaughtException处理器
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			// Skipping this when the handler is already installed keeps a second init from saving
			// itself as the previous handler, which would make the final delegation call back into
			// this class.
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}

		//设置该CrashHandler为程序的默认处理器

		Thread.setDefaultUncaughtExceptionHandler(this);

	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		
		// String.valueOf logs "null" instead of passing a null message to Log.e.
		Log.e(TAG,String.valueOf(ex.getMessage()));
		
		if (ex.getMessage()!=null) {
			exception.sendException(""+ex.getMessage());
		}
		
		String error="Connection to http://server.example:2014 refused";
		// Both branches start the same prompt thread, so a message equal to error and any other
		// message end the same way.
		if (error.equals(ex.getMessage())) {
			// A new thread prepares its own Looper because Dialog and CountDownTimer need one.
			// Looper.loop blocks until the countdown ends; then, or when the dialog fails, the
			// default handler gets the crash and ends the process.
			new Thread() {
				public void run() {
					try {
						Looper.prepare();
						setPromptlogin("一起赚提示",
								"加载失败,建议联系在线客服QQ:123456789");
						Looper.loop();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// If init found no previous handler, the thread just ends here and nothing
					// else handles the crash.
					if (mDefaultHandler != null) {
						mDefaultHandler.uncaughtException(thread, ex);
					}
				}
			}.start();
		}else {
			// thread and ex are captured by this anonymous thread so they can be passed on after
			// its Looper stops.
			new Thread() {
				public void run() {
					try {
						Looper.prepare();
						setPromptlogin("一起赚提示",
								"加载失败,建议联系在线客服QQ:123456789");
						Looper.loop();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (mDefaultHandler != null) {
						mDefaultHandler.uncaughtException(thread, ex);
					}
				}
			}.start();
			
		}

	}

		// 显示提示对话框，倒计时结束后退出程序
		private void setPromptlogin(String title, String text) {

			final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
			dialog.setContentView(R.layout.mydialog);
			// 提示的标题
			TextView my_title = (TextView) dialog.findViewById(R.id.my_title);
			my_title.setText(title);
			// 提示的文本
			TextView my_text = (TextView) dialog.findViewById(R.id.my_text);
			my_text.setText(text);
			// Hiding the text field and the cancel button leaves a message with only the countdown
			// line.
			dialog.findViewById(R.id.editText1).setVisibility(View.GONE);

			final TextView tv3 = (TextView) dialog.findViewById(R.id.my_s);
			// 第二个按钮---取消
			dialog.findViewById(R.id.dialog_button_no).setVisibility(View.GONE);

			dialog.show();

			// 程序让停留一定时间再关闭。
			new CountDownTimer(5000, 1000) {
				public void onTick(long millisUntilFinished) {
					dialog.findViewById(R.id.my_s).setVisibility(View.VISIBLE);
					tv3.setText(millisUntilFinished / 1000 + "秒后一起赚会自动关闭"
							+ " *-*");
				}

				public void onFinish() {
					dialog.findViewById(R.id.my_s).setVisibility(View.GONE);
					dialog.dismiss();
					// The Looper is quit only after the app exit call, and quitting ends
					// Looper.loop() in run(), which lets the delegation to the saved handler
					// proceed.
					MyApplication.getInstance().exit();
					Looper.myLooper().quit();
				}
			}.start();

		}
	
}
