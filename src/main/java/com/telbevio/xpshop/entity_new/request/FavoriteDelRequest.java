/*
 * Builds a "Del.Favorite" request and joins the favourite ids into one comma-separated string.
 */
package com.telbevio.xpshop.entity_new.request;

import java.util.List;

/**
 * @function: 删除商品收藏请求
 *
 */
public class FavoriteDelRequest extends BaseRequest {

	private int memberId;
	private String favorites;//收藏ID 用,隔开
	private int isDelAll;//是否删除全部0否1是，如果为1 favorites可为空

	public FavoriteDelRequest(int memberId,int isDelAll,List<Integer> favoriteList) {
		super("Del.Favorite");
		this.memberId = memberId;
		this.isDelAll = isDelAll;
		// A null list leaves favorites null, and an empty list gives "".
		if (favoriteList != null) {
			StringBuffer sb = new StringBuffer();
			for (Integer item : favoriteList) {
				// A comma goes before every id except the first, so [3, 7, 9] becomes "3,7,9".
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(item);
			}
			this.favorites = sb.toString();
		}
	}

}
