/*
 * Holds one holiday entry: a row id, a locale, a content text and a date string in hiduke, with
 * constants that name the holiday table and its columns. The constructor sets the text fields to
 * empty strings and leaves rowid null.
 */
package info.androidx.dietlistf.db;

import java.io.Serializable;

public class Holiday implements Serializable {
	public static final String TABLE_NAME = "holiday";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ID_NAME = "calenid";
	public static final String COLUMN_HIDUKE = "hiduke";
	public static final String COLUMN_HIDUKE_NAME = "date";
	public static final String COLUMN_LOCALE =  "locale";
	public static final String COLUMN_LOCALE_NAME =  "locale";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_CONTENT_NAME = "content";

	private Long rowid = null;
	private String locale = null;
	private String content = null;
	private String hiduke = null;

	public Holiday() {
		ini();
	}

	public void ini() {
		locale = "";
		content = "";
		hiduke = "";
	}

	public Long getRowid() {
		return rowid;
	}

	public void setRowid(Long rowid) {
		this.rowid = rowid;
	}

	public String getLocale() {
		return this.locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getContent() {
		// The content and hiduke getters turn null into an empty string; getLocale does not.
		if ( content == null) { content = ""; }
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHiduke() {
		if ( hiduke == null) { hiduke = ""; }
		return this.hiduke;
	}

	public void setHiduke(String hiduke) {
		this.hiduke = hiduke;
	}

	/**
	 * Joins locale, content and date with no separator; a null locale shows up as "null".
	 */
	public String toString() {
		String ret = "";
		ret += getLocale();
		ret += getContent();
		ret += getHiduke();
		return ret;
	}
}
