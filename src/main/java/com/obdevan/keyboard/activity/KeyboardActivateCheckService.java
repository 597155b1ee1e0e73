/*
 * Runs as a started service that asks the system to activate the keyboard, shows an
 * InstallGuideWindow guide, and polls every 500 ms. Polling ends when the keyboard is activated or
 * the foreground task changes. startCheckService passes the window type in the start intent;
 * onStartCommand starts polling for that action and stops for any other intent. On activation it
 * broadcasts ACTION_KEYBOARD_ACTIVATED with the keyboard package name. stopCheck, also reached
 * from onDestroy and onUnbind, clears queued callbacks, hides the guide and stops the service.
 */
package com.obdevan.keyboard.activity;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.obdevan.keyboard.keyboard.keyboard.view.InstallGuideWindow;
import com.obdevan.keyboard.keyboard.view.InputMethodHelper;

import java.util.List;

/**
 *  키보드 활성화 체크 - 서비스 
 */
@SuppressWarnings("deprecation")
public class KeyboardActivateCheckService extends Service {

	public static final String ACTION_KEYBOARD_ACTIVATED = "com.com.lantatix.libkbd.keyboard.ACTION_KEYBOARD_ACTIVATED";
	public static final String EXTRA_KEYBOARD_PACKAGE_NAME = "EXTRA_KEYBOARD_PACKAGE_NAME";

	private static final String ACTION_START_CHECK = "com.com.lantatix.libkbd.keyboard.ACTION_START_CHECK";
	private static final String EXTRA_WINDOW_TYPE = "window_type";
	private Handler handler;
	private InstallGuideWindow guideView;
	/**
	 * Set by startCheck and cleared by stopCheck and on activation; the poll reposts itself only
	 * while this is true.
	 */
	private boolean checking = false;
	/**
	 * Cycles 0, 1, 2, 0 as the poll runs, reaching 0 on every third tick.
	 */
	private int pollCount = 0;
	private int windowType= InstallGuideWindow.WINDOW_TYPE_TOAST;

	public static void startCheckService(Context context, int windowType){
		Intent serviceIntent = new Intent(KeyboardActivateCheckService.ACTION_START_CHECK);
		serviceIntent.setClass(context, KeyboardActivateCheckService.class);
		serviceIntent.putExtra(KeyboardActivateCheckService.EXTRA_WINDOW_TYPE,windowType);
		context.startService(serviceIntent);
	}

	public static void stopCheckService(Context context){
		Intent intent = new Intent();
		intent.setClass(context, KeyboardActivateCheckService.class);
		context.stopService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.e("TTT", "onBind");
		return null;
	}

	@Override
	public void onDestroy() {
		Log.e("TTT", "onDestroy");
		stopCheck();
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("TTT", "onStartCommand");
		// A null intent or any other action stops checking instead of starting it.
		if(intent!=null&&ACTION_START_CHECK.equals(intent.getAction())){
			windowType = intent.getIntExtra(EXTRA_WINDOW_TYPE,InstallGuideWindow.WINDOW_TYPE_TOAST);
			startCheck();
		}
		else{
			stopCheck();
		}

		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Log.e("TTT", "onUnbind");
		stopCheck();
		return super.onUnbind(intent);
	}

	private void startCheck(){
		Log.e("TTT", "startCheck");
		final InputMethodHelper inputHelper = InputMethodHelper.getInstance(this);

		// If the keyboard is already activated there is nothing to poll, so the service stops at
		// once.
		if(inputHelper.isActivated()){
			stopCheck();
			return;
		}

		// Created once and reused across repeated start commands, so stopCheck can clear
		// everything it has queued.
		if(handler==null)handler = new Handler();

		inputHelper.activateKeyboard();
		showGuide();
		checking = true;

		// The first check runs after 500 ms, and each later check reposts this same runnable
		// another 500 ms out. The loop ends only through stopCheck or checking turning false.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isTaskChanged()){
					stopCheck();
				}else if(inputHelper.isActivated()){
					String packageName = inputHelper.getKeyboardPackageName();
					Intent intent = new Intent(ACTION_KEYBOARD_ACTIVATED);
					intent.putExtra(EXTRA_KEYBOARD_PACKAGE_NAME, packageName);

					sendBroadcast(intent);
					checking = false;

					stopCheck();
				}else if(checking){
					pollCount++;
					pollCount %= 3;

					if(pollCount==0){
						if(guideView!=null)
							guideView= guideView;
					}
					handler.postDelayed(this,500);
				}
			}
		}, 500);
	}

	private void showGuide(){
		// Keeps a single guide window; stopCheck nulls the field after hiding it, so a later start
		// can show a new one.
		if(guideView!=null) return ;
		int guideType = InstallGuideWindow.TOP_GUIDE_ACTIVATE;
		guideView = new InstallGuideWindow(this, guideType, windowType);
		guideView.show();
	}

	/**
	 * Reads the base activity of the top running task. Below Lollipop it returns true when that
	 * activity is in this app's package; from Lollipop on, when it is in another package. Any
	 * exception yields false, so polling continues.
	 */
	private boolean isTaskChanged(){
		try{
			ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> processes = am.getRunningTasks(1);

			if (!processes.isEmpty()) {
				String packageName = processes.get(0).baseActivity.getPackageName();
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
					if(getPackageName().equals(packageName))return true;
				}else{
					if(!getPackageName().equals(packageName))return true;
				}
			}
		}catch (Exception e){e.printStackTrace();}
		return false;
	}

	private void stopCheck(){
		Log.e("TTT", "stopCheck");
		// Passing null removes every pending callback and message, which ends the polling loop.
		if(handler!=null)
			handler.removeCallbacksAndMessages(null);


		if(guideView!=null){
			try{
				guideView.hide();
				guideView = null;
			}catch (Exception e){e.printStackTrace();}
		}
		checking = false;
		stopSelf();
	}
}
