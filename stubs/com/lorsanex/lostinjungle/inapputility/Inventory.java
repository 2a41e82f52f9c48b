/*
 * Stand-in for the in-app billing helper's inventory: the purchases owned, by SKU.
 */
package com.lorsanex.lostinjungle.inapputility;

import java.util.HashMap;
import java.util.Map;

/**
 * Lacks the real one's hasPurchase and SKU details.
 */
public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<>();

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
