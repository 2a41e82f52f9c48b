/*
 * Stand-in for the in-app billing helper's purchase record: the SKU bought.
 */
package com.lorsanex.lostinjungle.inapputility;

public class Purchase {

	private final String sku;

	/**
	 * Only a SKU; the real one parses signed JSON.
	 */
	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
