/*
 * Holds one row of the buydetail table: a record id, the owning buy row's id in dietid, a name, a
 * time string in jikan, a calorie value and a photo id. It also has hiduke and buyname fields,
 * which DietDetailDao neither stores nor reads. The static constants name the table and its
 * columns for DietDetailDao's queries.
 */
package info.androidx.dietlistf.db;

import java.io.Serializable;

public class DietDetail implements Serializable {
	public static final String TABLE_NAME = "buydetail";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ID_NAME = "buyid";
	public static final String COLUMN_DIETID = "shopid";
	public static final String COLUMN_DIETID_NAME = "shopid";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_NAME_NAME = "shopid";
	public static final String COLUMN_JIKAN_NAME = "time";
	public static final String COLUMN_JIKAN = "jikan";
	public static final String COLUMN_CALORIE_NAME = "calorie";
	public static final String COLUMN_CALORIE = "calorie";
	public static final String COLUMN_PICID_NAME = "picid";
	public static final String COLUMN_PICID = "picid";

	private Long rowid = null;
	private Long dietid = null;
	private String name = null;
	private String jikan = null;
	private float calorie = 0.0f;
	private Long picid = null;

	private String hiduke = null;
	private String buyname = null;

	public DietDetail() {
		ini();
	}

	/**
	 * Sets every field except rowid to zero or empty. rowid stays null, so DietDetailDao.save
	 * inserts a new row.
	 */
	public void ini() {
		dietid = 0l;
		name	= "";
		jikan	= "";
		calorie= 0f;
		picid = 0l;
		hiduke = "";
		buyname = "";
	}

	public Long getRowid() {
		return rowid;
	}

	public void setRowid(Long rowid) {
		this.rowid = rowid;
	}

	public Long getPicid() {
		return picid;
	}

	public void setPicid(Long picid) {
		this.picid = picid;
	}

	public Long getDietid() {
		return dietid;
	}

	public void setDietid(Long dietid) {
		this.dietid = dietid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJikan() {
		// Turns a null time into an empty string, which DietDetailDao.setValue then writes.
		if ( jikan == null) { jikan = ""; }
		return this.jikan;
	}

	public void setJikan(String jikan) {
		this.jikan = jikan;
	}


	public float getCalorie() {
		return calorie;
	}

	public void setCalorie(float calo) {
		this.calorie = calo;
	}

	public String getHiduke() {
		return hiduke;
	}

	public void setHiduke(String hiduke) {
		this.hiduke = hiduke;
	}

	public String getBuyName() {
		return buyname;
	}

	public void setBuyName(String name) {
		this.buyname = name;
	}

	/**
	 * Shows only the name; a null name yields the text "null".
	 */
	public String toString() {
		String ret = "";
		ret += getName();
		return ret;
	}
}
