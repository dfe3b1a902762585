/*
 * Holds five int counters or flags, each starting at 0 and changed only through its setter, with
 * no checks or limits.
 */
package com.telsavex.app.bean;

public class ClickConfig {

	private int ddy = 0;
	private int yb = 0;
	private int dyq = 0;
	private int zg = 0;
	private int fl = 0;
	public int getDdy() {
		return ddy;
	}
	public void setDdy(int ddy) {
		this.ddy = ddy;
	}
	public int getYb() {
		return yb;
	}
	public void setYb(int yb) {
		this.yb = yb;
	}
	public int getDyq() {
		return dyq;
	}
	public void setDyq(int dyq) {
		this.dyq = dyq;
	}
	public int getZg() {
		return zg;
	}
	public void setZg(int zg) {
		this.zg = zg;
	}
	public int getFl() {
		return fl;
	}
	public void setFl(int fl) {
		this.fl = fl;
	}

	
}
