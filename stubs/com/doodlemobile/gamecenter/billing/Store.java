// Stand-in for the maker's billing library: every purchase is answered unpaid; only a test's own
// call to setPaid(true) makes the next purchases succeed.
package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class Store {
	private static boolean paid;
	private final Goods[] goods;
	private final Handler billingHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what < 0 || msg.what >= goods.length) {
				return;
			}
			if (paid) {
				goods[msg.what].onPurchaseSuccess();
			} else {
				Log.i("Store", "purchase of " + goods[msg.what].sku + " not paid");
			}
		}
	};

	public Store(String base64EncodedPublicKey, Goods[] goods) {
		this.goods = goods;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public Handler getBillingHandler() {
		return billingHandler;
	}

	public void onCreate(Activity activity) {
	}

	public void onDestroy() {
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
