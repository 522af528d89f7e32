package com.norlavex.socialization.mycard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The local receipt table over MyCardDBHelper, in the pattern of IabDBManager.
 */
public class MyCardDBManager {
    private MyCardDBHelper helper;
    private SQLiteDatabase db;

    public MyCardDBManager(Context context) {
        helper = new MyCardDBHelper(context);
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
