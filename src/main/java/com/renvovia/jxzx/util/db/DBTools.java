/*
 * Gives the app one shared way into its SQLite database. init builds the single DBHelper. Each
 * query, insert, update and delete opens a readable or writable database from that helper per
 * call, and rethrows android.database.SQLException as the checked DBException. getInstance returns
 * null until init has run, and calling init again replaces the instance and its helper.
 */
package com.renvovia.jxzx.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

// DBHelper 的单例封装，SQL 失败转为 DBException
public class DBTools {
	private static DBTools instance;
	private final DBHelper helper;

	private DBTools(Context context) {
		helper = new DBHelper(context);
	}

	public static void init(Context context) {
		instance = new DBTools(context);
	}

	public static DBTools getInstance() {
		return instance;
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) throws DBException {
		try {
			// The Cursor comes back open, and the caller owns it and must close it.
			return helper.getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		} catch (SQLException e) {
			throw new DBException(e);
		}
	}

	public long insertRecord(String table, ContentValues values) throws DBException {
		try {
			// insertOrThrow raises SQLException on a failed insert, such as a constraint
			// violation, instead of returning -1, so the failure surfaces here as DBException.
			return helper.getWritableDatabase().insertOrThrow(table, null, values);
		} catch (SQLException e) {
			throw new DBException(e);
		}
	}

	public int updateRecord(String table, ContentValues values, String whereClause, String[] whereArgs) throws DBException {
		try {
			// Returns the number of rows changed; a null whereClause updates every row in the
			// table.
			return helper.getWritableDatabase().update(table, values, whereClause, whereArgs);
		} catch (SQLException e) {
			throw new DBException(e);
		}
	}

	public int delRecord(String table, String whereClause, String[] whereArgs) throws DBException {
		try {
			return helper.getWritableDatabase().delete(table, whereClause, whereArgs);
		} catch (SQLException e) {
			throw new DBException(e);
		}
	}
}
