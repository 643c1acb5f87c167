/*
 * Static fields shared app-wide hold UI selection flags, the current user name, a list view
 * reference, location data and cached city and merchant-type data, all read and written directly
 * by other classes. getList is the only method; it builds the transaction-type description list.
 */
package com.hz.hzshop;

import android.widget.ListView;

import com.telbevio.xpshop.entity_new.MerchantType;
import com.telbevio.xpshop.entity_new.OpenCitys;

import java.util.ArrayList;
import java.util.List;

public class Constant {
	/**
	 * 用来存储用户选择的页面
	 */
	public static int checkIndex=-1;
	/**
	 * 用来判断是否更改过用户名
	 */
	public static boolean isModifiUserName=false;

	public static int stateCode = 0;// 用户和管理员转账contact界面中点击事件时的判断标志
	/** 用户 */
	public static String mName = null;
	/**
	 * 滚动类表ListView
	 */
	public static ListView listView;
	/** transaction查询TranTYPE中描述对应筛选id的list */
	public static List<String> tranTypeDescription = null;

	/**
	 * Each call allocates a new list of 22 descriptions and reassigns the static field, so a list
	 * obtained earlier is not updated; the add order fixes each entry's index, 0 through 21.
	 */
	public static List<String> getList() {
		tranTypeDescription = new ArrayList<String>();
		tranTypeDescription.add("商城购物");
		tranTypeDescription.add("还款");
		tranTypeDescription.add("退款");
		tranTypeDescription.add("充值");
		tranTypeDescription.add("加盟费");
		tranTypeDescription.add("实体店消费返佣");
		tranTypeDescription.add("商城消费返佣");
		tranTypeDescription.add("长期收益返佣");
		tranTypeDescription.add("赠送");
		tranTypeDescription.add("结算扣款");
		tranTypeDescription.add("实体店消费");
		tranTypeDescription.add("Wifi商户服务费");
		tranTypeDescription.add("账户提现");
		tranTypeDescription.add("金额调整");
		tranTypeDescription.add("通讯计费");
		tranTypeDescription.add("幸运日返款");
		tranTypeDescription.add("转账");
		tranTypeDescription.add("推荐奖");
		tranTypeDescription.add("区域补贴");
		tranTypeDescription.add("手续费");
		tranTypeDescription.add("转入");
		tranTypeDescription.add("转出");
		return tranTypeDescription;
	}

	/**
	 * Holds this default city until code assigns another; both coordinates below start at 0.0.
	 */
	public static String LOCATION_CITY = "深圳";
	public static double LOCATION_LATPOINT;
	public static double LOCATION_LNGPOINT;

	public static OpenCitys OPEN_CITYS;

	/**
	 * Starts as an empty list rather than null, unlike OPEN_CITYS, which stays null until
	 * assigned.
	 */
	public static List<MerchantType> MERCHANT_TYPES = new ArrayList<MerchantType>();

}
