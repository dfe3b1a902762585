/*
 * Stores start-up images in the Start table of telsavex.db, one row each of id, image URL and
 * local path. A single shared instance works through one static SQLiteDatabase, which getInstance
 * opens on its first call. For that reason getInstance must run before any other method, including
 * the static clearTable. Rows are added only for ids not already present, read back as XieHui
 * objects, and removed by id or all at once.
 */
package com.telsavex.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telsavex.app.bean.XieHui;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动广告图数据库操作，表 Start：id，image，localpath
 */
public class StartImgSqlite {
	private static StartImgSqlite instance = new StartImgSqlite();
	private static SQLiteDatabase mDB;

	public static synchronized StartImgSqlite getInstance(Context context) {
		if (mDB == null) {
			TelsavexSqliteOpenHelper helper = new TelsavexSqliteOpenHelper(context);
			// The database opened here is kept for the life of the process and shared by all
			// callers, so the context passed to later calls is not used.
			mDB = helper.getWritableDatabase();
		}
		return instance;
	}

	/**
	 * 表中插入数据
	 */
	public void saveSingleData(String id, String image_Url, String localpath) {
		// 先判断表中是否存在此数据
		if (!hasExist(id)) {
			// Reached only when hasExist found no row with this id. Saving the same id again
			// therefore keeps the first image and localpath.
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("image", image_Url);
			values.put("localpath", localpath);
			mDB.insert("Start", null, values);
		}
	}
	
	/**
	 * 删除表中的数据
	 */
	public static void clearTable() {
		mDB.execSQL("DELETE FROM Start");
	}

	/**
	 * 判断此id在表中是否存在
	 * 
	 * @param id
	 * @return
	 */
	public boolean hasExist(String id) {
		Cursor cursor = mDB.query("Start", null, "id = ?", new String[] { id },
				null, null, null);
		if (cursor == null) {
			return false;
		} else {
			int count = cursor.getCount();
			cursor.close();
			if (count > 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 按id删除数据
	 * 
	 * @param id
	 */
	public void deleteLineById(String id) {
		String sql = "delete from Start where id=?";
		mDB.execSQL(sql, new Object[] { id });
	}

	/**
	 * 获取表中所有数据
	 *
	 * @return
	 */
	public List<XieHui> getSingleData() {
		Cursor cursor = mDB.query("Start", null, null, null, null, null, null);
		List<XieHui> data = new ArrayList<XieHui>();
		XieHui xh;
		String id, image,localpath;
		// An empty table gives an empty list, not null.
		while (cursor.moveToNext()) {
			id = cursor.getString(cursor.getColumnIndex("id"));
			image = cursor.getString(cursor.getColumnIndex("image"));
			localpath = cursor.getString(cursor.getColumnIndex("localpath"));
			xh = new XieHui();
			xh.setId(id);
			xh.setImage_url(image);
			xh.setLocalpath(localpath);
			data.add(xh);
		}
		cursor.close();
		return data;
	}
}
