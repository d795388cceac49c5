/*
 * Holds an order's number, pay code and SMS destination, set once in the constructor; TaskSms
 * sends the code to the port, and results carry this same object back.
 */
package com.qw.core;

/**
 * An order to bill: its number, the pay code, and the number that an SMS payment sends the code to.
 */
public class Order {
	private String orderNum;
	private String code;
	private String port;

	public Order(String orderNum, String code, String port) {
		this.orderNum = orderNum;
		this.code = code;
		this.port = port;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getCode() {
		return code;
	}

	public String getPort() {
		return port;
	}
}
