/*
 * Stand-in for net.sqlcipher.Cursor from SQLCipher for Android (net.zetetic:android-database-sqlcipher),
 * whose native libraries load only on Android devices. Here it is the plain android.database.Cursor:
 * the stand-in SQLiteDatabase hands back cursors from android.database.sqlite, which is not encrypted.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
