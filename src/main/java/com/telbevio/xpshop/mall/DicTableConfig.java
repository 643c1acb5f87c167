/*
 * Exposes one public static, mutable int array named colors.
 */
package com.telbevio.xpshop.mall;

public class DicTableConfig {
	
	public static int []colors={50331648,805310719};
}
