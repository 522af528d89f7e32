package com.norlavex.socialization.onestore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The local receipt table over OneStoreDBHelper, in the pattern of IabDBManager.
 */
public class OneStoreDBManager {
    private OneStoreDBHelper helper;
    private SQLiteDatabase db;

    public OneStoreDBManager(Context context) {
        helper = new OneStoreDBHelper(context);
        db = helper.getWritableDatabase();
    }

    public void closeDB() {
        if (null != db) {
            db.close();
        }
    }

    public void tableReplace(String tableName, String nullColumnHack, ContentValues values) {
        if (null != db) {
            db.beginTransaction();
            try {
                db.replace(tableName, nullColumnHack, values);
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
            }
        }
    }

    public void tableDelete(String tableName, String whereClause, String[] whereArgs) {
        if (null != db) {
            db.beginTransaction();
            try {
                db.delete(tableName, whereClause, whereArgs);
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * The caller owns the returned Cursor and must close it.
     */
    public Cursor tableSelect(String tableName) {
        return db.query(tableName, null, null, null, null, null, null);
    }
}
