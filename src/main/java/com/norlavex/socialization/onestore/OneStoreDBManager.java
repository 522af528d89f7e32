/*
 * Binds IabDBManager's receipt operations to the database that OneStoreDBHelper opens for the
 * given context.
 */
package com.norlavex.socialization.onestore;

import android.content.Context;
import android.database.Cursor;

import com.norlavex.socialization.google.play.IabDBManager;

/**
 * The local receipt table over OneStoreDBHelper, with IabDBManager's operations.
 */
public class OneStoreDBManager extends IabDBManager {
    public OneStoreDBManager(Context context) {
        super(new OneStoreDBHelper(context));
    }

    /**
     * Returns the Cursor from tableSelectAll for the named table.
     */
    public Cursor tableSelect(String tableName) {
        return tableSelectAll(tableName);
    }
}
