/*
 * Reads and writes rows of the buydetail table as DietDetail objects; the table's shopid column
 * links each detail to a buy row. As in DietDao, each public method opens a handle from its own
 * DatabaseOpenHelper and closes it in a finally block. save writes by column name and then reads
 * the stored row back, while getRecord reads by position. sumGroup totals the calories of the rows
 * that a where clause selects.
 */
package info.androidx.dietlistf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DietDetailDao {
	private DatabaseOpenHelper helper = null;

	public DietDetailDao(Context con) {
		helper = new DatabaseOpenHelper(con);
	}

	// ContentValues に値を登録する
	public ContentValues setValue(DietDetail rec) {
		ContentValues cv = new ContentValues();
		// DietDetail.COLUMN_DIETID is shopid, so dietid holds the _id of the buy row this detail
		// belongs to. _id is left out and is assigned on insert.
		cv.put(DietDetail.COLUMN_DIETID, rec.getDietid());
		cv.put(DietDetail.COLUMN_NAME,rec.getName());
		cv.put(DietDetail.COLUMN_JIKAN,rec.getJikan());
		cv.put(DietDetail.COLUMN_CALORIE,rec.getCalorie());
		cv.put(DietDetail.COLUMN_PICID,rec.getPicid());

        return cv;
    }

	// 登録更新して DietDetail にセットして返す
	public DietDetail save(DietDetail rec) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// ContentValues に値をセットする
			ContentValues cv = setValue(rec);

			// キーで判断して更新・追加する
			Long id = rec.getRowid();
			// Same insert-or-update rule as DietDao.save: a null rowid inserts, otherwise the row
			// with that _id is updated, and then the stored row is loaded back.
			if (id == null) {
				id = db.insert(DietDetail.TABLE_NAME, null, cv);
			} else {
				db.update(DietDetail.TABLE_NAME, cv, "_id=?",
						new String[] { String.valueOf(id) });
			}
			return load(id);
		} finally {
			db.close();
		}
	}

	// 削除
	public void delete(DietDetail rec) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.delete(DietDetail.TABLE_NAME, DietDetail.COLUMN_ID+"=?",
					new String[] { String.valueOf(rec.getRowid()) });
		} finally {
			db.close();
		}

	}

	//ショップに関連する全ての詳細を削除
	public void delete(Diet rec) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// Removes every detail row whose shopid equals the given Diet's rowid; the buy row
			// itself is left in place.
			db.delete(DietDetail.TABLE_NAME, DietDetail.COLUMN_DIETID+"=?",
					new String[] { String.valueOf(rec.getRowid()) });
		} finally {
			db.close();
		}

	}
	// 指定データ読込
	public DietDetail load(Long id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			Cursor c = db.query(DietDetail.TABLE_NAME, null, DietDetail.COLUMN_ID+"=?",
					new String[] { String.valueOf(id) }, null, null, null);
			DietDetail ret = null;
			c.moveToFirst();
			if (!c.isAfterLast()) {
				ret = getRecord(c);
			}
			c.close();
			return ret;
		} finally {
			db.close();
		}
	}

	// 指定データ読込
	public DietDetail load(String column,String[] value) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Returns this new empty DietDetail instead of null when nothing matches or the query
		// throws.
		DietDetail ret = new DietDetail();;
		try {
			Cursor c = db.query(DietDetail.TABLE_NAME, null, column,
					value, null, null, null);
			c.moveToFirst();
			if (!c.isAfterLast()) {
				ret = getRecord(c);
			}
			c.close();
		} catch ( Exception e ) {
			Log.e("error -- ",e.toString(),e);
		} finally {
			db.close();
		}
		return ret;
	}

	// 全件取得
	public List<DietDetail> list() {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// 全件取得
			Cursor c = db.query(DietDetail.TABLE_NAME, null, null, null, null,
					null, DietDetail.COLUMN_ID);
			List<DietDetail> ret = new ArrayList<DietDetail>();
			c.moveToFirst();
			for ( ;!c.isAfterLast(); c.moveToNext()) {
				ret.add(getRecord(c));
			}
			c.close();
			return ret;
		} finally {
			db.close();
		}
	}

	// 指定データ全件取得
	public List<DietDetail> list(String column,String[] value) {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<DietDetail> ret = new ArrayList<DietDetail>();
		try {
			// Sorted by name; the next overload replaces this order only when orderBy is not null.
			Cursor c = db.query(DietDetail.TABLE_NAME, null, column,
					value, null, null, DietDetail.COLUMN_NAME);
			c.moveToFirst();
			for ( ;!c.isAfterLast(); c.moveToNext()) {
				ret.add(getRecord(c));
			}
			c.close();
			return ret;
		} catch ( Exception e ) {
			Log.e("error -- ",e.toString(),e);
			return ret;
		} finally {
			db.close();
		}
	}


	// 指定データ全件取得
	public List<DietDetail> list(String column,String[] value,String orderBy) {
		SQLiteDatabase db = helper.getReadableDatabase();
		String orderby = "";
		if (orderBy != null ) {
			orderby = orderBy;
		} else {
			orderby = DietDetail.COLUMN_NAME;
		}
		List<DietDetail> ret = new ArrayList<DietDetail>();
		try {
			Cursor c = db.query(DietDetail.TABLE_NAME, null, column,
					value, null, null, orderby);
			c.moveToFirst();
			for ( ;!c.isAfterLast(); c.moveToNext()) {
				ret.add(getRecord(c));
			}
			c.close();
			return ret;
		} catch ( Exception e ) {
			Log.e("error -- ",e.toString(),e);
			return ret;
		} finally {
			db.close();
		}
	}

	// 指定データのカロリー合計取得
	public DietDetail sumGroup(String column,String[] value) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// calorie のみ集計
			Cursor c = db.query(DietDetail.TABLE_NAME,
					new String[] { "sum(" + DietDetail.COLUMN_CALORIE + ")" }, column, value, null, null, null );
			// An aggregate with no GROUP BY returns exactly one row, so the branch below runs
			// whenever the query succeeds. The total goes into calorie, and the other fields keep
			// their defaults.
			DietDetail ret = new DietDetail();
			c.moveToFirst();
			if (!c.isAfterLast()) {
				ret = getRecSum(c);
				c.moveToNext();
			}
			c.close();
			return ret;
		} finally {
			db.close();
		}
	}

	private DietDetail getRecSum(Cursor c) {
		DietDetail rec = new DietDetail();
		rec.setCalorie(c.getFloat(0));
		return rec;
	}
	// Cursor から値を取得
	private DietDetail getRecord(Cursor c) {
		DietDetail rec = new DietDetail();
		// Positions follow the table: _id, shopid, name, jikan, calorie, then picid, which
		// DietDao.getRecord adds with ALTER TABLE at the end.
		rec.setRowid(c.getLong(0));
		rec.setDietid(c.getLong(1));
		rec.setName(c.getString(2));
		rec.setJikan(c.getString(3));
		rec.setCalorie(c.getFloat(4));
		rec.setPicid(c.getLong(5));
		return rec;
	}

}
