/*
 * Stand-in for the ActiveAndroid ORM (not served): the base of a stored row. save() inserts the
 * row (or updates it once it has an id); delete() removes it.
 */
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {

	/** The row's Id; null until saved. */
	private Long id;

	public Model() {
	}

	void setId(long id) {
		this.id = id;
	}

	public final void save() {
		TableInfo info = TableInfo.get(getClass());
		SQLiteDatabase db = info.getDatabase();
		if (id == null) {
			long rowId = db.insert("\"" + info.getTableName() + "\"", null, info.toValues(this));
			if (rowId != -1) {
				id = rowId;
			}
		} else {
			db.update("\"" + info.getTableName() + "\"", info.toValues(this), TableInfo.ID + "=?",
					new String[] { id.toString() });
		}
	}

	public final void delete() {
		if (id == null) {
			return;
		}
		TableInfo info = TableInfo.get(getClass());
		info.getDatabase().delete("\"" + info.getTableName() + "\"", TableInfo.ID + "=?",
				new String[] { id.toString() });
		id = null;
	}
}
