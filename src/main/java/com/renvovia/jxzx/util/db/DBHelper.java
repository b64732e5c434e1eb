/*
 * Opens the local SQLite database jxzx.db at version 11 and creates the user-profile and
 * search-history tables when the database is first created.
 */
package com.renvovia.jxzx.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Raising this calls onUpgrade instead of onCreate, and onUpgrade as shown leaves existing
	 * tables unchanged.
	 */
	public static final int DATABASE_VERSION = 11;
	public static final String DATABASE_NAME = "jxzx.db";

	/**
	 * Every column except _id is NOT NULL, so each insert must supply all of them.
	 */
	public static final String USER_TABLE = "CREATE TABLE IF NOT EXISTS USER_TABLE(_id integer primary key autoincrement,"
			+ "userId text not null, fullname text not null, nickname text not null, "
			+ "province text not null, city text not null, area text not null, "
			+ "specialty text not null, about text not null, avatar text not null, "
			+ "category text not null, type text not null, phone_no text not null, "
			+ "id_no text not null,access_token text not null,expire_time text not null,exitstatus text not null,usegender text not null"
			+ ");";

	public static final String T_MOBILE_SEARCHLIST = "CREATE TABLE IF NOT EXISTS T_MOBILE_SEARCHLIST(id integer "
			+ "primary key autoincrement,keyworld text not null, userId text not null, searchtype text not null"
			+ ");";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 用户信息表
		db.execSQL(USER_TABLE);
		// IF NOT EXISTS makes running these statements again on an existing database harmless.
		db.execSQL(T_MOBILE_SEARCHLIST);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
