/*
 * Keeps the locally saved login in the users table and a history of user names in the login log.
 * The database and cursor are fields shared by all methods, and each method assigns them before
 * use. insertUser first calls deleteUser to empty the users table, then inserts the new row, then
 * calls addLoginLog. addLoginLog removes any older log entry for that name and adds a new one, so
 * the highest lid marks the latest login.
 */
package com.telbevio.xpshop.SqliteHelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telbevio.xpshop.entity_new.MoUser;

import java.util.ArrayList;
import java.util.List;

public class OperateUser {
	DataBaseHelper helper = null;
	/**
	 * deleteUser and addLoginLog reassign and close this, so insertUser fetches the database again
	 * after calling deleteUser.
	 */
	SQLiteDatabase db = null;
	Cursor cursor = null;

	public OperateUser(DataBaseHelper helper) {
		this.helper = helper;
	}

	/****
	 * 获取本地保存的用户信息
	 * 
	 * @return
	 */
	public MoUser selectUserByName() {
		// Stays null when the table is empty; with several rows, the last one read wins.
		MoUser user = null;
		try {

			db = helper.getReadableDatabase();

			String[] columns = { DataBaseHelper.USER_ID1,
					DataBaseHelper.USER_NAME, DataBaseHelper.USER_PASS };

			cursor = db.query(DataBaseHelper.USER_TABLE, columns, null, null,
					null, null, null);
			cursor.moveToFirst();
			while (cursor != null && !cursor.isAfterLast()) {
				user = new MoUser();
				String userName = cursor.getString(cursor
						.getColumnIndex(DataBaseHelper.USER_NAME));
				String password = cursor.getString(cursor
						.getColumnIndex(DataBaseHelper.USER_PASS));

				// Index 0 is userId because it comes first in the columns array.
				user.setUserId(cursor.getInt(0));
				user.setUserName(userName);
				user.setPassword(password);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return user;
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return user;
	}
	
	
	public long deleteUser() {
		// Returns 1 once every row of users is deleted, or 0 if the statement throws.
		long ret=0;
		String sql;
		try {
			db = helper.getWritableDatabase();
			sql = "delete from " + DataBaseHelper.USER_TABLE;
			db.execSQL(sql);
			ret=1;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return ret;
	}
	

	/*****
	 * 登录成功的时候添加数据库
	 * 
	 * @param userid
	 * @param username
	 * @param password
	 * @return
	 */
	public long insertUser(int userid, String username, String password) {
		long ret = 0;
		// 先清空本地里面的用户 再添加用户。
		
		try {
			// Emptying the table first means only the newest login is kept.
			deleteUser();
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DataBaseHelper.USER_ID1, userid);
			values.put(DataBaseHelper.USER_NAME, username);
			values.put(DataBaseHelper.USER_PASS, password);
			// insert returns the new row id, or -1 when it fails without throwing; that value is
			// returned as is.
			ret = db.insert(DataBaseHelper.USER_TABLE, null, values);
			addLoginLog(username);
		} catch (Exception e) {
			e.printStackTrace();
			return ret;
		} finally {
			db.close();
		}
		return ret;
	}
	
	private void addLoginLog(String username){
		try {
			db = helper.getWritableDatabase();
			db = helper.getWritableDatabase();
			String sql;
			// Deleting the name before inserting keeps each user name in the log once; the new row
			// gets a higher lid, which moves that name to the front of getLoginLogUsers.
			sql = "delete from " + DataBaseHelper.LOGIN_LOG+" where "+DataBaseHelper.USER_NAME+"=?";
			db.execSQL(sql, new Object[] { username });
			ContentValues values = new ContentValues();
			values.put(DataBaseHelper.USER_NAME, username);
			db.insert(DataBaseHelper.LOGIN_LOG, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		
	}
	
	
	/*****
	 * 获取登陆过的用户名
	 * 
	 * @return
	 */
	public List<String> getLoginLogUsers() {
		String user = null;
		List<String> listUser=new ArrayList<String>();
		try {

			db = helper.getReadableDatabase();

			String[] columns = { DataBaseHelper.USER_NAME};

			// Ordered by lid descending, so the latest login comes first; an empty log gives an
			// empty list, not null.
			cursor = db.query(DataBaseHelper.LOGIN_LOG, columns, null, null,
					null, null, "lid desc");
			cursor.moveToFirst();
			while (cursor != null && !cursor.isAfterLast()) {
				user = cursor.getString(cursor.getColumnIndex(DataBaseHelper.USER_NAME));
				// 每取出一个登陆用户名，加入到list中
				listUser.add(user);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return listUser;
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return listUser;
	}
	
	
	/****
	 * 根据用户名 查询用户信息
	 * @param username
	 * @return
	 */
	public boolean isExitUser(String username) {
		boolean flag=false;
		try {

			db = helper.getReadableDatabase();
			
			String[] columns = { DataBaseHelper.USER_NAME,
					DataBaseHelper.USER_PASS };

			// Only the users table is searched, and it holds the saved login, so this tells
			// whether username is the stored user, not whether that name ever logged in.
			cursor = db.query(DataBaseHelper.USER_TABLE, columns, 
					DataBaseHelper.USER_NAME + "=?", new String[] { username },
					null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
		         flag=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return flag;
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return flag;
	}
	
}
