/*
 * Stand-in for the ActiveAndroid ORM (not served): starts a query that reads rows.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

	public From from(Class<? extends Model> table) {
		return new From(table, false);
	}
}
