/*
 * Holds one writable SQLite connection, opened at construction, and runs insert, replace, delete
 * and select calls on a named table through it. Each write runs in its own transaction and is
 * skipped if db is null. The select methods return cursors that the caller must close, and closeDB
 * should come last.
 */
package com.norlavex.socialization.google.play;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class IabDBManager {
    private SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public IabDBManager(Context context)  {
        this(new IabDBHelper(context));
    }

    /** The same table operations over another receipt database (MyCard, OneStore). */
    protected IabDBManager(SQLiteOpenHelper helper) {
        this.helper = helper;
        // Opening here runs the helper's onCreate or onUpgrade before any table call is made.
        db = helper.getWritableDatabase();
    }

    public void closeDB() {
        if (null != db) {
            db.close();
        }
    }

    public void tableInsert(String tableName, String nullColumnHack, ContentValues values) {
        if (null != db) {
            db.beginTransaction();
            try {
                // insert signals failures such as a duplicate key by returning -1 instead of
                // throwing.
                db.insert(tableName, nullColumnHack, values);
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
            }
        }
    }

    public void tableReplace(String tableName, String nullColumnHack, ContentValues values) {
        if (null != db) {
            db.beginTransaction();
            try {
                // replace removes any row with the same primary key first, so it acts as an
                // upsert.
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

    public Cursor tableSelectAll(String tableName) {
        // An empty table yields a cursor with zero rows, not null.
        return db.rawQuery("SELECT * FROM " + tableName, null);
    }

    public Cursor developerPayloadSelect(String tableName, String developerPayload) {
        // In the table IabDBHelper creates, extra_1 is the primary key, so this matches at most
        // one row.
        return db.query(tableName, null, "extra_1=?", new String[] { developerPayload }, null, null, null);
    }
}
