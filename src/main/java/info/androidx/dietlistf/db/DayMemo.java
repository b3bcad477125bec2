/*
 * Holds one daymemo row as a mutable bean, and its constants name the table and columns that
 * DatabaseOpenHelper and DayMemoDao use to build SQL. The constructor runs ini, which sets every
 * string to empty and the six date parts to 0. setHiduke also parses the date string into the from
 * year, month and day; the to parts change only through their setters.
 */
package info.androidx.dietlistf.db;

import android.provider.BaseColumns;

public class DayMemo {
    public static final String TABLE_NAME = "daymemo";
    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_HIDUKE = "hiduke";
    public static final String COLUMN_CHECK = "checka";
    public static final String COLUMN_MARK = "mark";
    public static final String COLUMN_MARK2 = "mark2";//v6
    public static final String COLUMN_MARKID = "markid";
    public static final String COLUMN_MARK2ID = "mark2id";//v6

    /**
     * Among these alternative names, only calenid, date and check differ from the matching column
     * names _id, hiduke and checka.
     */
    public static final String COLUMN_ID_NAME = "calenid";
    public static final String COLUMN_TITLE_NAME = "title";
    public static final String COLUMN_CONTENT_NAME = "content";
    public static final String COLUMN_HIDUKE_NAME = "date";
    public static final String COLUMN_CHECK_NAME = "check";
    public static final String COLUMN_MARK_NAME = "mark";
    public static final String COLUMN_MARK2_NAME = "mark2";//v6
    public static final String COLUMN_MARKID_NAME = "markid";
    public static final String COLUMN_MARK2ID_NAME = "mark2id";//v6

    private Long rowid = null;
    private String title = null;
    private String content = null;
    private String hiduke = null;
    private String checka = null;
    private String mark = null;
    private String mark2 = null;//v6
    private String markid = null;
    private String mark2id = null;//v6
    /**
     * Not a table column: DayMemoDao.setValue and getRecord never touch extetion, and the date
     * parts are filled only as a side effect of setHiduke.
     */
    private String extetion = null;

    private int fromy;
    private int fromm;
    private int fromd;
    private int toy;
    private int tom;
    private int tod;

    /**
     * Java's default false until setTostringLong is called; ini does not reset it.
     */
    private boolean istostringLong;

    public DayMemo() {
        ini();
    }
    /**
     * rowid is not reset, so a reset object passed to DayMemoDao.save still updates its existing
     * row.
     */
    public void ini(){
        title = "";
        content = "";
        hiduke = "";
        checka = "";
        mark = "";
        mark2 = "";
        markid = "";
        mark2id = "";
        extetion = "";
        fromy = 0;
        fromm = 0;
        fromd = 0;
        toy = 0;
        tom = 0;
        tod = 0;
    }
    public void setTostringLong(boolean istostringLong) {
        this.istostringLong = istostringLong;
    }
    public Long getRowid() {
        return rowid;
    }
    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getContent() {
        // content, hiduke and the four mark getters turn a null into an empty string and keep it,
        // while getTitle, getChecka and getExtetion can return null after a null was set.
        if(content==null){content="";}
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getHiduke() {
        if(hiduke==null){hiduke="";}
        return hiduke;
    }
    /**
     * hiduke must not be null. A value longer than 8 characters is read as year at 0-3, month at
     * 5-6 and day at 8-9, with one separator character between them, so month text 03 becomes
     * fromm 3. A 9-character value makes substring(8,10) throw, non-digits throw
     * NumberFormatException, and shorter values leave the parts unchanged.
     */
    public void setHiduke(String hiduke) {
        this.hiduke = hiduke;
        if(hiduke.length() > 8){
            this.fromy = Integer.parseInt(hiduke.substring(0,4));
            this.fromm = Integer.parseInt(hiduke.substring(5,7));
            this.fromd = Integer.parseInt(hiduke.substring(8,10));
        }
    }
    public String getChecka() {
        return checka;
    }
    public void setChecka(String checka) {
        this.checka = checka;
    }
    public String getMark() {
        if(mark==null){mark="";}
        return mark;
    }
    public void setMark(String mark) {
        this.mark = mark;
    }
    public String getMark2() {
        if(mark2==null){mark2="";}
        return mark2;
    }
    public void setMark2(String mark2) {
        this.mark2 = mark2;
    }
    public String getMarkid() {
        if(markid==null){markid="";}
        return markid;
    }
    public void setMarkid(String markid) {
        this.markid = markid;
    }
    public String getMark2id() {
        if(mark2id==null){mark2id="";}
        return mark2id;
    }
    public void setMark2id(String mark2id) {
        this.mark2id = mark2id;
    }


    public String getExtetion() {
        return extetion;
    }
    public void setExtetion(String extetion) {
        this.extetion = extetion;
    }
    public int getFromy() {
        return fromy;
    }
    public void setFromy(int fromy) {
        this.fromy = fromy;
    }
    public int getFromm() {
        return fromm;
    }
    public void setFromm(int fromm) {
        this.fromm = fromm;
    }
    public int getFromd() {
        return fromd;
    }
    public void setFromd(int fromd) {
        this.fromd = fromd;
    }
    public int getToy() {
        return toy;
    }
    public void setToy(int toy) {
        this.toy = toy;
    }
    public int getTom() {
        return tom;
    }
    public void setTom(int tom) {
        this.tom = tom;
    }
    public int getTod() {
        return tod;
    }
    public void setTod(int tod) {
        this.tod = tod;
    }

    /**
     * The long form joins title, content and hiduke with no separator. An empty title therefore
     * gives the content followed directly by the date.
     */
    @Override
    public String toString() {
        StringBuilder sbReturn = new StringBuilder();
        if(istostringLong){
            sbReturn.append(getTitle());
            sbReturn.append(getContent());
            sbReturn.append(getHiduke());
        }else{
            sbReturn.append(getTitle());
        }
        return sbReturn.toString();
    }

}
