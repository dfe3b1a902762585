package com.telsavex.app.inter;

/**
 * 
 *处理返回键事件
 *
 */
public interface BackHandledInterface {

	/**
	 * 设置当前fragment
	 * 
	 * @param selectedFragment
	 */
	public abstract void setSelectedFragment(BackHandledFragment selectedFragment);

}
