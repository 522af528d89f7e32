package com.norlavex.socialization.onestore;

/**
 * Table and column names for the local purchase record table built by OneStoreDBHelper.
 */
public class OneStoreConstants {

	/** 원스토어 관련 정보를 관리하는 테이블 이름 */
	public static final String TABLE_NAME_INFO = "OneStore";
	
	/** (key) 거래번호 */
	public static final String FIELD_TXID = "txid";
	
	/** 영수증 데이터 */
	public static final String FIELD_RECEIPT = "receipt";
	
	/** 시간 */
	public static final String FIELD_TIME = "time";
	
	/** (key) 주문번호 */
	public static final String FIELD_ORDER_ID = "orderId";
	
	/** App ID  */
	public static final String FIELD_APP_ID = "appId";
	
	/** 샌드박스 여부 */
	public static final String FIELD_SANDBOX = "sandbox";
	
	/** 결제 정보 */
	public static final String FIELD_PURCHASE_DATA = "purchaseData";
	
	/** API 버전 */
	public static final String FIELD_API_VERSION = "apiVersion";
	
	/** (optional) extra_1: String */
	public static final String FIELD_EXTRA_1 = "extra_1";
	
	/** (optional) extra_2: String */
	public static final String FIELD_EXTRA_2 = "extra_2";
	
	/** (optional) extra_3: String */
	public static final String FIELD_EXTRA_3 = "extra_3";

	/** (optional) extra_4: String */
	public static final String FIELD_EXTRA_4 = "extra_4";
	
	/** (optional) extra_5: String */
	public static final String FIELD_EXTRA_5 = "extra_5";

}
