/*
 * Records the products the logged-in user has viewed in browserProduct and trims each user's list
 * back to ten rows, ordered by bid. It builds its own DataBaseHelper and reads the user id from
 * LoginManage on each call. addProduct removes any earlier entry for the same product, then
 * inserts a new row so that product becomes the newest, and deletes the oldest row when the count
 * goes above ten. getBrowseProducts returns the product numbers newest first as one
 * comma-separated string.
 */
package com.telbevio.xpshop.SqliteHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telbevio.xpshop.util.LoginManage;

public class OperaterBrowseProduct {
	DataBaseHelper helper = null;
	SQLiteDatabase db = null;
	public OperaterBrowseProduct(Context context){
		helper=new DataBaseHelper(context);
	}
	
	public boolean addProduct(String productNo){
		boolean state=false;
		long ret = 0;
		// With no logged-in user nothing is recorded and false is returned.
		if(LoginManage.isLogin()==false)
			return false;
		
		int userId=LoginManage.getId();
		try {
			// Removing an earlier row first keeps a revisited product from appearing twice and
			// moves it to the newest position.
			deleteProductById(productNo);
			db = helper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put(DataBaseHelper.BROWSER_PRODUCT_NO, productNo);
			values.put(DataBaseHelper.USER_ID, userId);
			
			ret = db.insert(DataBaseHelper.BROWSER_PRODUCT, null, values);
			// Counted on the already open db after the insert; an eleventh row gives 11 and
			// triggers one delete.
			long count=getBrowseProductCount(db);
			// 超过 10 条时删除最早的一条
			if(count>10){
				// The subquery picks this user's smallest bid, which is the oldest view, so one
				// row is removed for each product added.
				String sql = "delete from " + DataBaseHelper.BROWSER_PRODUCT+" where bid in (select bid from "+DataBaseHelper.BROWSER_PRODUCT+" where uid="+userId+" order by bid limit 1 offset 0) and uid="+userId;
				db.execSQL(sql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		// Only the insert's row id decides the result; a failed trim still returns true.
		if(ret>0)
			state=true;
		return state;	
	}
	
	private long getBrowseProductCount(SQLiteDatabase sqlDB)
	{
		long count=0;
		Cursor cursor=null;
		try
		{
			int useId=LoginManage.getId();
			// count(bid) always yields one row, so moveToFirst succeeds even for a user with no
			// entries, giving 0.
			cursor = sqlDB.rawQuery("select count(bid) from " + DataBaseHelper.BROWSER_PRODUCT+" where "+DataBaseHelper.USER_ID+"="+useId, new String [] {});
			if (cursor.moveToFirst())
			{
			    count = cursor.getLong(0);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			cursor.close();
		}
		return count;

	}
	
	/****
	 * 获取最近浏览产品
	 * @return
	 */
	public String getBrowseProducts(){
		StringBuilder  sb=new StringBuilder();
		Cursor cursor = null;
		try {
			int useId=LoginManage.getId();
			db = helper.getReadableDatabase();
			
			// bid descending lists the latest view first: views of A, B, C return "C,B,A", and no
			// rows give an empty string.
			String sql="select "+DataBaseHelper.BROWSER_PRODUCT_NO+",bid from " + DataBaseHelper.BROWSER_PRODUCT+" where "+DataBaseHelper.USER_ID+" ="+useId +" order by bid desc";
			cursor = db.rawQuery(sql,
					new String[]{});
			cursor.moveToFirst();
			while (cursor != null && !cursor.isAfterLast()) {
				if(sb.length()>0)
					sb.append(",");
				String productno = cursor.getString(cursor.getColumnIndex(DataBaseHelper.BROWSER_PRODUCT_NO));
				sb.append(productno);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return sb.toString();
	}
	
	public boolean deleteProductAll(){
		long ret = 0;
		try {
			db = helper.getWritableDatabase();
			int useId=LoginManage.getId();
			String sql = "delete from " + DataBaseHelper.BROWSER_PRODUCT+" where "+DataBaseHelper.USER_ID+" ="+useId;
			db.execSQL(sql);
			ret=1;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return ret>0;	
	}
	

	public boolean deleteProductById(String productNo){
		long ret = 0;
		try {
			db = helper.getWritableDatabase();
			int useId=LoginManage.getId();
			// Removes only this user's row with that product number, with productNo bound as an
			// argument.
			String sql = "delete from " + DataBaseHelper.BROWSER_PRODUCT+" where "+DataBaseHelper.BROWSER_PRODUCT_NO+"=? and "+DataBaseHelper.USER_ID+" ="+useId;
			db.execSQL(sql, new Object[] { productNo });
			ret=1;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return ret>0;	
	}
}
