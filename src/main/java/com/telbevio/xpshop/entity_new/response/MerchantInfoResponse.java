/*
 * Carries one MerchantInfo with an image host string.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.MerchantInfo;

public class MerchantInfoResponse extends BaseResponse {

        private String imagehost;  
        
           
        public String getImagehost() {
			return imagehost;
		}



		/**
		 * The getter name ends in mInfo while the field is minfo, so name-based mapping sees two
		 * spellings.
		 */
		public MerchantInfo getmInfo() {
			return minfo;
		}



		private MerchantInfo  minfo;
}
