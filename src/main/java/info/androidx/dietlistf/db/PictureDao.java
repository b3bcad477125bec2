/*
 * Saves and reads pictures, each a row id plus a content string, in the "picture" table. Every
 * public method opens a database from this DAO's own DatabaseOpenHelper and closes it in finally;
 * none of them catches exceptions. save inserts or updates by row id and returns the row re-read
 * through load. Both load and list map rows with getRireki.
 */
package info.androidx.dietlistf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PictureDao {
    private DatabaseOpenHelper helper = null;

    public PictureDao(Context context) {
        this.helper = new DatabaseOpenHelper(context);
    }

    public Picture save(Picture record) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // Only content is written; the row id comes from insert or from the update's where
            // clause.
            ContentValues values = new ContentValues();
            values.put("content", record.getContent());

            Long id = record.getRowid();
            // A null row id means insert, and its returned id is used for the reload; otherwise
            // the row with that _id is updated.
            if(id == null) {
                id = db.insert("picture", null, values);
            }else {
                db.update("picture", values, "_id=?",
                    new String[]{String.valueOf(id)});
            }

            // Returns the row as stored rather than the argument passed in.
            record = this.load(id);

            return record;
        }finally {
            db.close();
        }
    }

    public void delete(Picture record) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete("picture", "_id=?", new String[] {String.valueOf(record.getRowid())});
        }finally {
            db.close();
        }
    }

    /**
     * Reads the first row without an empty check, so the id must refer to an existing row. For a
     * missing id, getRireki reads from an empty cursor, which throws, and the error reaches the
     * caller.
     */
    public Picture load(Long id) {
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            Cursor cur = db.query("picture", null, "_id=?", new String[]{ String.valueOf(id)}, null, null, null);
            cur.moveToFirst();

            Picture rec = getRireki(cur);
            cur.close();
            return rec;
        }finally {
            db.close();
        }
    }
    
    public List<Picture> list() {
        List<Picture> list;
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            // All pictures, in _id order.
            Cursor cur = db.query("picture", null, null, null, null, null, "_id");
            list = new ArrayList<Picture>();
            cur.moveToFirst();
            while(!cur.isAfterLast()) {
                list.add(getRireki(cur));
                cur.moveToNext();
            }
            cur.close();

            return list;
        }finally {
            db.close();
        }
    }

    /**
     * Reads column 0 as _id and column 1 as content, by position in a full-row query.
     */
    private Picture getRireki(Cursor cur) {
        Picture rec = new Picture();

        rec.setRowid(cur.getLong(0));
        rec.setContent(cur.getString(1));

        return rec;
    }
}
