/*
 * Stores home-page banner images in the xiehuibanner table of telsavex.db, one row each of id,
 * image URL, title, outlink and local path. One shared instance works through a static
 * SQLiteDatabase that getInstance opens on its first call. For that reason getInstance must come
 * before any other method, including the static clearTable. saveSingleData calls hasExist first
 * and inserts only unseen ids, getSingleData maps every row to a XieHui, and rows go away by id or
 * all at once.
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
 * 首页轮播图数据库操作，表 xiehuibanner：id，image，title，outlink，localpath
 */
public class XieHuiImgSqlite {
	private static XieHuiImgSqlite instance = new XieHuiImgSqlite();
	private static SQLiteDatabase mDB;

	public static synchronized XieHuiImgSqlite getInstance(Context context) {
		if (mDB == null) {
			TelsavexSqliteOpenHelper helper = new TelsavexSqliteOpenHelper(context);
			// The database opened here is kept for the life of the process, so the context passed
			// to later calls is not used.
			mDB = helper.getWritableDatabase();
		}
		return instance;
	}

	/**
	 * 表中插入数据
	 */
	public void saveSingleData(String id, String image_Url, String title, String outlink,String localpath) {
		// 先判断表中是否存在此数据
		if (!hasExist(id)) {
			// Reached only for an id with no existing row. A repeat save of the same id keeps the
			// first title, outlink and paths.
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("image", image_Url);
			values.put("title", title);
			values.put("outlink", outlink);
			values.put("localpath", localpath);
			mDB.insert("xiehuibanner", null, values);
		}
	}
	
	/**
	 * 删除表中的数据
	 */
	public static void clearTable() {
		mDB.execSQL("DELETE FROM xiehuibanner");
	}

	/**
	 * 判断此id在表中是否存在
	 * 
	 * @param id
	 * @return
	 */
	public boolean hasExist(String id) {
		Cursor cursor = mDB.query("xiehuibanner", null, "id = ?", new String[] { id },
				null, null, null);
		if (cursor == null) {
			return false;
		} else {
			// The cursor is closed as soon as the count is read. Any count above zero answers
			// true, so 2 duplicate rows give the same result as 1.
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
		String sql = "delete from xiehuibanner where id=?";
		mDB.execSQL(sql, new Object[] { id });
	}

	/**
	 * 获取表中所有数据
	 *
	 * @return
	 */
	public List<XieHui> getSingleData() {
		Cursor cursor = mDB.query("xiehuibanner", null, null, null, null, null, null);
		List<XieHui> data = new ArrayList<XieHui>();
		XieHui xh;
		String id, image,title,outlink,localpath;
		// No ORDER BY is given, so the list follows the order the query returns, and an empty
		// table yields an empty list.
		while (cursor.moveToNext()) {
			id = cursor.getString(cursor.getColumnIndex("id"));
			image = cursor.getString(cursor.getColumnIndex("image"));
			title = cursor.getString(cursor.getColumnIndex("title"));
			outlink = cursor.getString(cursor.getColumnIndex("outlink"));
			localpath = cursor.getString(cursor.getColumnIndex("localpath"));
			xh = new XieHui();
			xh.setId(id);
			xh.setImage_url(image);
			xh.setTitle(title);
			xh.setOutlink(outlink);
			xh.setLocalpath(localpath);
			data.add(xh);
		}
		cursor.close();
		return data;
	}
}
