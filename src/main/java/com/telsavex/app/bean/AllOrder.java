/*
 * Order record for order lists: identifiers, status, dates, title, cover image, money and count as
 * strings, plus two boolean flags, ischeck and isshow, with getters and setters.
 */
package com.telsavex.app.bean;

public class AllOrder {

	private String orderid;
	private String status;
	/**
	 * exp_date and mobile have setters but no getters, so they can be written here but not read
	 * back through this class.
	 */
	private String exp_date;
	private String create_date;
	private String title;
	private String cover_image;
	private String mobile;
	/**
	 * money and num are kept as strings, so any arithmetic needs parsing by the caller first.
	 */
	private String money;
	private String num;
	private String kind_type;
	/**
	 * Both flags are false until a setter changes them.
	 */
	private boolean ischeck;
	private boolean isshow;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setExp_date(String exp_date) {
		this.exp_date = exp_date;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover_image() {
		return cover_image;
	}

	public void setCover_image(String cover_image) {
		this.cover_image = cover_image;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getKind_type() {
		return kind_type;
	}

	public void setKind_type(String kind_type) {
		this.kind_type = kind_type;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public boolean isIsshow() {
		return isshow;
	}

	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}
}
