package com.norlavex.socialization.onestore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens info_ost.db; raising DATABASE_VERSION triggers onUpgrade on existing installs.
 */
public class OneStoreDBHelper extends SQLiteOpenHelper {
	
	/** 데이터베이스 이름 */
	private static final String DATABASE_NAME = "info_ost.db";
	
	/** 데이터베이스 버전 */
	private static final int DATABASE_VERSION = 5;

	
	/**
	 * 데이터베이스 관리 인스턴스를 생성한다.
	 * 
	 * @param 	context 					 컨텍스트
	 */
	public OneStoreDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	
	/**
	 * 원스토어 관련 정보를 관리하는 테이블 생성
	 * 
	 * @param db SQLiteDatabase 객체
	 */
    private void createTable(SQLiteDatabase db) {
         
        String createCharacter = 
        		  "CREATE TABLE IF NOT EXISTS " 
        		+ OneStoreConstants.TABLE_NAME_INFO + "("
        		+ OneStoreConstants.FIELD_TXID + " VARCHAR NOT NULL, "
        		+ OneStoreConstants.FIELD_RECEIPT + " VARCHAR NOT NULL, "
        		+ OneStoreConstants.FIELD_TIME + " VARCHAR NOT NULL, " 
        		+ OneStoreConstants.FIELD_ORDER_ID + " VARCHAR NOT NULL, "
        		+ OneStoreConstants.FIELD_APP_ID + " VARCHAR NOT NULL, "
        		+ OneStoreConstants.FIELD_SANDBOX + " VARCHAR NOT NULL, "
        		+ OneStoreConstants.FIELD_PURCHASE_DATA + " VARCHAR NOT NULL, "
        		+ OneStoreConstants.FIELD_EXTRA_1 + " TEXT, "
        		+ OneStoreConstants.FIELD_EXTRA_2 + " TEXT, "
        		+ OneStoreConstants.FIELD_EXTRA_3 + " TEXT, "
        		+ OneStoreConstants.FIELD_EXTRA_4 + " TEXT, "
        		+ OneStoreConstants.FIELD_EXTRA_5 + " TEXT, "
        		+ "PRIMARY KEY ("
        		+ OneStoreConstants.FIELD_ORDER_ID + "," 
        		+ OneStoreConstants.FIELD_TXID + ")"
        		+ ")";
         
        db.execSQL(createCharacter);
    }
	
	
	/**
	 * 테이블 삭제
	 * 
	 * @param db      SQLiteDatabase 객체
	 * @param dbTable 삭제할 테이블 이름
	 */
    private void dropTable(SQLiteDatabase db, String dbTable) {
        // The table name is concatenated unquoted, so it must be a plain identifier.
        db.execSQL("DROP TABLE IF EXISTS " + dbTable);
    }
	
	
	/**
	 * 새로운 테이블 생성
	 * 
	 * @param db SQLiteDatabase 객체
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		createTable(db);
	}

	
    /**
     * 새 버전이 이전 버전보다 높을 시 테이블 삭제, 새로 생성
     * 
     * @param db         SQLiteDatabase 객체
     * @param oldVersion 이전 DB 버전
     * @param newVersion 현재 DB 버전
     */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    
		// Any upgrade drops the table and rebuilds it empty, discarding every stored receipt; a
		// downgrade is not handled here.
		if (newVersion > oldVersion) {

			dropTable(db, OneStoreConstants.TABLE_NAME_INFO);
			createTable(db);
		}
	}
}
