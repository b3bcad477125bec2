/*
 * Reads and writes daymemo rows, converting DayMemo objects to column values with setValue and
 * cursor rows back to objects with getRecord. Each public method opens a database from this dao's
 * own DatabaseOpenHelper, runs one query or change, and closes the database in finally. save
 * inserts or updates and then rereads the row through load. The list and group methods take raw
 * where clauses and return ordered results.
 */
package info.androidx.dietlistf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DayMemoDao {
    /**
     * One helper per dao; opening it creates or upgrades the file the first time it is used.
     */
    private DatabaseOpenHelper helper;
    public DayMemoDao(Context context){
        helper = new DatabaseOpenHelper(context);
    }
    /**
     * Maps every stored column except _id, so the same values serve an insert, where SQLite
     * assigns the id, and an update, where the id goes in the where clause. Getters that repair
     * nulls send empty strings, but title and checka can still go in as null.
     */
    public ContentValues setValue(DayMemo obj){
        ContentValues values = new ContentValues();
        values.put(DayMemo.COLUMN_TITLE, obj.getTitle());
        values.put(DayMemo.COLUMN_CONTENT, obj.getContent());
        values.put(DayMemo.COLUMN_HIDUKE, obj.getHiduke());
        values.put(DayMemo.COLUMN_CHECK, obj.getChecka());
        values.put(DayMemo.COLUMN_MARK, obj.getMark());
        values.put(DayMemo.COLUMN_MARK2, obj.getMark2());
        values.put(DayMemo.COLUMN_MARKID, obj.getMarkid());
        values.put(DayMemo.COLUMN_MARK2ID, obj.getMark2id());

        return values;
    }
    public String getDirectInsert(DayMemo obj){
        String sqlsub1 = obj.getRowid() + ",";
        String sqlsub2 = "'" + obj.getTitle() + "',";
        String sqlsub3 = "'" + obj.getContent() + "',";
        String sqlsub4 = "'" + obj.getHiduke() + "',";
        String sqlsub5 = "'" + obj.getChecka() + "',";
        String sqlsub6 = "'" + obj.getMark() + "',";
        String sqlsub7 = "'" + obj.getMark2() + "',";
        String sqlsub8 = "'" + obj.getMarkid() + "',";
        String sqlsub9 = "'" + obj.getMark2id() + "'";

        return "insert into dayMemoder (_id,title) values (99,'aaa')";
    }

    /**
     * Inserts when rowid is null and updates otherwise, then returns a new object reread by load
     * rather than the one passed in. db.insert returns -1 on failure and an update of a missing id
     * changes nothing; in both cases load finds no row and save returns null.
     */
    public DayMemo save(DayMemo daym) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = setValue(daym);
            Long rowId = daym.getRowid();
            if(rowId == null){
                rowId = db.insert(DayMemo.TABLE_NAME, null, values);
            }else{
                db.update(DayMemo.TABLE_NAME, values, DayMemo.COLUMN_ID + "=?",
                        new String[]{String.valueOf(rowId)});
            }
            daym = load(rowId);
        } finally {
            db.close();
        }
        return daym;
    }
    public void delete(DayMemo daym) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try{
            // With a null rowid, String.valueOf gives the text null, which matches no integer _id,
            // so nothing is deleted.
            db.delete(DayMemo.TABLE_NAME, DayMemo.COLUMN_ID + "=?", new String[]{String.valueOf(daym.getRowid())});
        } finally {
            db.close();
        }
    }
    /**
     * Returns null when no row has this id, unlike the where-clause overload, which returns an
     * empty object.
     */
    public DayMemo load(Long _id) {
        DayMemo daymd = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        try{
            String whereStr = DayMemo.COLUMN_ID + "=?";
            Cursor cursor = db.query(DayMemo.TABLE_NAME, null, whereStr, new String[]{String.valueOf(_id)}, null, null, null);
            cursor.moveToFirst();
            if(!cursor.isAfterLast()){
                daymd = getRecord(cursor);
            }
            cursor.close();
        } finally{
            db.close();
        }
        return daymd;
    }
    /**
     * Returns the first matching row in no defined order. When nothing matches or the query
     * throws, it returns a fresh empty DayMemo whose getRowid is null, which lets a caller tell
     * the cases apart.
     */
    public DayMemo load(String wheres,String[] whereArgs) {
        DayMemo daym = new DayMemo();
        SQLiteDatabase db = helper.getReadableDatabase();
        try{
            Cursor cursor = db.query(DayMemo.TABLE_NAME, null, wheres, whereArgs, null, null, null);

            cursor.moveToFirst();
            if(!cursor.isAfterLast()){
                daym = getRecord(cursor);
            }
            cursor.close();
        }catch(Exception e){
            Log.e("error -- ", e.toString(), e);
        } finally{
            db.close();//読み込みmemory解放
        }
        return daym;
    }
    public List<DayMemo> list() {
        List<DayMemo> daylst = new ArrayList<DayMemo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        try{
            // Ordered by _id, which for autoincrement keys is insertion order.
            Cursor cursor = db.query(DayMemo.TABLE_NAME, null, null, null, null, null, DayMemo.COLUMN_ID);
            cursor.moveToFirst();
            while( !cursor.isAfterLast() ) {
                DayMemo rec = getRecord(cursor);
                daylst.add(rec);
                cursor.moveToNext();
            }
            cursor.close();
        }finally{
            db.close();
        }
        return daylst;
    }
    public List<DayMemo> list(String wheres,String[] whereArgs) {
        List<DayMemo> daylst = new ArrayList<DayMemo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        try{
            // Sorted by hiduke as text, so the order follows time only if every hiduke has the
            // same fixed-width format. On an exception the rows read so far are returned and the
            // error is logged.
            Cursor cursor = db.query(DayMemo.TABLE_NAME, null, wheres, whereArgs, null, null, DayMemo.COLUMN_HIDUKE);
            cursor.moveToFirst();
            while( !cursor.isAfterLast() ) {
                DayMemo rec = getRecord(cursor);
                daylst.add(rec);
                cursor.moveToNext();
            }
            cursor.close();
        }catch(Exception e){
            Log.e("error -- ", e.toString(), e);
        } finally{
            db.close();//読み込みmemory解放
        }
        return daylst;
    }
    public List<DayMemo> list(String wheres,String[] whereArgs,String orderby) {
        List<DayMemo> daylst = new ArrayList<DayMemo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        try{
            // A null orderby falls back to hiduke; any other value, such as "_id desc", goes to
            // SQLite unchanged.
            if(orderby == null){orderby = DayMemo.COLUMN_HIDUKE;}
            Cursor cursor = db.query(DayMemo.TABLE_NAME, null, wheres, whereArgs, null, null, orderby);
            cursor.moveToFirst();
            while( !cursor.isAfterLast() ) {
                DayMemo rec = getRecord(cursor);
                daylst.add(rec);
                cursor.moveToNext();
            }
            cursor.close();
        }catch(Exception e){
            Log.e("error -- ", e.toString(), e);
        } finally{
            db.close();//読み込みmemory解放
        }
        return daylst;
    }
    /**
     * Returns one DayMemo per distinct title that matches wheres, in title order, with only the
     * title set. wheres is raw SQL passed with no arguments, so any value in it must already be
     * quoted. Exceptions reach the caller after the database is closed.
     */
    public List<DayMemo> listTitleGroup(String wheres) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<DayMemo> memolst = null;
        try{
            String[] columns = {DayMemo.COLUMN_TITLE, "count(*)"};//検索の対象カラムを指定
            String selection = wheres;//WHERE句
            String groupBy = DayMemo.COLUMN_TITLE;//GROUP句
            String having = null;//HAVING句
            String orderBy = DayMemo.COLUMN_TITLE;
            Cursor cursor = db.query(DayMemo.TABLE_NAME, columns, selection, null, groupBy, having, orderBy);
            memolst = new ArrayList<DayMemo>();
            cursor.moveToFirst();
            while( !cursor.isAfterLast()) {
                DayMemo daym = getRecTitle(cursor);
                memolst.add(daym);
                cursor.moveToNext();
            }
            cursor.close();
        } finally {
            db.close();
        }
        return memolst;
    }
    /**
     * Groups the same way by hiduke. Because getRecHiduke goes through setHiduke, each result also
     * carries fromy, fromm and fromd, and a group of rows whose hiduke is NULL makes setHiduke
     * throw.
     */
    public List<DayMemo> listHidukeGroup(String wheres) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<DayMemo> memolst = null;
        try{
            String[] columns = {DayMemo.COLUMN_HIDUKE, "count(*)"};//検索の対象カラムを指定
            String selection = wheres;//WHERE句
            String groupBy = DayMemo.COLUMN_HIDUKE;//GROUP句
            String having = null;//HAVING句
            String orderBy = DayMemo.COLUMN_HIDUKE;
            Cursor cursor = db.query(DayMemo.TABLE_NAME, columns, selection, null, groupBy, having, orderBy);
            memolst = new ArrayList<DayMemo>();
            cursor.moveToFirst();
            while( !cursor.isAfterLast()) {
                DayMemo daym = getRecHiduke(cursor);
                memolst.add(daym);
                cursor.moveToNext();
            }
            cursor.close();
        } finally {
            db.close();
        }
        return memolst;
    }

    private DayMemo getRecTitle(Cursor cursor) {
        DayMemo rec = new DayMemo();
        rec.setTitle(cursor.getString(0));
        return rec;
    }
    private DayMemo getRecHiduke(Cursor cursor) {
        DayMemo rec = new DayMemo();
        rec.setHiduke(cursor.getString(0));
        return rec;
    }
    /**
     * Reads by position, not by name, so it depends on the column order 0 _id, 1 title, 2 content,
     * 3 hiduke, 4 checka, 5 mark, 6 mark2, 7 markid, 8 mark2id. Any change to the table in
     * DatabaseOpenHelper must keep these positions, and position 3 goes through setHiduke's
     * parsing.
     */
    private DayMemo getRecord(Cursor cursor) {
        DayMemo rec = new DayMemo();
        rec.setRowid(cursor.getLong(0));
        rec.setTitle(cursor.getString(1));
        rec.setContent(cursor.getString(2));
        rec.setHiduke(cursor.getString(3));
        rec.setChecka(cursor.getString(4));
        rec.setMark(cursor.getString(5));
        rec.setMark2(cursor.getString(6));
        rec.setMarkid(cursor.getString(7));
        rec.setMark2id(cursor.getString(8));

        return rec;
    }
}
