/*
 * Keeps owned purchases in a map keyed by SKU, filled only from within this package and read by
 * SKU.
 */
package com.norlavex.socialization.google.play;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases the user owns, by SKU.
 */
public class Inventory {
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public List<String> getAllOwnedSkus() {
		return new ArrayList<String>(mPurchaseMap.keySet());
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	/**
	 * A later purchase with the same SKU replaces the earlier one.
	 */
	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
