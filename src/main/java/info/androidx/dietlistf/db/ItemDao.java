/*
 * Stores items, each a name and a subname, in the "item" table, and can also act on all rows that
 * share a name at once. Each public method opens a database from this DAO's own DatabaseOpenHelper
 * and closes it in finally. save writes setValue's columns, inserts or updates by row id, and
 * returns the row as reloaded by load. updateName and deleteName act on every row whose name
 * matches. listItemGroup collapses rows by name into one Item per name, with a count and the
 * highest row id.
 */
package info.androidx.dietlistf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ItemDao {
    private DatabaseOpenHelper helper = null;

    public ItemDao(Context context) {
        this.helper = new DatabaseOpenHelper(context);
    }

    /**
     * Only name and subname are written. The row id comes from insert or from the update's where
     * clause, and count is not stored.
     */
    public ContentValues setValue(Item record) {

        ContentValues values = new ContentValues();

        values.put("name", record.getName());
        values.put("subname", record.getSubname());

        return values;
    }

    // Returns a fixed sample insert statement; the record's values are not used.
    public String getDirectInsert(Item record) {
        return "insert into shopder (_id,title) values (99,'aaa')";
    }

    public Item save(Item record) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = setValue(record);

            Long id = record.getRowid();
            // A null row id selects insert, whose return value (-1 on failure) becomes the id to
            // reload. Otherwise the row with that _id is updated.
            if(id == null) {
                id = db.insert("item", null, values);
            }else {
                db.update("item", values, "_id=?",
                    new String[]{String.valueOf(id)});
            }

            // Returns the stored row; after a failed insert, load(-1) returns null.
            record = this.load(id);

            return record;
        }finally {
            db.close();
        }
    }

    /**
     * Renames every row whose name equals srcname, not just one: for example, all three rows named
     * "rice" take desname. If nothing matches, nothing changes.
     */
    public void updateName(String srcname,String desname) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("name", desname);
            db.update("item", values, "name=?", new String[]{srcname});
        }finally {
            db.close();
        }
    }

    public void delete(Item record) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete("item", "_id=?", new String[] {String.valueOf(record.getRowid())});
        }finally {
            db.close();
        }
    }

    /**
     * Removes every row with this name, whatever its subname or row id.
     */
    public void deleteName(String name) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete("item", "name=?", new String[] {name});
        }finally {
            db.close();
        }
    }



    /**
     * Returns null when no row has this id.
     */
    public Item load(Long id) {
        Item record = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            Cursor cur = db.query("item", null, "_id=?", new String[]{ String.valueOf(id)}, null, null, null);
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

    public Item load(String selection, String []selectionArgs) {
        // Starts as an empty Item, so a miss or a logged exception still returns a non-null
        // record.
        Item record = new Item();
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            Cursor cur = db.query("item", null, selection, selectionArgs, null, null,null);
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

    public List<Item> list() {
        List<Item> list;
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            Cursor cur = db.query("item", null, null, null, null, null, "_id");
            list = new ArrayList<Item>();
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

    public List<Item> list(String selection, String []selectionArgs) {
        // Built before the try; on an exception, the rows read so far, ordered by name, are
        // returned.
        List<Item> list = new ArrayList<Item>();
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            Cursor cur = db.query("item", null, selection, selectionArgs, null, null, "name");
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

    public List<Item> list(String selection, String []selectionArgs, String orderBy) {
        List<Item> list = new ArrayList<Item>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // A null order falls back to name order, as in the two-argument list.
        if (orderBy==null) {
            orderBy = "name";
        }
        try {
            Cursor cur = db.query("item", null, selection, selectionArgs, null, null, orderBy);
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
     * The where text goes in unparameterized, with no selection arguments, so any values must
     * already be part of it. Rows are grouped and ordered by name. For example, rows (1,"rice"),
     * (2,"egg"), (4,"rice") give egg with count 1 and row id 2, then rice with count 2 and row id
     * 4.
     */
    public List<Item> listItemGroup(String where) {
        List<Item> list;
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            Cursor cur = db.query("item", new String[] {"name","count(*)","max(_id)"}, where, null
                    , "name",null, "name");
            list = new ArrayList<Item>();
            cur.moveToFirst();
            while(!cur.isAfterLast()) {
                list.add(getRecName(cur));
                cur.moveToNext();
            }
            cur.close();

            return list;
        }finally {
            db.close();
        }
    }




    /**
     * Reads the grouped projection by position: 0 is name, 1 is count(*), 2 is max(_id). subname
     * stays unset.
     */
    private Item getRecName(Cursor cur) {
        Item rec = new Item();

        rec.setName(cur.getString(0));
        rec.setCount(cur.getInt(1));
        rec.setRowid(cur.getLong(2));
        return rec;
    }
    /**
     * Full-row read by index, relying on the table order _id, name, subname.
     */
    private Item getRecord(Cursor cur) {
        Item rec = new Item();

        rec.setRowid(cur.getLong(0));
        rec.setName(cur.getString(1));
        rec.setSubname(cur.getString(2));

        return rec;
    }
}
