/*
 * Persists Iconhistory records in the table named by Iconhistory.TABLE_NAME, taking table and
 * column names from that class's constants. Each public method opens a database from this DAO's
 * own DatabaseOpenHelper and closes it in finally, so no handle or cursor outlives a call. save
 * builds values with setValue, inserts or updates by row id, and returns the row as reloaded by
 * load. The query methods map each cursor row through getRecord by column position.
 */
package info.androidx.dietlistf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IconhistoryDao {
    /**
     * One helper per DAO instance, made in the constructor; it hands out a new database on each
     * call.
     */
    private DatabaseOpenHelper helper = null;

    public IconhistoryDao(Context context) {
        this.helper = new DatabaseOpenHelper(context);
    }

    /**
     * Goes through the record's getters, so an unset mark id is written as an empty string and an
     * unset hidukei as -1. The row id is not written.
     */
    public ContentValues setValue(Iconhistory record) {

        ContentValues values = new ContentValues();

        values.put(Iconhistory.COLUMN_MARKID, record.getMarkid());
        values.put(Iconhistory.COLUMN_HIDUKEI, record.getHidukei());

        return values;
    }

    // Returns a fixed sample insert statement; the record's values are not used.
    public String getDirectInsert(Iconhistory record) {
        return "insert into iconhistoryder (_id,title) values (99,'aaa')";
    }

    public Iconhistory save(Iconhistory record) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = setValue(record);

            Long id = record.getRowid();
            // A null row id means insert, which yields the new id, or -1 if it fails. Otherwise
            // the existing row is updated by _id.
            if(id == null) {
                id = db.insert(Iconhistory.TABLE_NAME, null, values);
            }else {
                db.update(Iconhistory.TABLE_NAME, values, Iconhistory.COLUMN_ID+"=?",
                    new String[]{String.valueOf(id)});
            }

            // Returns the stored row, not the argument. If the insert failed, load(-1) finds
            // nothing and the result is null.
            record = this.load(id);

            return record;
        }finally {
            db.close();
        }
    }

    public void delete(Iconhistory record) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete(Iconhistory.TABLE_NAME, Iconhistory.COLUMN_ID+"=?", new String[] {String.valueOf(record.getRowid())});
        }finally {
            db.close();
        }
    }

    /**
     * Yields null when the id matches no row.
     */
    public Iconhistory load(Long id) {
        Iconhistory record = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            Cursor cur = db.query(Iconhistory.TABLE_NAME, null, Iconhistory.COLUMN_ID+"=?", new String[]{ String.valueOf(id)}, null, null, null);
            cur.moveToFirst();
            if(!cur.isAfterLast()) {
                record = getRecord(cur);
            }
            cur.close();

            return record;
        }finally {
            db.close();
        }
    }

    public Iconhistory load(String selection, String []selectionArgs) {
        // Default empty record: with no match, or after a logged exception, the caller gets markid
        // "" and hidukei -1 instead of null.
        Iconhistory record = new Iconhistory();
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            Cursor cur = db.query(Iconhistory.TABLE_NAME, null, selection, selectionArgs, null, null,null);
            cur.moveToFirst();
            if(!cur.isAfterLast()) {
                record = getRecord(cur);
            }
            cur.close();

            return record;
        } catch (Exception e) {
            Log.e("error -- ", e.toString(), e);
        } finally {
            db.close();
        }
        return record;
    }

    public List<Iconhistory> list() {
        List<Iconhistory> list;
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            // Rows are ordered by _id; exceptions are not caught and reach the caller.
            Cursor cur = db.query(Iconhistory.TABLE_NAME, null, null, null, null, null, Iconhistory.COLUMN_ID);
            list = new ArrayList<Iconhistory>();
            cur.moveToFirst();
            while(!cur.isAfterLast()) {
                list.add(getRecord(cur));
                cur.moveToNext();
            }
            cur.close();

            return list;
        }finally {
            db.close();
        }
    }

    public List<Iconhistory> list(String selection, String []selectionArgs) {
        // Declared before the try, so the catch path returns the rows read so far, in hidukei
        // order.
        List<Iconhistory> list = new ArrayList<Iconhistory>();
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            Cursor cur = db.query(Iconhistory.TABLE_NAME, null, selection, selectionArgs, null, null, Iconhistory.COLUMN_HIDUKEI);
            cur.moveToFirst();
            while(!cur.isAfterLast()) {
                list.add(getRecord(cur));
                cur.moveToNext();
            }
            cur.close();

            return list;
        } catch (Exception e) {
            Log.e("error -- ", e.toString(), e);
        } finally {
            db.close();
        }
        return list;
    }

    public List<Iconhistory> list(String selection, String []selectionArgs, String orderBy) {
        List<Iconhistory> list = new ArrayList<Iconhistory>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // A null order defaults to hidukei, the same order the two-argument list uses.
        if (orderBy==null) {
            orderBy = Iconhistory.COLUMN_HIDUKEI;
        }
        try {
            Cursor cur = db.query(Iconhistory.TABLE_NAME, null, selection, selectionArgs, null, null, orderBy);
            cur.moveToFirst();
            while(!cur.isAfterLast()) {
                list.add(getRecord(cur));
                cur.moveToNext();
            }
            cur.close();

            return list;
        } catch (Exception e) {
            Log.e("error -- ", e.toString(), e);
        } finally {
            db.close();
        }
        return list;
    }

    /**
     * Reads by index from a full-row query: 0 is _id, 1 is markid and 2 is hidukei. The table's
     * column order must stay in step with these positions.
     */
    private Iconhistory getRecord(Cursor cur) {
        Iconhistory rec = new Iconhistory();

        rec.setRowid(cur.getLong(0));
        rec.setMarkid(cur.getString(1));
        rec.setHidukei(cur.getLong(2));

        return rec;
    }

}
