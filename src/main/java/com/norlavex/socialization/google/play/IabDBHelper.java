/*
 * Creates and versions the SQLite file that holds purchase receipts in one GooglePlay table. Any
 * rise in DATABASE_VERSION drops and recreates that table, so stored receipts are discarded rather
 * than migrated.
 */
package com.norlavex.socialization.google.play;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class IabDBHelper extends SQLiteOpenHelper {

	// Database constants
	private static final int DATABASE_VERSION = 4;
	private static final String DATABASE_NAME = "info_gms.db";

	IabDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	private void createTable(SQLiteDatabase db, String tableName) {
		// extra_1 is the primary key, so a second row with the same extra_1 is rejected by insert
		// but overwrites the old row on replace.
		String sql = "CREATE TABLE IF NOT EXISTS " + tableName + "(appId VARCHAR NOT NULL, orderId VARCHAR, signature VARCHAR, data VARCHAR, purchaseTime VARCHAR, extra_1 VARCHAR NOT NULL, extra_2 TEXT, extra_3 TEXT, extra_4 TEXT, extra_5 TEXT, PRIMARY KEY (extra_1))";
		db.execSQL(sql);
	}

	private void dropTable(SQLiteDatabase db, String tableName) {
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db, "GooglePlay");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			dropTable(db, "GooglePlay");
			createTable(db, "GooglePlay");
		}
	}

}
