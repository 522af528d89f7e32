/*
 * Opens the SQLite file info_mcd.db, which holds one table of MyCard payment records keyed by auth
 * code and MyCard trade number. onCreate builds the table. A version increase drops the table and
 * recreates it, which discards every stored record, including any payment not yet reported to the
 * server.
 */
package com.norlavex.socialization.mycard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Mycard 本地持久化
 *
 */
class MyCardDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "info_mcd" + ".db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
	 * the table.
	 */
	private static final int DATABASE_VERSION = 4;

	/**
	 * Builds "CREATE TABLE IF NOT EXISTS Mycard(authCode VARCHAR NOT NULL, amount VARCHAR NOT
	 * NULL, ...)". The table gets eleven NOT NULL VARCHAR columns, five nullable TEXT extra
	 * columns and a composite primary key.
	 */
	private void createTable(SQLiteDatabase db) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
		stringBuilder.append(MyCardConstants.TABLE_NAME_INFO);
		stringBuilder.append("(");
		stringBuilder.append(MyCardConstants.FIELD_AUTH_CODE);
		stringBuilder.append(" VARCHAR NOT NULL, ");
		stringBuilder.append(MyCardConstants.FIELD_AMOUNT);
		stringBuilder.append(" VARCHAR NOT NULL, ");
		stringBuilder.append(MyCardConstants.FIELD_MYCARD_TRADE_NO);
		stringBuilder.append(" VARCHAR NOT NULL, ");
		stringBuilder.append(MyCardConstants.FIELD_FAC_TRADE_SEQ);
		stringBuilder.append(" VARCHAR NOT NULL, ");
		stringBuilder.append(MyCardConstants.FIELD_CURRENCY);
		stringBuilder.append(" VARCHAR NOT NULL, ");
		stringBuilder.append(MyCardConstants.FIELD_MYCARD_TYPE);
		stringBuilder.append(" VARCHAR NOT NULL, ");
		stringBuilder.append(MyCardConstants.FIELD_PROMO_CODE);
		stringBuilder.append(" VARCHAR NOT NULL, ");
		stringBuilder.append(MyCardConstants.FIELD_PAY_RESULT);
		stringBuilder.append(" VARCHAR NOT NULL, ");
		stringBuilder.append(MyCardConstants.FIELD_PAYMENT_TYPE);
		stringBuilder.append(" VARCHAR NOT NULL, ");
		stringBuilder.append(MyCardConstants.FIELD_RETURN_CODE);
		stringBuilder.append(" VARCHAR NOT NULL, ");
		stringBuilder.append(MyCardConstants.FIELD_RETURN_MSG);
		// An insert that omits any of these eleven values fails the NOT NULL constraint; the extra
		// columns below may be left out.
		stringBuilder.append(" VARCHAR NOT NULL, ");
		stringBuilder.append(MyCardConstants.FIELD_EXTRA_1);
		stringBuilder.append(" TEXT, ");
		stringBuilder.append(MyCardConstants.FIELD_EXTRA_2);
		stringBuilder.append(" TEXT, ");
		stringBuilder.append(MyCardConstants.FIELD_EXTRA_3);
		stringBuilder.append(" TEXT, ");
		stringBuilder.append(MyCardConstants.FIELD_EXTRA_4);
		stringBuilder.append(" TEXT, ");
		stringBuilder.append(MyCardConstants.FIELD_EXTRA_5);
		stringBuilder.append(" TEXT, ");
		// Composite key: a second row with the same authCode and myCardTradeNo conflicts, and
		// under SQLite REPLACE it overwrites the earlier row.
		stringBuilder.append("PRIMARY KEY (");
		stringBuilder.append(MyCardConstants.FIELD_AUTH_CODE);
		stringBuilder.append(",");
		stringBuilder.append(MyCardConstants.FIELD_MYCARD_TRADE_NO);
		stringBuilder.append(")");
		stringBuilder.append(")");
		db.execSQL(stringBuilder.toString());
	}

	/**
	 * The table name is concatenated straight into SQL, so only a constant name should be passed.
	 */
	private void dropTable(SQLiteDatabase db, String tableName) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("DROP TABLE IF EXISTS ");
		stringBuilder.append(tableName);
		db.execSQL(stringBuilder.toString());
	}

	MyCardDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop before create is needed: the IF NOT EXISTS in createTable would otherwise keep the
		// old schema unchanged.
		if (newVersion > oldVersion) {
			dropTable(db, MyCardConstants.TABLE_NAME_INFO);
			createTable(db);
		}
	}

}
