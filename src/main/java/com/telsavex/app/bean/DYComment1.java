/*
 * Wraps a single DYComment2 under the create_id key; null until set.
 */
package com.telsavex.app.bean;

public class DYComment1 {
	DYComment2 create_id;

	public DYComment2 getCreate_id() {
		return create_id;
	}

	public void setCreate_id(DYComment2 create_id) {
		this.create_id = create_id;
	}

}
