/*
 * Hosts the libGDX game MyGame as the Android activity and ties it to billing, the gamecenter
 * Platform and the analytics and offer SDKs. Construction builds six billing goods and a Store
 * whose handler receives purchase requests. onCreate measures the screen, hands size and context
 * to the game, then starts it. Later lifecycle callbacks are forwarded to Store, Platform, Flurry
 * and the game, and a one-shot server-time listener marks Settings as online.
 */
package com.norvero.plumberMole.liquid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.flurry.android.FlurryAgent;
import com.sponsorpay.SponsorPay;
import com.tapjoy.TapjoyConnect;
import com.norvero.plumberMole.billing.BillingGoods;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.Settings;

public class MainActivity extends AndroidApplication {

	/**
	 * Each code is both the message sent to the billing handler and the index into the SKU arrays,
	 * for example MSG_999 is 2.
	 */
	public static final int MSG_199 = 0;
	public static final int MSG_499 = 1;
	public static final int MSG_999 = 2;
	public static final int MSG_1999 = 3;
	public static final int MSG_4999 = 4;
	public static final int MSG_9999 = 5;

	private static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";

	private static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	/**
	 * Parallel arrays indexed by those codes: index 2 pairs "sku_999" with 9.99 and 180.
	 */
	private static final String[] SKU_ID = { "sku_199", "sku_499", "sku_999",
			"sku_1999", "sku_4999", "sku_9999" };
	private static final float[] SKU_PRICE = { 1.99f, 4.99f, 9.99f, 19.99f,
			49.99f, 99.99f };
	private static final int[] SKU_NUM = { 30, 78, 180, 390, 1020, 2100 };

	private MyGame game;

	/**
	 * Field initializers run in textual order during construction, so these goods exist before
	 * store is built from them and before onCreate runs.
	 */
	private Goods[] goodsArray = {
			new BillingGoods(SKU_ID[0], SKU_NUM[0], this),
			new BillingGoods(SKU_ID[1], SKU_NUM[1], this),
			new BillingGoods(SKU_ID[2], SKU_NUM[2], this),
			new BillingGoods(SKU_ID[3], SKU_NUM[3], this),
			new BillingGoods(SKU_ID[4], SKU_NUM[4], this),
			new BillingGoods(SKU_ID[5], SKU_NUM[5], this), };

	private Store store = new Store(base64EncodedPublicKey, goodsArray);
	public final Handler billHandler = store.getBillingHandler();

	public int real_DeviceWidth = 480;
	public int real_DeviceHeight = 800;
	public boolean isPad = false;

	/**
	 * Codes outside 0 to 5 send nothing.
	 */
	public void purchase(int config) {
		switch (config) {
		case MSG_199:
			billHandler.sendEmptyMessage(MSG_199);
			break;
		case MSG_499:
			billHandler.sendEmptyMessage(MSG_499);
			break;
		case MSG_999:
			billHandler.sendEmptyMessage(MSG_999);
			break;
		case MSG_1999:
			billHandler.sendEmptyMessage(MSG_1999);
			break;
		case MSG_4999:
			billHandler.sendEmptyMessage(MSG_4999);
			break;
		case MSG_9999:
			billHandler.sendEmptyMessage(MSG_9999);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		store.onCreate(this);
		Platform.onCreate(this);

		game = new MyGame();

		// Size and context go to the game before initialize, so they are in place when the backend
		// starts it.
		initSizeParameter(game);
		game.revieveContext(this);

		initialize(game);
		this.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Platform.getServerTime();
		Platform.setGetServerTimeListener(new Resources.GetServerTimeListener() {
			@Override
			public void onServerTimeRecived(long servertime) {
				Settings.online = true;
				// Server seconds are stored as milliseconds, and the listener removes itself so it
				// acts on the first reply only.
				Settings.lastLoginTime = servertime * 1000;
				Platform.setGetServerTimeListener(null);
			}
		});

		TapjoyConnect.requestTapjoyConnect(this,
				"YOUR_TAPJOY_APP_ID",
				"YOUR_TAPJOY_SECRET_KEY");
	}

	public MyGame getGame() {
		return game;
	}

	@Override
	protected void onStart() {
		super.onStart();

		FlurryAgent.onStartSession(this, FLURRY_ID);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Platform.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	/**
	 * System back presses are ignored; getBack runs the default back behaviour when called
	 * directly.
	 */
	@Override
	public void onBackPressed() {
	}
	public void getBack() {
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);

		Platform.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		store.onDestroy();
		Platform.onDestroy();
		// Ends the process after Store and Platform have been torn down.
		System.exit(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Store gets first claim on each result; only results it returns false for reach the
		// default handler.
		if (!store.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Platform.onResume();
		if (game != null) {
			game.onResume();
		}
		// Exceptions from starting SponsorPay are logged, so they do not stop the resume.
		try {
			SponsorPay.start("YOUR_SPONSORPAY_APP_ID", null, null,
					this);
		} catch (RuntimeException e) {
			Log.e("Fyber", e.getLocalizedMessage());
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (game != null) {
			// Regaining focus also restarts the scene music.
			if (hasFocus) {
				game.setGetFocus(true);
				game.playSceneMusic();
			} else {
				game.setGetFocus(false);
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	public void onRate() {
		Intent goToMarket = new Intent(Intent.ACTION_VIEW);
		String url = "market://details?id=" + getPackageName();
		goToMarket.setData(Uri.parse(url));
		// isRate is set only when the market intent starts; otherwise a toast is shown.
		try {
			startActivity(goToMarket);
			Settings.data.isRate = true;
		} catch (Exception e) {
			Toast toast = Toast.makeText(this, "Market Not Work",
					Toast.LENGTH_LONG);
			toast.show();
		}
	}

	public void initSizeParameter(MyGame my_game) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		real_DeviceWidth = dm.widthPixels;
		real_DeviceHeight = dm.heightPixels;
		// Swaps so that width is the longer side, for example 720x1280 becomes 1280x720.
		if (real_DeviceWidth < real_DeviceHeight) {
			int t = real_DeviceWidth;
			real_DeviceWidth = real_DeviceHeight;
			real_DeviceHeight = t;
		}
		// 设置游戏窗口的宽-逻辑宽度,高-逻辑高度
		my_game.initScreenSize(real_DeviceWidth, real_DeviceHeight, dm.density);
	}

	/**
	 * Estimates the diagonal in inches; when densityDpi and xdpi differ by more than 40,
	 * densityDpi is used for both axes. Example: 1280x800 at 160 dpi gives 8 and 5 inches,
	 * sqrt(89) is about 9.4, so the result is true.
	 */
	public boolean isPad(DisplayMetrics dm) {
		double x = 0, y = 0;

		if (Math.abs(dm.densityDpi - dm.xdpi) > 40) {
			x = Math.pow(dm.widthPixels / (float) (dm.densityDpi), 2);
			y = Math.pow(dm.heightPixels / (float) (dm.densityDpi), 2);
		} else {
			x = Math.pow(dm.widthPixels / dm.xdpi, 2);
			y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		}
		double screenInches = Math.sqrt(x + y);
		// 大于6尺寸的为Pad
		if (screenInches >= 6.0) {
			return true;
		}
		return false;
	}
}
