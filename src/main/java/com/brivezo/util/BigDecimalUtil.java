package com.brivezo.util;

import java.math.BigDecimal;

/**
 * 精确的浮点运算
 */
public class BigDecimalUtil {

	/** 精确乘法，避免 double 直接相乘的误差 */
	public static double multiply(double v1, double v2) {
		// Example: 0.1 × 3 gives 0.3 here, where plain double multiplication gives
		// 0.30000000000000004.
		return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
	}
}
