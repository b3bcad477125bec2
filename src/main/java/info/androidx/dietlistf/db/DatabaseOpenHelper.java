/*
 * Creates and migrates the app's SQLite file DIETLIST.db through SQLiteOpenHelper. onCreate builds
 * six tables (daymemo, buy, holiday, buydetail, item, iconhistory) and their indexes in one
 * transaction. onUpgrade brings an older file up to version 6: it applies the block for that
 * file's old version, then the block that every version below 6 shares. The daymemo and buy names
 * come from the DayMemo and Diet constants, and DayMemoDao reads daymemo by column position, so it
 * depends on the column order fixed here. insertSample and copySample fill the item table from a
 * locale-specific asset, and insertSample needs the mItemDao that only onCreate assigns.
 */
package info.androidx.dietlistf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class DatabaseOpenHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "DIETLIST.db";
    /**
     * Assigned only in onCreate; insertSample uses its setValue result as the insert values for
     * each CSV row.
     */
    private ItemDao mItemDao;
    /**
     * Count of CSV lines read by the latest insertSample run, reset to 0 when that run starts.
     */
    private int mFileRecs;
    /**
     * Source of the package name, resources and asset manager used to build the sample file.
     */
    private Context mContext;
    public DatabaseOpenHelper(Context context){
        // The version passed here is what onUpgrade receives as newVersion. Raising it requires a
        // matching upgrade block, or existing installs keep the old schema.
        super(context, DB_NAME, null, 6);
        mContext = context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The only place mItemDao is assigned, so insertSample needs onCreate to have run first.
        mItemDao = new ItemDao(mContext);
        // If any statement below throws, setTransactionSuccessful is skipped, so endTransaction
        // discards every table and index made here, and the exception is only logged, not
        // rethrown.
        db.beginTransaction();
        try{
            String sql = "";
            // This column order (id, title, content, hiduke, checka, mark, mark2, markid, mark2id)
            // is the order DayMemoDao.getRecord reads as positions 0 to 8.
            sql =   "create table " + DayMemo.TABLE_NAME + " (";
            sql += DayMemo.COLUMN_ID + " integer primary key autoincrement not null,";
            sql += DayMemo.COLUMN_TITLE + " text,";
            sql += DayMemo.COLUMN_CONTENT + " text,";
            sql += DayMemo.COLUMN_HIDUKE + " text,";
            sql += DayMemo.COLUMN_CHECK + " text,";
            sql += DayMemo.COLUMN_MARK + " text,";
            sql += DayMemo.COLUMN_MARK2 + " text,";//v6
            sql += DayMemo.COLUMN_MARKID + " text,";
            sql += DayMemo.COLUMN_MARK2ID + " text)";
            db.execSQL(sql);//daymemo

            // Diet.TABLE_NAME is "buy"; onUpgrade alters this table under that literal name, so
            // both must change together.
            sql =   "create table " + Diet.TABLE_NAME + " (";
            sql += Diet.COLUMN_ID + " integer primary key autoincrement not null,";
            sql += Diet.COLUMN_TITLE + " text,";
            sql += Diet.COLUMN_CONTENT + " text,";//名前
            sql += Diet.COLUMN_HIDUKE + " text,";//日付
            sql += Diet.COLUMN_WEIGHT + " real,";//体重
            sql += Diet.COLUMN_BODYFATPER + " real,";//脂肪率
            sql += Diet.COLUMN_WEIGHT2 + " real,";//体重
            sql += Diet.COLUMN_BODYFATPER2 + " real)";//脂肪率
            db.execSQL(sql);//buy

            // The remaining tables are named by literals, and onUpgrade repeats the buydetail and
            // iconhistory names the same way.
            sql =   "create table holiday (";
            sql += "_id integer primary key autoincrement not null,";
            sql += "locale text,";
            sql += "hiduke text,";
            sql += "content text)";
            db.execSQL(sql);//holiday

            sql =   "create table buydetail (";
            sql += "_id integer primary key autoincrement not null,";
            sql += "shopid integer,";
            sql += "name text,";
            sql += "jikan text,";
            sql += "calorie real,";
            sql += "picid integer)";
            db.execSQL(sql);//buydetail

            sql =   "create table item (";
            sql += "_id integer primary key autoincrement not null,";
            sql += "name text,";
            sql += "subname text)";
            db.execSQL(sql);//item


            sql =   "create table iconhistory (";
            sql += "_id integer primary key autoincrement not null,";
            sql += "markid text,";//markid
            sql += "hidukei integer)";
            db.execSQL(sql);//iconhistory

            // The same pair is indexed in both orders, for lookups that filter on hidukei first or
            // on markid first.
            sql =	"create index hidukemark on iconhistory (hidukei,markid)";
            db.execSQL(sql);
            sql =	"create index markhiduke on iconhistory (markid,hidukei)";
            db.execSQL(sql);

            // onUpgrade recreates daymemohiduke, hidukemark and markhiduke under these same names,
            // so an upgraded file ends with the same indexes as a new one.
            sql =	"create index daymemohiduke on " + DayMemo.TABLE_NAME + " (" + DayMemo.COLUMN_HIDUKE + ")";
            db.execSQL(sql);//インデックス
            sql =	"create index buyhiduke on " + Diet.TABLE_NAME + " (" + Diet.COLUMN_HIDUKE + ")";
            db.execSQL(sql);//インデックス
            sql =	"create index holidayhiduke on holiday (locale,hiduke)";
            db.execSQL(sql);//インデックス
            sql =	"create index itemname on item (name,subname)";
            db.execSQL(sql);//インデックス
            sql =	"create index buydetaildietid on buydetail (shopid)";
            db.execSQL(sql);//インデックス

            db.setTransactionSuccessful();
        }catch(Exception e){
            Log.e("DEBUGTAG", "Exception", e);
        }finally{
            db.endTransaction();
        }
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each of these branches runs for one old version, on any upgrade to 5 or later (4 or later
        // from version 3). Going from 1 adds all later buy columns and creates daymemo without its
        // v6 columns, which the oldVersion < 6 block adds afterwards.
        if(oldVersion==1 && newVersion>=5){
            // A version 1 buy table has none of the three extra measurement columns, so all three
            // are added here.
            db.beginTransaction();
            try{
                String sql = "";
                sql =	"ALTER TABLE buy ADD COLUMN bodyfatper real";db.execSQL(sql);
                sql =	"ALTER TABLE buy ADD COLUMN weight2 real";db.execSQL(sql);
                sql =	"ALTER TABLE buy ADD COLUMN bodyfatper2 real";db.execSQL(sql);
                sql =	"ALTER TABLE buydetail ADD COLUMN picid integer";db.execSQL(sql);
                sql = "";
                // daymemo is created with only six columns; the oldVersion < 6 block then appends
                // mark2, markid and mark2id, which gives the same column order as onCreate.
                sql =   "create table " + DayMemo.TABLE_NAME + " (";
                sql += DayMemo.COLUMN_ID + " integer primary key autoincrement not null,";
                sql += DayMemo.COLUMN_TITLE + " text,";
                sql += DayMemo.COLUMN_CONTENT + " text,";
                sql += DayMemo.COLUMN_HIDUKE + " text,";
                sql += DayMemo.COLUMN_CHECK + " text,";
                sql += DayMemo.COLUMN_MARK + " text)";
                db.execSQL(sql);
                sql =	"create index daymemohiduke on " + DayMemo.TABLE_NAME + " (" + DayMemo.COLUMN_HIDUKE + ")";db.execSQL(sql);
                // Unlike onCreate there is no catch: a failing statement skips
                // setTransactionSuccessful, endTransaction discards this block's changes, and the
                // exception passes up out of onUpgrade.
                db.setTransactionSuccessful();
            }finally{
                db.endTransaction();
            }
        }
        if(oldVersion==2 && newVersion>=5){
            db.beginTransaction();
            try{
                String sql = "";
                // Version 2 already has bodyfatper, so it gets the version 1 steps without that
                // column.
                sql =	"ALTER TABLE buy ADD COLUMN weight2 real";db.execSQL(sql);
                sql =	"ALTER TABLE buy ADD COLUMN bodyfatper2 real";db.execSQL(sql);
                sql =	"ALTER TABLE buydetail ADD COLUMN picid integer";db.execSQL(sql);
                sql = "";
                sql =   "create table " + DayMemo.TABLE_NAME + " (";
                sql += DayMemo.COLUMN_ID + " integer primary key autoincrement not null,";
                sql += DayMemo.COLUMN_TITLE + " text,";
                sql += DayMemo.COLUMN_CONTENT + " text,";
                sql += DayMemo.COLUMN_HIDUKE + " text,";
                sql += DayMemo.COLUMN_CHECK + " text,";
                sql += DayMemo.COLUMN_MARK + " text)";
                db.execSQL(sql);
                sql =	"create index daymemohiduke on " + DayMemo.TABLE_NAME + " (" + DayMemo.COLUMN_HIDUKE + ")";db.execSQL(sql);
                db.setTransactionSuccessful();
            }finally{
                db.endTransaction();
            }
        }


        // Version 3 already has daymemo, so only the later columns are added.
        if(oldVersion==3 && newVersion>=4){
            db.beginTransaction();
            try{
                String sql = "";
                sql =	"ALTER TABLE buy ADD COLUMN weight2 real";db.execSQL(sql);
                sql =	"ALTER TABLE buy ADD COLUMN bodyfatper2 real";db.execSQL(sql);
                sql =	"ALTER TABLE buydetail ADD COLUMN picid integer";db.execSQL(sql);
                db.setTransactionSuccessful();
            }finally{
                db.endTransaction();
            }
        }
        if(oldVersion==4 && newVersion>=5){
            db.beginTransaction();
            try{
                String sql = "";
                // Version 4 already has every buy column and daymemo, so only buydetail's picid is
                // missing.
                sql =	"ALTER TABLE buydetail ADD COLUMN picid integer";db.execSQL(sql);
                db.setTransactionSuccessful();
            }finally{
                db.endTransaction();
            }
        }


        // Runs for every old version from 1 to 5 after the single per-version block above, so
        // daymemo exists by the time its columns are added; version 5 gets only this block.
        if(oldVersion < 6){
            //mark2 markid mark2id
            db.beginTransaction();
            try{
                String sql = "";
                // Same definition and indexes as in onCreate.
                sql =   "create table iconhistory (";
                sql += "_id integer primary key autoincrement not null,";
                sql += "markid text,";//markid
                sql += "hidukei integer)";
                db.execSQL(sql);//iconhistory
                sql =	"create index hidukemark on iconhistory (hidukei,markid)";
                db.execSQL(sql);
                sql =	"create index markhiduke on iconhistory (markid,hidukei)";
                db.execSQL(sql);
                // Appended in this order so columns 6, 7 and 8 of daymemo hold mark2, markid and
                // mark2id, the positions DayMemoDao.getRecord reads.
                sql =	"ALTER TABLE " + DayMemo.TABLE_NAME + " ADD COLUMN " + DayMemo.COLUMN_MARK2 + " text";db.execSQL(sql);
                sql =	"ALTER TABLE " + DayMemo.TABLE_NAME + " ADD COLUMN " + DayMemo.COLUMN_MARKID + " text";db.execSQL(sql);
                sql =	"ALTER TABLE " + DayMemo.TABLE_NAME + " ADD COLUMN " + DayMemo.COLUMN_MARK2ID + " text";db.execSQL(sql);
                db.setTransactionSuccessful();
            }finally{
                db.endTransaction();
            }
        }
    }

    /**
     * Copies a locale-specific asset to item.txt in the app's data directory and reads it back as
     * comma-separated rows, inserting one item row per line through the db passed in. Every
     * exception is logged and swallowed, and rows inserted before a failure are not removed here.
     */
    private void insertSample(SQLiteDatabase db) {
        String fileNameOut = "";
        fileNameOut = "/data/data/" + mContext.getPackageName() + "/item.txt";
        try {
            //locale check
            Locale mLocale = mContext.getResources().getConfiguration().locale;
            String country = mLocale.getCountry();
            // Only country code JP picks JPitem.txt; any other country, including an empty one,
            // gets USitem.txt.
            if(country.equals("JP")){
                copySample("JPitem.txt", fileNameOut);
            }else{
                copySample("USitem.txt", fileNameOut);
            }
            Item item;
            mFileRecs = 0;
            String[] nextLine;
            // Reads the copy, not the asset. If copySample failed, an older item.txt is read
            // instead, and if none exists the FileNotFoundException branch logs it.
            CSVReader reader = new CSVReader(new FileReader(fileNameOut), ',');
            while ((nextLine = reader.readNext()) != null) {
                mFileRecs++;
                if(mFileRecs>0){
                    item = new Item();
                    int icnt=0;
                    // Field 0 becomes the name and field 1 the subname; further fields are
                    // ignored, and a one-field row never calls setSubname.
                    for (String dd : nextLine) {
                        switch(icnt){
                            case 0:
                                item.setName(dd);
                                break;
                            case 1:
                                item.setSubname(dd);
                                break;
                            default:
                        }
                        icnt++;
                    }
                    db.insert("item", null, mItemDao.setValue(item));
                }
            }
            reader.close();
        } catch (FileNotFoundException e) {
            Log.e("DEBUGTAG", "FileNotFoundException", e);
        } catch (IOException e) {
            Log.e("DEBUGTAG", "IOException", e);
        } catch (Exception e) {
            Log.e("DEBUGTAG", "Exception", e);
        }

    }
    /**
     * Overwrites rewriteFilePath with the named asset's bytes through a 1024-byte buffer. Errors
     * are printed and swallowed, so the caller gets no sign of whether the copy happened.
     */
    private void copySample(String sampleFileName, String rewriteFilePath){
        try {
            InputStream in = mContext.getResources().getAssets().open(sampleFileName);

            // false means truncate rather than append, so a shorter asset leaves no tail from an
            // older copy.
            FileOutputStream fileos = new FileOutputStream(rewriteFilePath, false);

            byte[] buffer = new byte[1024];
            int pos = 0;

            // read returns the count it filled or -1 at the end, and only pos bytes are written. A
            // 2500-byte asset is therefore written as 1024, 1024 and 452 bytes.
            while (-1 != (pos = in.read(buffer))) {

                fileos.write(buffer, 0, pos);

            }

            fileos.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
