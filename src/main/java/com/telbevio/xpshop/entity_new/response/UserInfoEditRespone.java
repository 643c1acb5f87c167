package com.telbevio.xpshop.entity_new.response;

/**
 * 用户信息修改
 *
 */
public class UserInfoEditRespone extends BaseResponse {
}
