/*
 * SQLite store for saved accounts: players holds one row per egls_account value, and last points
 * at the most recently used one. The constructor opens a writable database at once and keeps it
 * until close, and every query and write goes through that one handle. Cursors returned by the
 * query methods belong to the caller, who must close them.
 */
package com.norlavex.platform.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norlavex.platform.banner.PlayerInfo;

/**
 * 本地账号数据库：players 表保存登录过的账号，last 表记录上一次登录的账号
 * user_account、user_password、egls_account、extra_1、extra_2 保存的是编码后的值
 */
public class DatabaseManager {

    private static final String DATABASE_NAME = "egls_agp.db";
    private static final int DATABASE_VERSION = 1;

    private final SQLiteOpenHelper helper;
    private final SQLiteDatabase db;

    public DatabaseManager(Context context) {
        // The schema is version 1 and onUpgrade is empty, so raising DATABASE_VERSION would run
        // nothing and keep the existing tables.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE players (egls_account TEXT PRIMARY KEY, account_type TEXT, login_type TEXT,"
                        + " user_account TEXT, user_password TEXT, egls_uid TEXT, channel_uid TEXT, egls_token TEXT,"
                        + " channel_token TEXT, extra_1 TEXT, extra_2 TEXT, extra_3 TEXT)");
                db.execSQL("CREATE TABLE last (egls_account TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening here creates both tables on first use and does disk work on the calling thread.
        db = helper.getWritableDatabase();
    }

    /**
     * 上一次登录的账号
     */
    public Cursor queryJoined() {
        // The inner join returns the players row named in last; if that row was deleted, the
        // cursor is empty even though last still holds a value.
        return db.rawQuery("SELECT players.* FROM players JOIN last ON players.egls_account = last.egls_account", null);
    }

    /**
     * 保存过的 EGLS 账号
     */
    public Cursor queryPlayersByType() {
        // Filters on account_type "1", the value PlayerInfo.isEglsAccount tests for.
        return db.rawQuery("SELECT * FROM players WHERE account_type = ?", new String[]{"1"});
    }

    /**
     * 按某列的值查询账号
     */
    public Cursor queryPlayer(String column, String value) {
        // Only value is bound; column is placed into the SQL text, so it must be a real column
        // name chosen by code.
        return db.query("players", null, column + " = ?", new String[]{value}, null, null, null);
    }

    /**
     * 是否有上一次登录的账号
     */
    public boolean isLastHaveData() {
        Cursor cursor = queryJoined();
        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;
    }

    /**
     * 清空上一次登录的记录
     */
    public void clearLast() {
        db.delete("last", null, null);
    }

    /**
     * 记录上一次登录的账号
     */
    public void replaceLast(String eglsAccount) {
        // Clearing first keeps last at a single row, so the join matches at most one account.
        clearLast();
        ContentValues values = new ContentValues();
        values.put("egls_account", eglsAccount);
        db.insert("last", null, values);
    }

    public void deletePlayer(String column, String value) {
        db.delete("players", column + " = ?", new String[]{value});
    }

    /**
     * 保存账号（同一通行证账号只保留一行）
     */
    public void replacePlayer(PlayerInfo player) {
        ContentValues values = new ContentValues();
        values.put("egls_account", player.getEglsAccount());
        values.put("account_type", player.getAccountType());
        values.put("login_type", player.getUserLoginType());
        values.put("user_account", player.getUsername());
        values.put("user_password", player.getPassword());
        values.put("egls_uid", player.getUid());
        values.put("channel_uid", player.getChannelUid());
        values.put("egls_token", player.getAccountToken());
        values.put("channel_token", player.getChannelToken());
        values.put("extra_1", player.getBindMobile());
        values.put("extra_2", player.getBindEmail());
        values.put("extra_3", player.getNickname());
        // replace removes any row with the same egls_account key and inserts the new one, so
        // saving an account twice leaves one row with the newest values.
        db.replace("players", null, values);
    }

    /**
     * 更新某列等于给定值的账号
     */
    public void updatePlayer(ContentValues values, String column, String[] args) {
        // args must hold exactly one value for the single placeholder, and columns absent from
        // values keep their old contents.
        db.update("players", values, column + " = ?", args);
    }

    public void close() {
        helper.close();
    }
}
