/*
 * Names the local table of purchases that await a settled server reply, and its columns;
 * GooglePlayHelper also uses the first five column names as the form field names in the notify
 * body.
 */
package com.norlavex.socialization.google.play;

public class IabDBConstants {
	public static final String TABLE_NAME_INFO = "GooglePlay";

	public static final String FIELD_APP_ID = "appId";
	public static final String FIELD_ORDER_ID = "orderId";
	public static final String FIELD_SIGNATURE = "signature";
	public static final String FIELD_DATA = "data";
	public static final String FIELD_PURCHASE_TIME = "purchaseTime";
	public static final String FIELD_DEVELOPER_PAYLOAD = "developerPayload";
	/**
	 * Holds the developer payload of a consumed purchase.
	 */
	public static final String FIELD_EXTRA_1 = "extra_1";
	public static final String FIELD_EXTRA_2 = "extra_2";
	public static final String FIELD_EXTRA_3 = "extra_3";
	public static final String FIELD_EXTRA_4 = "extra_4";
	public static final String FIELD_EXTRA_5 = "extra_5";
}
