/*
 * Handles a finished in-app purchase of one SKU. It may set the ad-free flag, then passes its
 * increment to the game's shop UI and logs the purchase to Flurry.
 */
package com.norvero.plumberMole.billing;

import android.app.Activity;

import com.doodlemobile.gamecenter.billing.Goods;
import com.flurry.android.FlurryAgent;
import com.norvero.plumberMole.liquid.MainActivity;
import com.norvero.plumberMole.util.FlurryCounter;
import com.norvero.plumberMole.util.Settings;

public class BillingGoods extends Goods {
	private int increment;
	Activity activity;
	public BillingGoods(String sku) {
		super(sku);
	}
	
	public BillingGoods(String sku, int increment, Activity activity) {
		super(sku);
		this.increment = increment;
		this.activity = activity;
	}

	@Override
	public final void onPurchaseSuccess() {
		// An increment of 78 or more also removes ads; smaller packs only add their increment.
		if(increment >= 78) {
			Settings.data.isAdFree = true;
		}
		updateUI();
		
		// flurry event
		FlurryAgent.onEvent("In-App Billing Event.: " + sku);
		FlurryCounter.flurryLog_diamontShop(increment+"", "null");
	}
	
	/**
	 * Casts the stored activity to MainActivity, so purchases must be built with the
	 * three-argument constructor; the one-argument constructor leaves activity null.
	 */
	public void updateUI() {
		((MainActivity)activity).getGame().upShopdateUI(increment);
	}
}
