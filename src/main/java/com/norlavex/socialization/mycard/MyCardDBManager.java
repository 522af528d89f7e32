/*
 * Binds IabDBManager's receipt operations to the database that MyCardDBHelper opens for the given
 * context.
 */
package com.norlavex.socialization.mycard;

import android.content.Context;
import android.database.Cursor;

import com.norlavex.socialization.google.play.IabDBManager;

/**
 * The local receipt table over MyCardDBHelper, with IabDBManager's operations.
 */
public class MyCardDBManager extends IabDBManager {
    public MyCardDBManager(Context context) {
        super(new MyCardDBHelper(context));
    }

    /**
     * Returns the Cursor from tableSelectAll for the named table.
     */
    public Cursor tableSelect(String tableName) {
        return tableSelectAll(tableName);
    }
}
