/*
 * Holds one order's title, total, distribution count and distribution money, all as text passed
 * through unchanged. Any sum or comparison has to parse them, and empty or non-numeric values will
 * fail at that point.
 */
package com.telsavex.app.bean;

public class Profit {
	private String order_title;
	private String total;
	private String distribution_num;
	private String distribution_money;

	public String getOrder_title() {
		return order_title;
	}

	public void setOrder_title(String order_title) {
		this.order_title = order_title;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getDistribution_num() {
		return distribution_num;
	}

	public void setDistribution_num(String distribution_num) {
		this.distribution_num = distribution_num;
	}

	public String getDistribution_money() {
		return distribution_money;
	}

	public void setDistribution_money(String distribution_money) {
		this.distribution_money = distribution_money;
	}

}
