/*
 * Carries page number, page size and a tag number for "Topic.Product.List".
 */
package com.telbevio.xpshop.entity_new.request;

public class TopicProductListRequest extends BaseRequest {
	private int pageNo;
	private int pageSize;
	private int tag;
	public TopicProductListRequest(int pageNo, int pageSize, int tag) {
		super("Topic.Product.List");
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.tag = tag;
	}

}
