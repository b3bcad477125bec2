/*
 * Reads and writes rows of the buy table through a DatabaseOpenHelper, turning each row into a
 * Diet and each Diet back into a row. Every public method opens its own database handle and closes
 * it in a finally block, so no connection stays open between calls. save writes by column name,
 * but getRecord reads by column position, so reads depend on the table's column order. When a read
 * fails, getRecord adds missing columns to buy and buydetail. listDetailSum joins buy with
 * buydetail to total the calories for each buy row.
 */
package info.androidx.dietlistf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DietDao {
	/**
	 * Made in the constructor and used by every method, which asks it for a new handle on each
	 * call.
	 */
	private DatabaseOpenHelper helper = null;

	public DietDao(Context con) {
		helper = new DatabaseOpenHelper(con);
	}

	// ContentValues に値を登録する
	public ContentValues setValue(Diet rec) {
		// Only the seven data columns are put here. _id is left out, so the database assigns it on
		// insert and the update in save never changes it.
		ContentValues cv = new ContentValues();
		cv.put("title",rec.getTitle());
		cv.put("content",rec.getContent());
		cv.put("hiduke",rec.getHiduke());
		cv.put("weight",rec.getWeight());
		cv.put("weight2",rec.getWeight2());
		cv.put("bodyfatper",rec.getBodyfatper());
		cv.put("bodyfatper2",rec.getBodyfatper2());

        return cv;
    }

    public String getDirectInsert(Diet rec) {
		String column = "";
		String record = "";
		column = column + rec.getRowid() + ",";
		column = column + "'" + rec.getTitle() + "',";
		column = column + "'" + rec.getContent() + "',";
		column = column + "'" + rec.getHiduke() + "',";
		column = column + "'" + rec.getWeight() + "',";
		column = column + "'" + rec.getWeight2() + "',";
		column = column + "'" + rec.getBodyfatper() + "',";
		column = column + "'" + rec.getBodyfatper2() + "'";

		record = " values (99,'aaa')";
		column = "insert into buyder (_id,title)";
		return column + record;
	}

	// 登録更新して Diet にセットして返す
	public Diet save(Diet rec) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// ContentValues に値をセットする
			ContentValues cv = setValue(rec);

			// キーで判断して更新・追加する
			Long id = rec.getRowid();
			// A null rowid means a new record: insert returns the new _id, or -1 on failure, and
			// then the load below finds no row and returns null. Otherwise the row with that _id
			// is overwritten.
			if (id == null) {
				id = db.insert("buy", null, cv);
			} else {
				db.update("buy", cv, "_id=?",
						new String[] { String.valueOf(id) });
			}
			// Reading the row back returns the record as the database stored it, not the object
			// that was passed in.
			return load(id);
		} finally {
			db.close();
		}
	}

	// 削除
	public void delete(Diet rec) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.delete("buy", "_id=?",
					new String[] { String.valueOf(rec.getRowid()) });
		} finally {
			db.close();
		}

	}

	// 指定データ読込
	public Diet load(Long id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			Cursor c = db.query("buy", null, "_id=?",
					new String[] { String.valueOf(id) }, null, null, null);
			// Stays null when no row has this _id, while the other load returns a new Diet in that
			// case.
			Diet ret = null;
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
	public Diet load(String column,String[] value) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// When nothing matches or the query throws, this new empty Diet is returned instead of
		// null.
		Diet ret = new Diet();;
		try {
			// column is a where clause whose ? placeholders value fills in order; only the first
			// matching row is read.
			Cursor c = db.query("buy", null, column,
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
	public List<Diet> list() {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// 全件取得
			Cursor c = db.query("buy", null, null, null, null,
					null, "_id");
			List<Diet> ret = new ArrayList<Diet>();
			// Rows come in _id order. Unlike the filtered lists, this method catches no
			// exceptions, so they reach the caller.
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				ret.add(getRecord(c));

			}
			c.close();
			return ret;
		} finally {
			db.close();
		}

	}

	// 指定データ全件取得
	public List<Diet> list(String where,String[] selectval) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Created before the try so that the catch can return the rows collected before a failure,
		// which may be none.
		List<Diet> ret = new ArrayList<Diet>();
		try {
			// 日付昇順で取得
			Cursor c = db.query("buy", null, where,
					selectval, null, null, "hiduke");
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

	public List<Diet> list(String where, String[] selectval, String order) {
		SQLiteDatabase db = helper.getReadableDatabase();
		String orderby = "";
		// Only null falls back to hiduke; an empty string is passed on as the order clause.
		if (order != null ) {
			orderby = order;
		} else {
			orderby = "hiduke";
		}
		List<Diet> ret = new ArrayList<Diet>();
		try {
			Cursor c = db.query("buy", null, where, selectval, null, null, orderby);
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

	/**
	 * Returns a list with at most one Diet, the first row of buy in the given order. where and
	 * order are pasted into raw SQL without bind arguments. With both null, the query is "select *
	 * from buy ORDER BY hiduke limit 1;".
	 */
	public List<Diet> listOne(String where,String order) {
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "";
		if ( where != null) {
			sql += "select * " + " from " + "buy" + " WHERE " + where;
		} else {
			sql += "select * " + " from " + "buy";
		}
		String orderby = "";
		if (order != null ) {
			orderby = " ORDER BY " + order;
		} else {
			orderby = " ORDER BY " + "hiduke";
		}
		sql += orderby + " limit 1;";
		List<Diet> ret = new ArrayList<Diet>();
		try {
			SQLiteCursor c = (SQLiteCursor)db.rawQuery(sql,null);
			c.moveToFirst();
			if (!c.isAfterLast()) {
				ret.add(getRecord(c));
				c.moveToNext();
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


	//title一覧取得
	public List<Diet> listTitleGroup(String where) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// Groups by title, giving one row per distinct title, sorted by title. count(*) is
			// selected, but getRecTitle reads only column 0, so each Diet carries just its title.
			Cursor c = db.query("buy",
					new String[] { "title","count(*)" }, where, null,
					"title", null,"title" );
			List<Diet> ret = new ArrayList<Diet>();
			c.moveToFirst();
			for ( ;!c.isAfterLast(); c.moveToNext()) {
				Diet rec = getRecTitle(c);
				ret.add(rec);
			}
			c.close();
			return ret;
		} finally {
			db.close();
		}
	}

	//hiduke一覧取得
	public List<Diet> listHidukeGroup(String where) {
			SQLiteDatabase db = helper.getReadableDatabase();
			try {
				// 日付昇順で取得
				Cursor c = db.query("buy",
						new String[] { "hiduke","count(*)" }, where, null,
						"hiduke", null,"hiduke" );
				// As in listTitleGroup, each Diet has only hiduke set, one per distinct date; an
				// empty table gives an empty list.
				List<Diet> ret = new ArrayList<Diet>();
				c.moveToFirst();
				for ( ;!c.isAfterLast(); c.moveToNext()) {
					Diet rec = getRecHiduke(c);
					ret.add(rec);
				}
				c.close();
				return ret;
			} finally {
				db.close();
			}
	}

	//calorie Sum 一覧取得
	public List<Diet> listDetailSum(String where,String[] selectval,String order) {
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "";
		// An inner join on buydetail.shopid = buy._id, so buy rows that have no detail rows are
		// left out of the result.
		sql += "select buy._id,buy.hiduke," + "sum(buydetail.calorie) caloriesum from buy,buydetail";
		sql += " where ";
		sql += " buy._id = buydetail.shopid";
		if ( where != null) {
			// where follows AND and may hold ? placeholders that are bound from selectval.
			sql += " AND " + where;
		}
		sql += " group by buy._id,buy.hiduke";
		String orderby = "";
		// A null or empty order selects the default order.
		if (order != null && !"".equals(order)) {
			orderby = " order by " + order;
		} else {
			orderby = " order by " + "buy._id,buy.hiduke";
		}
		sql += orderby + ";";
		List<Diet> ret = new ArrayList<Diet>();
		try {
			SQLiteCursor c = (SQLiteCursor)db.rawQuery(sql,selectval);
			c.moveToFirst();
			for ( ;!c.isAfterLast(); c.moveToNext()) {
				ret.add(getRecordSum(c));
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


	/**
	 * Serves the grouped title query, whose column 0 is title; every other field keeps Diet's
	 * defaults.
	 */
	private Diet getRecTitle(Cursor c) {
		Diet rec = new Diet();
		rec.setTitle(c.getString(0));
		return rec;
	}

	private Diet getRecHiduke(Cursor c) {
		Diet rec = new Diet();
		rec.setHiduke(c.getString(0));
		return rec;
	}

	// Cursor から値を取得
	private Diet getRecord(Cursor c) {
		// Reads by position: _id, title, content, hiduke, weight, bodyfatper, then weight2 and
		// bodyfatper2, which the ALTER statements below append at the end of the table. If a read
		// throws, the catch runs and rec is returned with only the fields set before the failure.
		Diet rec = new Diet();
		try {
			rec.setRowid(c.getLong(0));
			rec.setTitle(c.getString(1));
			rec.setContent(c.getString(2));
			rec.setHiduke(c.getString(3));
			rec.setWeight(c.getFloat(4));
			rec.setBodyfatper(c.getFloat(5));
			rec.setWeight2(c.getFloat(6));
			rec.setBodyfatper2(c.getFloat(7));
		} catch ( Exception e ) {
			// This is the caller's own handle, whose cursor is still in use, so it stays open; a
			// failing ALTER (a column that is there already) is only logged.
			SQLiteDatabase db = helper.getReadableDatabase();
			db.beginTransaction(); // トランザクション開始
			// The first ALTER that fails skips the remaining statements and
			// setTransactionSuccessful, so endTransaction rolls back any statements that already
			// ran. A table that already has weight2 therefore gets none of the three columns in
			// this pass.
			try {
				//重量2 weight2 を追加（ＤＢバージョンアップ）
				db.execSQL("ALTER TABLE "
						+ "buy"
						+ " ADD COLUMN weight2 real" ); //重量２項目追加
				db.execSQL("ALTER TABLE "
						+ "buy"
						+ " ADD COLUMN bodyfatper2 real" ); //体脂肪２項目追加
				//DietDetail Table に写真idカラム追加
				db.execSQL("ALTER TABLE "
						+ DietDetail.TABLE_NAME
						+ " ADD COLUMN picid integer"); //写真idカラム追加

		         db.setTransactionSuccessful(); // statementsに成功したらコミット
		     } catch ( Exception e2 ) {
		    	 Log.e("error -- ",e2.toString(),e2);
		     } finally {
		    	 db.endTransaction(); // コミット実行
		     }
		}
		return rec;
	}

	/**
	 * Maps a listDetailSum row, storing the calorie total from column 2 in the weight field. For
	 * example, buy row 3 with detail calories 200 and 350 becomes rowid 3, weight 550.
	 */
	private Diet getRecordSum(Cursor c) {
		Diet rec = new Diet();
		rec.setRowid(c.getLong(0));
		rec.setHiduke(c.getString(1));
		rec.setWeight(c.getFloat(2));
		return rec;
	}
}
