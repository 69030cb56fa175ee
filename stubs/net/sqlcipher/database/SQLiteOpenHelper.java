/*
 * Stand-in for net.sqlcipher.database.SQLiteOpenHelper from SQLCipher for Android
 * (net.zetetic:android-database-sqlcipher), whose native libraries load only on Android devices.
 * It hands on to android.database.sqlite.SQLiteOpenHelper (the platform's SQLite, which Robolectric
 * runs for real) and passes the platform database to onCreate/onUpgrade wrapped in the stand-in
 * SQLiteDatabase. It does NOT encrypt: the password is accepted and ignored, the file is plain SQLite
 * under the app's databases folder. Only the members QcalcDatabase calls are here.
 */
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

	private final android.database.sqlite.SQLiteOpenHelper mHelper;

	public SQLiteOpenHelper(Context context, String name,
			android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version) {
		mHelper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
			@Override
			public void onCreate(android.database.sqlite.SQLiteDatabase db) {
				SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
			}

			@Override
			public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
				SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
			}
		};
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	/**
	 * The password would key SQLCipher; the platform SQLite is not encrypted, so it is not used.
	 */
	public synchronized SQLiteDatabase getWritableDatabase(String password) {
		return new SQLiteDatabase(mHelper.getWritableDatabase());
	}

	public synchronized void close() {
		mHelper.close();
	}
}
