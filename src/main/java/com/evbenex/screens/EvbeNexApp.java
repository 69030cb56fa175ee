/*
 * Loads SQLCipher's native libraries when the application process starts, before any activity can
 * run.
 */
package com.evbenex.screens;

import android.app.Application;

import net.sqlcipher.database.SQLiteDatabase;

public class EvbeNexApp extends Application {
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		SQLiteDatabase.loadLibs(getApplicationContext());
	}

}
