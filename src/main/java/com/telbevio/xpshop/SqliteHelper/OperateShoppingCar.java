/*
 * Stores each user's shopping cart in the shoppingcar table and rebuilds it as a ShoppingCar
 * entity. Each method opens a database through the shared DataBaseHelper and closes it in finally,
 * so no connection is held between calls. Rows are scoped by uid. insertCar first asks countInCar
 * for the stored quantity of a goods id, then either adds to that row or inserts a new one.
 * getShoppingCar and countByUid sum quantities across the user's rows. Write methods report 1 for
 * success and 0 when an exception is caught.
 */
package com.telbevio.xpshop.SqliteHelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telbevio.xpshop.entity_new.MoProduct;
import com.telbevio.xpshop.entity_new.ProductItems;
import com.telbevio.xpshop.entity_new.ShoppingCar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/****
 * 处理 提交到 数据库 购物车 中的 数据 说明 购物车中 用户 id，自动生成的id 为当前 有效的 id。
 * 
 */
public class OperateShoppingCar {
	/**
	 * Supplied by the caller; each method asks it for a database and closes what it opened.
	 */
	DataBaseHelper helper = null;

	public OperateShoppingCar(DataBaseHelper helper) {
		this.helper = helper;
	}

	/**
	 * 添加商品信息到 数据库 购物车，已有的商品则累加数量。
	 * 
	 * @param productItems
	 * @param uid
	 * @return 1 成功  0 失败
	 */
	public int insertCar(ProductItems productItems, int uid) {
		SQLiteDatabase sqlDB = null;
		int ret = 1;
		// Called before getWritableDatabase: the helper hands out one cached database, and
		// countInCar closes it when done, so calling it later would close the connection used
		// below.
		int inCarCount= countInCar(productItems.getGoodsId(), uid);
		try {
			sqlDB = helper.getWritableDatabase();

			if (inCarCount>0) {//修改
				ContentValues cv = new ContentValues();
				// Example: 2 already in the cart plus a count of 3 stores 5.
				cv.put(DataBaseHelper.PRODUCT_NUM, productItems.getCount()+inCarCount);//把产品数量 设置为 这么多
				// Matches the same uid and GoodsId pair that countInCar looked up.
				String where="uid="+uid+" and "+DataBaseHelper.PRODUCT_GOODSID+"='"+productItems.getGoodsId()+"'";
				sqlDB.update(DataBaseHelper.DATABASE_TABLE, cv,where,null );
			} else {//添加
				// Single quotes are doubled so that a name containing an apostrophe still forms a
				// valid SQL string literal; price, count and goods id are numeric and go in
				// unquoted.
				String productName = productItems.getProduct()
						.getProductName().replace("'", "''");
				String productNo = String.valueOf(productItems.getProduct()
						.getProductNo()).replace("'", "''");
				String productImg = String.valueOf(productItems.getProduct()
						.getProductImgs()).replace("'", "''");
				String sql = "insert into shoppingcar"
						+ "(uid,productName,productNo,productImg,productPrice,productNum,GoodsId) "
						+ "VALUES('" + uid + "','" + productName + "','"
						+ productNo + "','"
						+ productImg + "',"
						+ productItems.getProduct().getProductPrice()+","
						+ productItems.getCount()+","
						+productItems.getGoodsId()+")";
				sqlDB.execSQL(sql);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Failure of the update or insert gives 0; a failed countInCar already returned 0, so
			// that case lands in the insert branch.
			ret = 0;//操作失败
		} finally {
			if(sqlDB!=null)
				sqlDB.close();
		}
		return ret;
	}
	
	/****
	 * 根据商品id 判断 购物车数据库里面是否 已经有这个 产品
	 * @param GoodsId
	 * @param uid
	 * @return 已有的数量，没有则为 0
	 */
	protected int countInCar(long GoodsId, int uid) {
		// Returns the quantity stored for this uid and goods id. If several rows match, the loop
		// keeps the last row's quantity; no match or an error gives 0.
		int count = 0;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			String[] columns = { DataBaseHelper.USER_ID,
					DataBaseHelper.PRODUCT_NAME, DataBaseHelper.PRODUCT_NO,
					DataBaseHelper.PRODUCT_IMG, DataBaseHelper.PRODUCT_NUM,
					DataBaseHelper.PRODUCT_PRICE };
			
			// The goods id is compared as quoted text; SQLite's integer affinity on the GoodsId
			// column converts it before comparing.
			cursor = db.query(DataBaseHelper.DATABASE_TABLE, columns,
					DataBaseHelper.USER_ID + "=" + uid+" and "+DataBaseHelper.PRODUCT_GOODSID + "='" + GoodsId+"'",
					null, null, null, null);
			cursor.moveToFirst();
			while (cursor != null && !cursor.isAfterLast()) {
				//商品在数据库中
				count = cursor.getInt(cursor.getColumnIndex(DataBaseHelper.PRODUCT_NUM));
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return count;
	}

	/*****
	 * 获取 购物车的实体 已选中的 商品集合
	 * @param userid  用户id
	 * @return       购物车实体
	 */
	public ShoppingCar getShoppingCar(int userid) {
		// Stays null until the first row, so an empty cart gets a null total price rather than
		// zero.
		BigDecimal total_price = null;
		int total_Num = 0;
		ShoppingCar shoppingCar = new ShoppingCar();//购物车实体
		List<ProductItems> list = new ArrayList<ProductItems>();//创建集合对象

		SQLiteDatabase sqlDB = null;
		Cursor cursor = null;

		try {
			sqlDB = helper.getReadableDatabase();

			String[] columns = { DataBaseHelper.USER_ID,
					DataBaseHelper.PRODUCT_NAME, DataBaseHelper.PRODUCT_NO,
					DataBaseHelper.PRODUCT_IMG, DataBaseHelper.PRODUCT_NUM,
					DataBaseHelper.PRODUCT_PRICE,DataBaseHelper.PRODUCT_GOODSID };
			String selection = DataBaseHelper.USER_ID + "=" + userid;
				
			cursor = sqlDB.query(DataBaseHelper.DATABASE_TABLE, columns,
					selection, null, null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();// 光标指向 开始
				while (!cursor.isAfterLast()) {

					ProductItems proItem = new ProductItems();
					String product_name = cursor.getString(cursor.getColumnIndex(DataBaseHelper.PRODUCT_NAME));
					String prodcut_no = cursor.getString(cursor.getColumnIndex(DataBaseHelper.PRODUCT_NO));
					String product_img = cursor.getString(cursor.getColumnIndex(DataBaseHelper.PRODUCT_IMG));
					int p_num = cursor.getInt(cursor.getColumnIndex(DataBaseHelper.PRODUCT_NUM));
					total_Num += p_num;
					float p_price = cursor.getFloat(cursor.getColumnIndex(DataBaseHelper.PRODUCT_PRICE));

					// 计算 这个商品 该购买的总价
					BigDecimal price = new BigDecimal("" + p_price);
					BigDecimal count = new BigDecimal(p_num);
					// The price is built from the float's string form, so 19.9 times 3 gives
					// exactly 59.7, and summing BigDecimals keeps the cart total free of float
					// rounding.
					BigDecimal total_price_temp = price.multiply(count);
					if (total_price != null) {
						total_price = total_price.add(total_price_temp);
					} else {
						total_price = total_price_temp;
					}
					int goodsId = cursor.getInt(cursor.getColumnIndex(DataBaseHelper.PRODUCT_GOODSID));

					proItem.setCount(p_num);

					MoProduct product = new MoProduct();
					product.setProductName(product_name);
					product.setProductNo(prodcut_no);
					product.setProductImgs(product_img);
					product.setProductPrice(p_price);
					proItem.setProduct(product);
					proItem.setGoodsId(goodsId);
					list.add(proItem);

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The finally block still runs before this return, so the count and price gathered so
			// far are set on the returned cart.
			return shoppingCar;
		} finally {
			if (cursor != null)
				cursor.close();
			if (sqlDB != null)
				sqlDB.close();
			// 计算总数量 和 总价格
			shoppingCar.setTotalCount(total_Num);
			shoppingCar.setTotalPrice(total_price);
		}

		return shoppingCar;
	}

	/***
	 * 删除某一样 或者多样产品  参数 要删除的各个商品id 逗号分割的话 代表一次删除多个。
	 * @param id    商品 id   来删除 商品。
	 * @return  1 成功  0 失败
	 */
	public int deleteCar(String id,int uid) {
		SQLiteDatabase sqlDB = null;
		int ret = 1;
		try {
			// id is a comma-separated list of goods ids; "12, 15" becomes two trimmed values bound
			// to "?,?" and both of this user's rows are deleted in one statement. An empty string
			// yields one empty value that matches no row.
			String[] ids = id.split(",");
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < ids.length; i++) {
				ids[i] = ids[i].trim();
				if (i > 0)
					placeholders.append(",");
				placeholders.append("?");
			}
			 String sql = "delete from " + DataBaseHelper.DATABASE_TABLE+" where GoodsId in ("+placeholders+") and uid="+uid;
			sqlDB = helper.getWritableDatabase();
			sqlDB.execSQL(sql, ids);
			return ret;
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (sqlDB != null)
				sqlDB.close();
		}
	}

	/***
	 * 清空 指定 用户 数据库中的所有 商品
	 * @return  1 成功  0 失败
	 */
	public int clearCar(int uid) {
		// Set to 1 only after execSQL returns, so a caught SQLException leaves 0.
		int flag=0;
		SQLiteDatabase sqlDB = null;
		try {
			String sql = "delete from " + DataBaseHelper.DATABASE_TABLE+" where uid="+uid;
			sqlDB = helper.getWritableDatabase();
			sqlDB.execSQL(sql);
			flag=1;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (sqlDB != null)
				sqlDB.close();
		}
		return flag;
	}
	
	/***
	 * 根据 用户id 查询 此用户 购物车总 共有多少 件商品。
	 * @param uid  用户id
	 * @return    总共商品数量
	 */
	public int countByUid(int uid) {
		SQLiteDatabase sqlDB = null;
		Cursor cursor=null;
		// Sums productNum over all the user's rows, so quantities 2 and 3 give 5; an empty cart or
		// a failure gives 0.
		int total_Num=0;
		try {
			sqlDB = helper.getReadableDatabase();

			String[] columns = { DataBaseHelper.USER_ID,
					DataBaseHelper.PRODUCT_NAME, DataBaseHelper.PRODUCT_NO,
					DataBaseHelper.PRODUCT_IMG, DataBaseHelper.PRODUCT_NUM,
					DataBaseHelper.PRODUCT_PRICE };
			String selection = DataBaseHelper.USER_ID + "=" + uid;
				
			cursor = sqlDB.query(DataBaseHelper.DATABASE_TABLE, columns,
					selection, null, null, null, null);
			cursor.moveToFirst();
			while (cursor != null && !cursor.isAfterLast()) {
				int p_num = cursor.getInt(cursor.getColumnIndex(DataBaseHelper.PRODUCT_NUM));
				total_Num+=p_num;
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if(cursor!=null)
				cursor.close();
			if (sqlDB != null)
				sqlDB.close();
		}
		return total_Num;
	}

	/***
	 * 修改 购物车中某个商品的 数量为 count
	 * @param id  商品的编号
	 * @param count  要修改的数量
	 * @return  1 成功  0失败。
	 */
	public int updateCar(String id, int uid,int count) {
		SQLiteDatabase sqlDB = null;
		int ret = 1;
		try {
			sqlDB = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DataBaseHelper.PRODUCT_NUM, count);
			// Matches productNo rather than GoodsId, so id must be the product number. The
			// quantity is replaced, not added to, and 1 is returned even if no row matched, since
			// the affected-row count is ignored.
			sqlDB.update(DataBaseHelper.DATABASE_TABLE, values,DataBaseHelper.USER_ID + "="
							+ uid + " and " + DataBaseHelper.PRODUCT_NO + "=?",
							new String[] { id });
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (sqlDB != null)
				sqlDB.close();
		}
	}
}
