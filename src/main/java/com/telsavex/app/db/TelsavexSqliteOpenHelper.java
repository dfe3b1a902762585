/*
 * Opens telsavex.db at schema version 3. On a fresh install it creates four tables of VARCHAR
 * columns, and on an upgrade from version 1 it adds the Start and xiehuibanner tables.
 * StartImgSqlite and XieHuiImgSqlite get their writable database through this helper.
 */
package com.telsavex.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TelsavexSqliteOpenHelper extends SQLiteOpenHelper{
	// 上下文
	Context mcontext;

	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public TelsavexSqliteOpenHelper(Context context) {
		// Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database,
		// passing the old and new versions.
		super(context, "telsavex.db", null, 3);
		mcontext = context;
	}

	/**
	 * 创建数据库
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 钓场广告轮播图数据库: id，image
		String DiaoChangAdvertiser = "CREATE TABLE [diaochang] ([id] VARCHAR, [image] VARCHAR);";

		// 钓具广告轮播图数据库:id，image
		String DiaoJuAdvertiser = "CREATE TABLE [diaoju] ( [id] VARCHAR,  [image] VARCHAR);";
		
		// 启动广告轮播图数据库:id,image,localpath
		String startimgAdvertiser = "CREATE TABLE [Start] ( [id] VARCHAR,  [image] VARCHAR,  [localpath] VARCHAR);";
		
		// 首页轮播图数据库:id,image,title,outlink,localpath
		String xiehuibannerAdvertiser = "CREATE TABLE [xiehuibanner] ( [id] VARCHAR,  [image] VARCHAR,  [title] VARCHAR,  [outlink] VARCHAR,  [localpath] VARCHAR);";

		// None of the tables declares a key or uniqueness, so duplicate ids are kept out only by
		// the hasExist checks in the table classes.
		db.execSQL(DiaoChangAdvertiser);
		db.execSQL(DiaoJuAdvertiser);
		db.execSQL(startimgAdvertiser);
		db.execSQL(xiehuibannerAdvertiser);
	}

	/**
	 * 版本升级时，更新数据库
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the exact pair 1 to 3 matches this test; any other pair of versions leaves the
		// schema unchanged here.
		if (oldVersion == 1 && newVersion == 3) {
			//添加启动轮播图，首页轮播图两张数据库表
			String startimgAdvertiser = "CREATE TABLE [Start] ( [id] VARCHAR,  [image] VARCHAR,  [localpath] VARCHAR);";
			String xiehuibannerAdvertiser = "CREATE TABLE [xiehuibanner] ( [id] VARCHAR,  [image] VARCHAR,  [title] VARCHAR,  [outlink] VARCHAR,  [localpath] VARCHAR);";
			db.execSQL(startimgAdvertiser);
			db.execSQL(xiehuibannerAdvertiser);
		}
	}

}
