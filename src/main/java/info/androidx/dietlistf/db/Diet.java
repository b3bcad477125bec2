/*
 * Holds one buy row as a serializable mutable bean: a title, content and date with four float
 * measurements. Its constants name the table and columns that DatabaseOpenHelper uses when it
 * creates the table. Like DayMemo, the constructor runs ini, which empties the strings and zeroes
 * the measurements and date parts. setHiduke parses the date into the from year, month and day,
 * and toString prints the title or, in the long form, the title, content and date joined together.
 */
package info.androidx.dietlistf.db;

import android.provider.BaseColumns;

import java.io.Serializable;

public class Diet implements Serializable {
    /**
     * The table is named buy, not diet, and onUpgrade alters it under that literal name.
     */
    public static final String TABLE_NAME = "buy";
    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_HIDUKE = "hiduke";
    public static final String COLUMN_WEIGHT = "weight";
    public static final String COLUMN_BODYFATPER = "bodyfatper";
    public static final String COLUMN_WEIGHT2 = "weight2";
    public static final String COLUMN_BODYFATPER2 = "bodyfatper2";

    /**
     * As in DayMemo, only calenid and date differ from the column names _id and hiduke.
     */
    public static final String COLUMN_ID_NAME = "calenid";
    public static final String COLUMN_TITLE_NAME = "title";
    public static final String COLUMN_CONTENT_NAME = "content";
    public static final String COLUMN_HIDUKE_NAME = "date";
    public static final String COLUMN_WEIGHT_NAME = "weight";
    public static final String COLUMN_BODYFATPER_NAME = "bodyfatper";
    public static final String COLUMN_WEIGHT2_NAME = "weight2";
    public static final String COLUMN_BODYFATPER2_NAME = "bodyfatper2";

    private Long rowid = null;
    private String title = null;
    private String content = null;
    private String hiduke = null;
    /**
     * Stored in real columns; after construction or ini every measurement is 0, the same value a
     * recorded zero has, so the two cannot be told apart.
     */
    private float weight = 0;
    private float weight2 = 0;
    private float bodyfatper = 0;
    private float bodyfatper2 = 0;
    private String extetion = null;

    private int fromy;
    private int fromm;
    private int fromd;
    private int toy;
    private int tom;
    private int tod;

    public static final String YESNO_YES = "Y";
    public static final String YESNO_NO = "N";
    public static final String YESNO_UN = "U";

    /**
     * Java's default false until setTostringLong is called; ini leaves it unchanged.
     */
    private boolean istostringLong;

    public Diet() {
        ini();
    }
    public void ini(){
        title = "";
        content = "";
        hiduke = "";
        weight = 0;
        weight2 = 0;
        bodyfatper = 0;
        bodyfatper2 = 0;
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
    /**
     * content and hiduke getters turn a null into an empty string and keep it, while getTitle can
     * still return null.
     */
    public String getContent() {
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
     * Same parsing rule as DayMemo.setHiduke: it must not be null, a value over 8 characters needs
     * digits at 0-3, 5-6 and 8-9, a 9-character value throws, and shorter values leave the from
     * parts unchanged.
     */
    public void setHiduke(String hiduke) {
        this.hiduke = hiduke;
        if(hiduke.length() > 8){
            this.fromy = Integer.parseInt(hiduke.substring(0,4));
            this.fromm = Integer.parseInt(hiduke.substring(5,7));
            this.fromd = Integer.parseInt(hiduke.substring(8,10));
        }
    }
    public float getWeight() {
        return weight;
    }
    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getWeight2() {
        return weight2;
    }

    public void setWeight2(float weight2) {
        this.weight2 = weight2;
    }

    public float getBodyfatper() {
        return bodyfatper;
    }
    public void setBodyfatper(float bodyfatper) {
        this.bodyfatper = bodyfatper;
    }

    public float getBodyfatper2() {
        return bodyfatper2;
    }

    public void setBodyfatper2(float bodyfatper2) {
        this.bodyfatper2 = bodyfatper2;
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
     * The long form concatenates title, content and hiduke with no separator; otherwise only the
     * title is printed, which may be the text null if a null title was set.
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
