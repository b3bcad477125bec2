package info.androidx.dietlistf.db;

import java.io.Serializable;

/**
 * A row of the item table; the COLUMN_* constants are column names and the *_NAME constants are
 * labels. count is not a column: listItemGroup fills it from count(*).
 */
public class Item implements Serializable {
	public static final String TABLE_NAME = "item";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ID_NAME = "itemid";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_NAME_NAME = "name";
	public static final String COLUMN_SUBNAME = "subname";
	public static final String COLUMN_SUBNAME_NAME = "subname";

	private Long rowid = null;
	private String name = null;
	private String subname = null;
	private int count = 0;

	public Item() {
		ini();
	}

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
