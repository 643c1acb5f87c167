/*
 * Builds an "Index" request that carries only the base fields.
 */
package com.telbevio.xpshop.entity_new.request;

/**
 * @function: 首页请求
 *
 */
public class IndexRequest extends BaseRequest {
	public IndexRequest() {
		super("Index");
	}
}
