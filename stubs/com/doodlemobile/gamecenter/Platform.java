// Stand-in for the maker's ad and server platform: takes the game's Handler codes, shows no ad, and
// answers getServerTime later with this machine's clock in seconds.
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.fullscreen.Resources;

public class Platform {
	private static Activity activity;
	private static Resources.GetServerTimeListener serverTimeListener;
	private static Resources.FullScreenCloseListener fullScreenCloseListener;
	private static Handler handler;

	public static void onCreate(Activity a) {
		activity = a;
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Log.i("Platform", "message " + msg.what + (msg.obj == null ? "" : " " + msg.obj));
			}
		};
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void onStop() {
	}

	public static void onDestroy() {
	}

	public static Activity getActivity() {
		return activity;
	}

	public static Handler getHandler(Activity a) {
		return handler;
	}

	public static void getServerTime() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (serverTimeListener != null) {
					serverTimeListener.onServerTimeRecived(System.currentTimeMillis() / 1000);
				}
			}
		});
	}

	public static void setGetServerTimeListener(Resources.GetServerTimeListener l) {
		serverTimeListener = l;
	}

	public static void setFullScreenCloseListener(Resources.FullScreenCloseListener l) {
		fullScreenCloseListener = l;
	}

	public static boolean isFullScreenSmallShowing() {
		return false;
	}

	public static boolean isFullScreenSmallIsReady() {
		return false;
	}
}
