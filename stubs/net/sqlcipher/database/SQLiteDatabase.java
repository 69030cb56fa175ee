/*
 * Stand-in for net.sqlcipher.database.SQLiteDatabase from SQLCipher for Android
 * (net.zetetic:android-database-sqlcipher), whose native libraries load only on Android devices.
 * It hands every call on to android.database.sqlite.SQLiteDatabase (the platform's SQLite, which
 * Robolectric runs for real). It does NOT encrypt: the database file is plain SQLite.
 * Only the members QcalcDatabase and EvbeNexApp call are here.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

import net.sqlcipher.Cursor;

public class SQLiteDatabase {

	private final android.database.sqlite.SQLiteDatabase mDb;

	SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		mDb = db;
	}

	/**
	 * SQLCipher loads its native libraries here. The platform SQLite needs nothing loaded.
	 */
	public static void loadLibs(Context context) {
	}

	public void execSQL(String sql) {
		mDb.execSQL(sql);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return mDb.insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return mDb.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return mDb.delete(table, whereClause, whereArgs);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return new PlatformCursor(mDb.rawQuery(sql, selectionArgs));
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return new PlatformCursor(mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
	}

	public void close() {
		mDb.close();
	}

	/**
	 * A platform cursor seen as a net.sqlcipher.Cursor.
	 */
	private static class PlatformCursor extends CursorWrapper implements Cursor {
		PlatformCursor(android.database.Cursor cursor) {
			super(cursor);
		}
	}
}
