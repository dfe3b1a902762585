package com.telsavex.app.sortlistview;

import java.io.Serializable;

/**
 * A distributor in the sorted list. id, name and touxiang come from the server; sortLetters is
 * the first pinyin letter, set on the client. Two models are equal when their ids are equal.
 */
public class SortModel implements Serializable {

	private String id;
	private String name;
	private String touxiang;
	private String sortLetters;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTouxiang() {
		return touxiang;
	}

	public void setTouxiang(String touxiang) {
		this.touxiang = touxiang;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SortModel)) {
			return false;
		}
		String otherId = ((SortModel) o).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
