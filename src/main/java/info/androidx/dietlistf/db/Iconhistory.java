/*
 * Serializable data holder for one icon-history row: a row id, a mark id string and a long held in
 * hidukei. It also carries the table and column name constants that IconhistoryDao builds its SQL
 * from.
 */
package info.androidx.dietlistf.db;

import android.provider.BaseColumns;

import java.io.Serializable;

public class Iconhistory implements Serializable {

    public final static String  TABLE_NAME      = "iconhistory";
	public final static String	COLUMN_ID   	= BaseColumns._ID;
    public final static String  COLUMN_ID_NAME  = "calenid";

    public final static String  COLUMN_MARKID_NAME = "markid";
    public final static String  COLUMN_MARKID      = "markid";
    public final static String  COLUMN_HIDUKEI_NAME = "datei";
    public final static String  COLUMN_HIDUKEI= "hidukei";

    /**
     * Field initializers run before this body, so ini then replaces markid's initial null with an
     * empty string.
     */
    public Iconhistory() {
        ini();
    }
    public void ini() {
        markid   = "";
        hidukei  =  -1L;
    }

    private Long    rowid       = null;
    public Long getRowid() {
        return rowid;
    }
    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }
    private String  markid      = null;
    public String getMarkid() {
        // Null is replaced by an empty string and stored, so this getter and toString never yield
        // null.
        if (markid == null) {
            markid = "";
        }
        return markid;
    }
    public void setMarkid(String markid) {
        this.markid = markid;
    }
    private Long    hidukei     = -1L;
    /**
     * Returns a primitive; a null stored through setHidukei is turned into -1 first, so unboxing
     * cannot fail here.
     */
    public long getHidukei() {
        if (hidukei == null) {
            hidukei = -1L;
        }
        return hidukei;
    }
    public void setHidukei(Long hidukei) {
        this.hidukei=hidukei;
    }

    @Override
    public String toString() {
        // Joins the two values with no separator: markid "a1" and hidukei 5 give "a15".
        String text = "";
        text += this.getMarkid();
        text += String.valueOf(this.getHidukei());
        return text;
    }
}
