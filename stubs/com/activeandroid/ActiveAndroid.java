/*
 * Stand-in for the ActiveAndroid ORM (not served): opens the SQLite database ("Application.db")
 * that the Model rows are stored in. Each table is created the first time its Model class is used.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

	private static final String DATABASE_NAME = "Application.db";

	private static SQLiteOpenHelper helper;
	private static final Set<String> createdTables = new HashSet<String>();

	private ActiveAndroid() {
	}

	/** Opens the database of this context's application, closing one opened before. */
	public static synchronized void initialize(Context context) {
		if (helper != null) {
			helper.close();
		}
		createdTables.clear();
		helper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** The database, with the table of info created in it. */
	static synchronized SQLiteDatabase open(TableInfo info) {
		if (helper == null) {
			throw new IllegalStateException("ActiveAndroid.initialize was not called");
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		if (createdTables.add(info.getTableName())) {
			db.execSQL(info.createTableSql());
		}
		return db;
	}
}
