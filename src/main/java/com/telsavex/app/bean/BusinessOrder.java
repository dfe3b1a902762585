/*
 * Carries one order record with its payment, refund, delivery and distribution details. Every
 * value is held as text except receive_time and two nested objects. The getters and setters store
 * and return values as given, with no checks or derived values.
 */
package com.telsavex.app.bean;

import java.io.Serializable;

/**
 * Java serialization of an instance also writes address_data and fishing, so their types must be
 * Serializable whenever those fields are non-null.
 */
public class BusinessOrder implements Serializable{

	private String wuliu_num;
	private String distrbution_user;
	private String nickname;// 分销人的昵称
	private String address_id;
	private String seller_id;// 生成分销订单的商家id
	private String refund_cause;
	private String paytime;
	/**
	 * Nested record, null until set; the getter returns the stored reference, so changes through
	 * it show up here.
	 */
	private AddressData address_data;
	private String orderid;
	/**
	 * Status code kept as text; this class gives it no meaning or range.
	 */
	private String status;
	private String mobile;
	private String addtime;
	/**
	 * num, money and total are text, so any arithmetic must parse them first and will fail on
	 * empty or non-numeric values.
	 */
	private String num;
	private String money;
	private String total;
	private BusinessFishing fishing;
	/**
	 * apply_time and apply_true_time are separate text fields; nothing here ties one to the other.
	 */
	private String apply_time;
	private String apply_true_time;
	/**
	 * Unlike the other time fields this one is a long, so it reads 0 when never set rather than
	 * null.
	 */
	private long receive_time;
	private String title;
	private String userid;
	private String kind_type;
	private String fishing_place_id;// 要购买产品的id

	public String getWuliu_num() {
		return wuliu_num;
	}
	public void setWuliu_num(String wuliu_num) {
		this.wuliu_num = wuliu_num;
	}
	public AddressData getAddress_data() {
		return address_data;
	}

	public void setAddress_data(AddressData address_data) {
		this.address_data = address_data;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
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

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getFishing_place_id() {
		return fishing_place_id;
	}

	public void setFishing_place_id(String fishing_place_id) {
		this.fishing_place_id = fishing_place_id;
	}

	public String getKind_type() {
		return kind_type;
	}

	public void setKind_type(String kind_type) {
		this.kind_type = kind_type;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getRefund_cause() {
		return refund_cause;
	}

	public void setRefund_cause(String refund_cause) {
		this.refund_cause = refund_cause;
	}

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getDistrbution_user() {
		return distrbution_user;
	}

	public void setDistrbution_user(String distrbution_user) {
		this.distrbution_user = distrbution_user;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getApply_time() {
		return apply_time;
	}

	public void setApply_time(String apply_time) {
		this.apply_time = apply_time;
	}

	public String getApply_true_time() {
		return apply_true_time;
	}

	public void setApply_true_time(String apply_true_time) {
		this.apply_true_time = apply_true_time;
	}

	/**
	 * Returns the raw long with no conversion of units.
	 */
	public long getReceive_time() {
		return receive_time;
	}

	public void setReceive_time(long receive_time) {
		this.receive_time = receive_time;
	}

	public BusinessFishing getFishing() {
		return fishing;
	}

	public void setFishing(BusinessFishing fishing) {
		this.fishing = fishing;
	}

}
