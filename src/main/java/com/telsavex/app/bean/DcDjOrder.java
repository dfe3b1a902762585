/*
 * Holds one order row as text and maps its order_type code to a display label. For code 2 the
 * label also depends on a type value read from the running application. The other fields are
 * stored and returned as given.
 */
package com.telsavex.app.bean;

import android.app.Activity;

import com.telsavex.app.common.TelsaVexApplication;

public class DcDjOrder {

	private String id;
	private String orders;
	private String title;
	private String num;
	private String total;
	private String addtime;
	private String kind_type;
	/**
	 * getKind_type_str builds its result in a local variable and does not write this field.
	 */
	private String kind_type_str;
	private String fishing_place_id;
	private String images;
	/**
	 * Drives getKind_type_str; kind_type is a separate field that the label lookup does not
	 * consult.
	 */
	private String order_type;

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	/**
	 * Maps order_type to a display label, and codes not handled below give an empty string.
	 * order_type must be non-null. The Application of context must be a TelsaVexApplication, or the
	 * cast throws ClassCastException.
	 */
	public String getKind_type_str(Activity context) {
		String kind_type_str = "";
		// 1待付款2待发货3完成5申请退款4退款成功6拒绝退款7已发货8交易成功
		if (order_type.equals("1")) {
			kind_type_str = "待付款";
		} else if (order_type.equals("2")) {
			// Only code 2 depends on the application's type field: type 0 gives 已付款, and any other
			// value gives 未发货.
			if (((TelsaVexApplication) context.getApplication()).type==0) {
				kind_type_str="已付款";
			}else{
				kind_type_str="未发货";
			}
		} else if (order_type.equals("3")) {
			kind_type_str = "已完成";
		} else if (order_type.equals("5")) {
			kind_type_str = "退款中";
		} else if (order_type.equals("4")) {
			kind_type_str = "退款成功";
		} else if (order_type.equals("6")) {
			kind_type_str = "拒绝退款";
		} else if (order_type.equals("7")) {
			kind_type_str = "已发货";
		} else if (order_type.equals("8")) {
			kind_type_str = "交易成功";
		}

		return kind_type_str;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrders() {
		return orders;
	}

	public void setOrders(String orders) {
		this.orders = orders;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getKind_type() {
		return kind_type;
	}

	public void setKind_type(String kind_type) {
		this.kind_type = kind_type;
	}

	public String getFishing_place_id() {
		return fishing_place_id;
	}

	public void setFishing_place_id(String fishing_place_id) {
		this.fishing_place_id = fishing_place_id;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

}
