/*
 * Stand-in for the ActiveAndroid ORM (not served): the table part of a Select or Delete query,
 * with an optional where clause whose values go to SQLite as bind arguments.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {

	private final TableInfo info;
	private final boolean delete;
	private String where;
	private final List<Object> whereArgs = new ArrayList<Object>();

	From(Class<? extends Model> table, boolean delete) {
		this.info = TableInfo.get(table);
		this.delete = delete;
	}

	/** Adds a condition such as "s_key=?"; each ? takes the next of args. Conditions are ANDed. */
	public From where(String clause, Object... args) {
		where = where == null ? clause : "(" + where + ") AND (" + clause + ")";
		if (args != null) {
			for (Object arg : args) {
				whereArgs.add(arg);
			}
		}
		return this;
	}

	/** A Select gives every matching row; a Delete deletes them and gives an empty list. */
	public <T extends Model> List<T> execute() {
		SQLiteDatabase db = info.getDatabase();
		List<T> rows = new ArrayList<T>();
		if (delete) {
			db.delete(table(), where, args());
			return rows;
		}
		Cursor cursor = db.query(table(), null, where, args(), null, null, null);
		try {
			while (cursor.moveToNext()) {
				rows.add(info.<T>load(cursor));
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	/** A Select gives the first matching row or null; a Delete deletes that row and gives null. */
	public <T extends Model> T executeSingle() {
		SQLiteDatabase db = info.getDatabase();
		Cursor cursor = db.query(table(), null, where, args(), null, null, null, "1");
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			if (delete) {
				long id = cursor.getLong(cursor.getColumnIndexOrThrow(TableInfo.ID));
				db.delete(table(), TableInfo.ID + "=?", new String[] { Long.toString(id) });
				return null;
			}
			return info.<T>load(cursor);
		} finally {
			cursor.close();
		}
	}

	private String table() {
		return "\"" + info.getTableName() + "\"";
	}

	private String[] args() {
		if (whereArgs.isEmpty()) {
			return null;
		}
		String[] args = new String[whereArgs.size()];
		for (int i = 0; i < args.length; i++) {
			Object arg = whereArgs.get(i);
			args[i] = arg == null ? null : arg.toString();
		}
		return args;
	}
}
