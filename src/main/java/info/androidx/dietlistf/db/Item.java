/*
 * One row of the item table, with empty strings as the default name and subname.
 */
package info.androidx.dietlistf.db;

import java.io.Serializable;

/**
 * A row of the item table. count is not a column: listItemGroup fills it from count(*).
 */
public class Item implements Serializable {
	private Long rowid = null;
	private String name = null;
	private String subname = null;
	private int count = 0;

	public Item() {
		ini();
	}

	/**
	 * count is reset together with the names because listItemGroup sets it only on grouped reads.
	 */
	public void ini() {
		name = "";
		subname = "";
		count = 0;
	}

	public Long getRowid() {
		return rowid;
	}

	public void setRowid(Long rowid) {
		this.rowid = rowid;
	}

	public String getName() {
		// Null is turned into "" on read, so callers and toString never get null.
		if ( name == null) { name = ""; }
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubname() {
		if ( subname == null) { subname = ""; }
		return this.subname;
	}

	public void setSubname(String subname) {
		this.subname = subname;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String toString() {
		return getName();
	}
}
