/*
 * Declares private fields with no accessors, so code outside the class can reach them only through
 * reflection.
 */
package com.telsavex.app.bean;

/**
 * 代办信息
 *
 */
public class Commissned {
	private int id;// 代办id 
	private String name;
	private String content;
	private String address;
	private String telephone;
	private String begin_tiem;
	private String end_time;
	private String addtime;
	private String creator;// 创建人id
}
