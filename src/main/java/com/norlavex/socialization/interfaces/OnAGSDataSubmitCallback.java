/*
 * Callback contract taking an integer status and a ContentValues payload, which callers may pass
 * as null.
 */
package com.norlavex.socialization.interfaces;

import android.content.ContentValues;

public interface OnAGSDataSubmitCallback {
	public void onDataSubmit(int status, ContentValues contentValues);
}
