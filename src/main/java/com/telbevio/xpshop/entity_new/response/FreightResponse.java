/*
 * Carries a single BigDecimal freight amount, which is null when it is never set.
 */
package com.telbevio.xpshop.entity_new.response;

import java.math.BigDecimal;

public class FreightResponse extends BaseResponse{
	
	private BigDecimal freight;
	
	public BigDecimal getFreight(){
		return this.freight;
	}

}
