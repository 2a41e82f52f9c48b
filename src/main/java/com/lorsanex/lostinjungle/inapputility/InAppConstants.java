package com.lorsanex.lostinjungle.inapputility;

public class InAppConstants
{
	/**
	 * Purchase state is stored under this key. Renaming it makes earlier purchases read as false.
	 */
	public static final String DB_KEY_FOR_IN_APP_PURCHASE = "purchasedStatus";	
	
	public static final String SKU_FOR_IN_APP_ITEM = "com.lorsanex.buymorejungles";
	
	// NOTE: This sku ( item id ) should match in Google Play Account
	
	public static final String base64EncodedPublicKey ="YOUR_BASE64_ENCODED_PUBLIC_KEY";
	
	public static final int RC_REQUEST = 10001;
}
