package com.norlavex.socialization.interfaces;

import android.content.ContentValues;

public abstract interface OnAGSDataSubmitCallback {
	public abstract void onDataSubmit(int status, ContentValues contentValues);
}
