/*
 * Carries user id, password, user name, nickname, head image, sex code, birthday string and
 * recommend value for "Member.Edit"; the constructor stores all eight arguments unchanged and
 * checks none.
 */
package com.telbevio.xpshop.entity_new.request;

public class UserInfoEditRequest extends BaseRequest {
	private long userId;
	private String password;
	private String userName;
	private String nickName;
	private String headImage;
	private int sex;
	private String birthday;
	private String recommend;
	public UserInfoEditRequest(long userId, String password, String userName,
			String nickName, String headImage, int sex, String birthday,
			String recommend) {
		super("Member.Edit");
		this.userId = userId;
		this.password = password;
		this.userName = userName;
		this.nickName = nickName;
		this.headImage = headImage;
		this.sex = sex;
		this.birthday = birthday;
		this.recommend = recommend;
	}
	
}
