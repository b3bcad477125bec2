/*
 * One picture row. The content field is never null when read.
 */
package info.androidx.dietlistf.db;

import java.io.Serializable;

/**
 * A row of the picture table (_id, content).
 */
public class Picture implements Serializable {
	private Long rowid = null;
	private String content = null;

	public Picture() {
		content = "";
	}

	public Long getRowid() {
		return rowid;
	}

	public void setRowid(Long rowid) {
		this.rowid = rowid;
	}

	public String getContent() {
		// Null is stored back as "" on first read.
		if ( content == null) { content = ""; }
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
