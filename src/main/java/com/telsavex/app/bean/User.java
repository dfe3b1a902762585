/*
 * Plain data holder for an account: profile strings, an access token, VIP dates and code, money
 * and distribution figures kept as strings, int flags and a login flag. Nothing here parses or
 * checks a value; each setter stores what it is given, and each getter returns it unchanged. The
 * two constructors differ only in which fields they fill; the rest keep their defaults.
 */
package com.telsavex.app.bean;

/**
 * The fishing flags start at -1, the value AreaConfig.setUser skips as unset.
 */
public class User {

	private String id;
	private String nickname;
	private String name;
	private String mobile;
	private String telephone;
	private String address;
	private String avatar;
	/**
	 * Stored and returned as given; no check is made that it is non-empty.
	 */
	private String access_token;
	private String is_vip_code;
	private String is_vip_begin_time;
	private String is_vip_end_time;
	/**
	 * Money is a string here, so any arithmetic needs parsing by the caller.
	 */
	private String total_money;
	private String distribution_num;
	private String my_distribution_total;
	/**
	 * Defaults to 0 when no setter is called, unlike the two fishing flags.
	 */
	private int is_vip;
	/**
	 * Defaults to 0 as well; any int is accepted by its setter.
	 */
	private int isset_password;
	private int is_fishing_master = -1;
	private int is_fishing_tackle = -1;
	/**
	 * False for an object made with the no-argument constructor until setLogin is called.
	 */
	private boolean login;

	/**
	 * Leaves every String null, is_vip and isset_password at 0, both fishing flags at -1 and login
	 * false.
	 */
	public User() {
	}

	/**
	 * Fills only nickname, mobile, access_token, login and avatar; id, name, the VIP fields, the
	 * money fields and the int flags keep their defaults, so a user built here reports is_vip 0
	 * and both fishing flags -1.
	 */
	public User(String nickname, String mobile, String access_token, boolean isLogin, String avatar) {
		this.nickname = nickname;
		this.mobile = mobile;
		this.access_token = access_token;
		this.login = isLogin;
		this.avatar = avatar;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getIs_vip_code() {
		return is_vip_code;
	}

	public void setIs_vip_code(String is_vip_code) {
		this.is_vip_code = is_vip_code;
	}

	public String getIs_vip_begin_time() {
		return is_vip_begin_time;
	}

	public void setIs_vip_begin_time(String is_vip_begin_time) {
		this.is_vip_begin_time = is_vip_begin_time;
	}

	public String getIs_vip_end_time() {
		return is_vip_end_time;
	}

	public void setIs_vip_end_time(String is_vip_end_time) {
		this.is_vip_end_time = is_vip_end_time;
	}

	public String getTotal_money() {
		return total_money;
	}

	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}

	public String getDistribution_num() {
		return distribution_num;
	}

	public void setDistribution_num(String distribution_num) {
		this.distribution_num = distribution_num;
	}

	public String getMy_distribution_total() {
		return my_distribution_total;
	}

	public void setMy_distribution_total(String my_distribution_total) {
		this.my_distribution_total = my_distribution_total;
	}

	public int getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

	public int getIsset_password() {
		return isset_password;
	}

	public void setIsset_password(int isset_password) {
		this.isset_password = isset_password;
	}

	public int getIs_fishing_master() {
		return is_fishing_master;
	}

	public void setIs_fishing_master(int is_fishing_master) {
		this.is_fishing_master = is_fishing_master;
	}

	public int getIs_fishing_tackle() {
		return is_fishing_tackle;
	}

	public void setIs_fishing_tackle(int is_fishing_tackle) {
		this.is_fishing_tackle = is_fishing_tackle;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}
}
