// Stand-in for the maker's billing library: one item of the store, credited by onPurchaseSuccess.
package com.doodlemobile.gamecenter.billing;

public abstract class Goods {
	protected String sku;

	public Goods(String sku) {
		this.sku = sku;
	}

	public abstract void onPurchaseSuccess();
}
