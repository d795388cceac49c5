/*
 * Read-only holder pairing an Order with one result code; its three constants, 0 success, 1
 * failure and 2 cancel, are what actions report.
 */
package com.qw.sdk;

import com.qw.core.Order;

public final class PayResult {
	public static final int PAY_RESULT_SUCCESS = 0;
	public static final int PAY_RESULT_FAIL = 1;
	public static final int PAY_RESULT_CANCEL = 2;
	private Order order;
	private int result;

	public PayResult(Order order, int result) {
		this.order = order;
		this.result = result;
	}

	public final Order getOrder() {
		return order;
	}

	public final int getResult() {
		return result;
	}
}
