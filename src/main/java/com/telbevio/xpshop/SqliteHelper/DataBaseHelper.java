/*
 * Defines the local SQLite schema for the shop: a cart table keyed by user id and goods id, a
 * users table holding the saved login, a browse history table and a login log of user names. The
 * Operate classes read the table and column name constants from here, so their queries match the
 * created columns. onCreate builds all four tables for a new install, while onUpgrade adds only
 * the tables added after version 1, so an existing database keeps its rows.
 */
package com.telbevio.xpshop.SqliteHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/*****
 * 数据库 帮助类 定义数据表和字段
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open; a jump from 1 to
	 * 3 runs both upgrade steps.
	 */
	public static final int DATABASE_VERSION = 3;

	// 数据库名称
	public static final String DATABASE_NAME = "hzwlcm.db";

	// shoppingcar 表格 相关字段
	public static final String DATABASE_TABLE = "shoppingcar";
	/**
	 * The cart queries in OperateShoppingCar build their where clauses from these names, so
	 * renaming one changes both the schema and every query.
	 */
	public static final String PRODUCT_NAME = "productName";
	public static final String PRODUCT_NO = "productNo";
	public static final String PRODUCT_PRICE = "productPrice";
	public static final String PRODUCT_NUM = "productNum";
	public static final String PRODUCT_IMG = "productImg";
	public static final String PRODUCT_GOODSID = "GoodsId";

	public static final String ID = "id";
	/**
	 * The same uid column name is used in both the cart table and the browse table.
	 */
	public static final String USER_ID = "uid";

	// users 表格相关字段
	public static final String USER_TABLE = "users";
	public static final String USER_ID1 = "userId";
	public static final String USER_NAME = "userName";
	public static final String USER_PASS = "userPass";

	// 最近浏览 表格相关字段
	public static final String BROWSER_PRODUCT = "browserProduct";
	/**
	 * Same text as PRODUCT_NO, so the cart and browse tables share a productNo column name.
	 */
	public static final String BROWSER_PRODUCT_NO = "productNo";

	// 登录 日志 用来存储登录过的用户名。
	public static final String LOGIN_LOG = "LoginLog";

	public DataBaseHelper(Context context) {

		// The database file is opened or created only on the first getReadableDatabase or
		// getWritableDatabase call, not here.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		Log.i("CrateDB", "success!");
	}

	// 创建数据库 表格
	@Override
	public void onCreate(SQLiteDatabase db) {
		// No unique constraint covers uid plus GoodsId; insertCar instead updates the existing row
		// when countInCar finds one.
		String sql = "CREATE TABLE " + DATABASE_TABLE
				+ "( id Integer primary key," + USER_ID + " Integer not null,"
				+ PRODUCT_NAME + " text not null," + PRODUCT_NO
				+ " text not null," + PRODUCT_IMG + " text not null,"
				+ PRODUCT_PRICE + " float not null," + PRODUCT_NUM
				+ " Integer not null ," + PRODUCT_GOODSID + " Integer not null );";

		// No primary key here; OperateUser.insertUser deletes all rows before inserting, so the
		// table normally holds one saved user.
		String sql1 = "CREATE TABLE " + USER_TABLE + "(" + USER_ID1
				+ " Integer not null," + USER_NAME + " text not null,"
				+ USER_PASS + " text not null )";

		// bid is an integer primary key, so it is assigned on insert and its order gives the order
		// in which products were viewed.
		String sql2 = "CREATE TABLE " + BROWSER_PRODUCT
				+ "(bid Integer primary key," + USER_ID + " Integer not null,"
				+ BROWSER_PRODUCT_NO + " text not null)";
		
		// getLoginLogUsers sorts by lid descending to list the latest login first.
		String sql3="CREATE TABLE "+LOGIN_LOG +"(lid Integer primary key,"+ USER_NAME+" text not null)";
		db.execSQL(sql3);
		  
		Log.i("CrateTable", sql);
		db.execSQL(sql);
		db.execSQL(sql1);
		db.execSQL(sql2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version 1 database has no browse table; reusing the DDL from onCreate makes upgraded
		// and new databases alike.
		if (oldVersion < 2 && newVersion >= 2) {
			String sql2 = "CREATE TABLE " + BROWSER_PRODUCT
					+ "(bid Integer primary key," + USER_ID + " Integer not null,"
					+ BROWSER_PRODUCT_NO + " text not null)";
			db.execSQL(sql2);
		}
		
		// Adds the login log to any database older than version 3.
		if (oldVersion<3&&newVersion==3) {
			String sql="CREATE TABLE "+LOGIN_LOG +"(lid Integer primary key,"+ USER_NAME+" text not null)";
			db.execSQL(sql);
		}
	}

}
