/*
 * Stores and reads holiday rows (locale, content and a date string) in the "holiday" table through
 * a DatabaseOpenHelper that each DAO makes for itself. Every public method opens its own database
 * handle from the helper and closes it in a finally block, so no connection or cursor is shared
 * between calls. save turns a record into ContentValues via setValue, inserts or updates by row
 * id, then re-reads the row through load. The load and list methods build records through
 * getRecord, which reads columns by position.
 */
package info.androidx.dietlistf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HolidayDao {
    /**
     * Created once in the constructor; each method asks it for a fresh readable or writable
     * database.
     */
    private DatabaseOpenHelper helper = null;

    public HolidayDao(Context context) {
        this.helper = new DatabaseOpenHelper(context);
    }

    /**
     * Maps the record to column names for insert and update. The row id is left out, so SQLite
     * assigns it on insert and the where clause supplies it on update.
     */
    public ContentValues setValue(Holiday record) {

        ContentValues values = new ContentValues();

        values.put("locale", record.getLocale());
        values.put("content", record.getContent());
        values.put("hiduke", record.getHiduke());

        return values;
    }

    // Returns a fixed sample insert statement; the record's values are not used.
    public String getDirectInsert(Holiday record) {
        return "insert into holidayder (_id,title) values (99,'aaa')";
    }

    public Holiday save(Holiday record) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = setValue(record);

            Long id = record.getRowid();
            // A null row id marks a new record. insert returns the new id, or -1 on failure, and
            // that id is then used for the reload.
            if(id == null) {
                id = db.insert("holiday", null, values);
            }else {
                db.update("holiday", values, "_id=?",
                    new String[]{String.valueOf(id)});
            }

            // Re-reading returns what the table holds rather than the caller's object. After a
            // failed insert, the id -1 matches no row and null is returned.
            record = this.load(id);

            return record;
        }finally {
            db.close();
        }
    }

    public void delete(Holiday record) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete("holiday", "_id=?", new String[] {String.valueOf(record.getRowid())});
        }finally {
            db.close();
        }
    }

    /**
     * Returns null when no row has this id, unlike the selection overload below, which returns an
     * empty record.
     */
    public Holiday load(Long id) {
        Holiday record = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            Cursor cur = db.query("holiday", null, "_id=?", new String[]{ String.valueOf(id)}, null, null, null);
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

    public Holiday load(String selection, String []selectionArgs) {
        // Starts as an empty Holiday, so callers get a non-null record when nothing matches or the
        // query throws; the exception is only logged.
        Holiday record = new Holiday();
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            Cursor cur = db.query("holiday", null, selection, selectionArgs, null, null,null);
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

    public List<Holiday> list() {
        List<Holiday> list;
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            // There is no catch here, so query errors reach the caller; rows come back in _id
            // order.
            Cursor cur = db.query("holiday", null, null, null, null, null, "_id");
            list = new ArrayList<Holiday>();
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

    public List<Holiday> list(String selection, String []selectionArgs) {
        // Created before the try, so the catch path still returns whatever rows were added before
        // a failure, possibly none, in hiduke order.
        List<Holiday> list = new ArrayList<Holiday>();
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            Cursor cur = db.query("holiday", null, selection, selectionArgs, null, null, "hiduke");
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

    public List<Holiday> list(String selection, String []selectionArgs, String orderBy) {
        List<Holiday> list = new ArrayList<Holiday>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // A null order falls back to hiduke, matching the two-argument overload; any other string
        // goes straight into ORDER BY.
        if (orderBy==null) {
            orderBy = "hiduke";
        }
        try {
            Cursor cur = db.query("holiday", null, selection, selectionArgs, null, null, orderBy);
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
     * Reads columns by index from a full-row query (null projection), so it relies on the table's
     * column order: _id, locale, hiduke, content. If that order changed, fields would be swapped
     * with no error.
     */
    private Holiday getRecord(Cursor cur) {
        Holiday rec = new Holiday();

        rec.setRowid(cur.getLong(0));
        rec.setLocale(cur.getString(1));
        rec.setHiduke(cur.getString(2));
        rec.setContent(cur.getString(3));

        return rec;
    }

}
