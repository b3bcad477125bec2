/*
 * Exports diet records with their details, holidays and day memos from SQLite into tab-separated
 * UTF-8 files on a background thread. Each file starts with a header line and uses the column
 * layout that FileReqTask reads back. The writers run one after another and share
 * mFileOutputStream and mBw, so only one file is open at a time. Each writer resets mFileRecs and
 * the progress maximum. A writer that wrote at least one row copies its backup file to the
 * matching load path. onPostExecute copies the database file and starts FileSdToOutTask only if
 * every writer succeeded.
 */
package info.androidx.dietlistf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import info.androidx.dietlistf.db.DatabaseOpenHelper;
import info.androidx.dietlistf.db.DayMemo;
import info.androidx.dietlistf.db.DayMemoDao;
import info.androidx.dietlistf.db.Diet;
import info.androidx.dietlistf.db.DietDao;
import info.androidx.dietlistf.db.DietDetail;
import info.androidx.dietlistf.db.DietDetailDao;
import info.androidx.dietlistf.db.Holiday;
import info.androidx.dietlistf.db.HolidayDao;
import info.androidx.dietlistf.db.Item;
import info.androidx.dietlistf.db.ItemDao;
import info.androidx.dietlistf.util.UtilEtc;
import info.androidx.dietlistf.util.UtilFile;
import info.androidx.dietlistf.util.UtilString;
import info.androidx.library.util.FileSdToOutTask;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * 
 * SQLite にあるデータを、ファイルに書込む タスク
 * 
 */

public class FileWriteReqTask extends AsyncTask<String, Integer, Boolean> {
	public static final String TAG = "FileWriteReqTask";

	private Activity mActivity;
	private FileOutputStream mFileOutputStream;
	/**
	 * Writer of whichever file is being written; reassigned by each writer and closed by
	 * closeWriter and onCancelled.
	 */
	private BufferedWriter mBw;
	/**
	 * Rows written to the current file, reset by each writer; it drives the progress bar and
	 * decides whether the file is copied for the next import.
	 */
	private int mFileRecs;

	// プログレスバー
	private ProgressDialog mProgressDialog = null;

	private DietDao mDietDao;
	private DietDetailDao mDietDetailDao;
	private ItemDao mItemDao;

	private HolidayDao mHolidayDao;
	private DayMemoDao mDayMemoDao;

	// コンストラクタ
	public FileWriteReqTask(Activity activity) {
		super();
		while (true) {
			mActivity = activity;
			mDietDao = new DietDao(mActivity);
			mDietDetailDao = new DietDetailDao(mActivity);
			mItemDao = new ItemDao(mActivity);

			mHolidayDao = new HolidayDao(mActivity);
			mDayMemoDao = new DayMemoDao(mActivity);

			break;
		}
	}

	@Override
	protected void onCancelled() {
		try {
			if (mBw != null)
				mBw.close();
		} catch (Exception exc) {
			Log.e("DEBUGTAG", "Exception", exc);
		}
		try {
			if (mFileOutputStream != null) {
				mFileOutputStream.close();
			}
		} catch (Exception exc) {
			Log.e("DEBUGTAG", "Exception", exc);
		}
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		while (true) {
			// プログレスバーの準備
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage(mActivity.getText(R.string.exporting));
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.show();

			break;
		}
	}

	/**
	 * Each writer call comes before the &&, so a failure does not skip the later files: if
	 * writeCsv fails, holidays and memos are still written but false is returned.
	 */
	@Override
	protected Boolean doInBackground(String... arg0) {
		// ##  CSVファイル　出力
		boolean written = writeCsv();
		// 休日
		written = writeHolidayCsv() && written;
		// デイメモ
		written = writeDayMemoCsv() && written;

		// バックアップDB 書き出し
		UtilEtc.writeDb(mActivity);
		
		return written;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		mProgressDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {

		// データベースを閉じる
		DatabaseOpenHelper  mHelper = new DatabaseOpenHelper(mActivity);
	    // A fresh helper is closed before the database file is copied to APPDIR; the copy runs
	    // even when an export failed.
	    try {
	        mHelper.close();
	    } catch(Exception e) {	
	    }
	    
	    // データベースファイル コピー
	    UtilFile.copyFile(mActivity.getDatabasePath("DIETLIST.db").getPath(), MainActivity.APPDIR + "DIETLIST.db");
		
		mProgressDialog.dismiss();
		
		// A file that could not be written is reported and nothing is handed on.
		if (!result) {
			Toast.makeText(mActivity, R.string.msgerrwrite, Toast.LENGTH_SHORT).show();
			return;
		}
		new FileSdToOutTask(mActivity, "dietlist").execute();
	}

	// 途中で失敗しても開いたファイルを閉じる
	private void closeWriter() {
		// Runs from each writer's finally block; after a normal close it runs again on the closed
		// BufferedWriter, which does nothing. Closing the BufferedWriter also closes the
		// OutputStreamWriter and FileOutputStream beneath it.
		try {
			if (mBw != null)
				mBw.close();
		} catch (IOException e) {
			Log.e("DEBUGTAG", "IOException", e);
		}
	}

	// ## ダイエット記録と明細をファイルに出力
	private boolean writeCsv() {
		try {
			List<Diet> rs;

			rs = mDietDao.list();
			List<DietDetail> ds = mDietDetailDao.list();
			// The maximum counts headers plus all details, and both advance mFileRecs.
			mProgressDialog.setMax(rs.size() + ds.size());
			
			// The file is opened with append false, so it is truncated; after a failure the load
			// file is not copied over and keeps its previous contents.
			mFileOutputStream = new FileOutputStream(MainActivity.BACKFILEBUY,
					false);
			mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream,
					"UTF-8"));

			// 見出し部出力
			String sline = "";
			// Header line; the reader skips the first line, so these names are labels only.
			sline += "calenid" + "\t";
			sline += "title" + "\t";
			sline += "content" + "\t";
			sline += "date" + "\t";
			sline += "weight" + "\t";
			sline += "bodyfatper" + "\n";
			mBw.write(sline);

			// 行部出力
			mFileRecs = 0;
			for (Diet anrs : rs) {
				// プログレスバー更新
				mFileRecs++;
				publishProgress(new Integer[] { mFileRecs });

				sline = "";

				// CSV(識別用)
				sline += "1\t";

				// 概要
				sline += UtilString.replaceDbtoCsv(anrs.getTitle()) + "\t";
				// 概要-詳細
				sline += UtilString.replaceDbtoCsv(anrs.getContent()) + "\t";
				// 日付
				sline += UtilString.replaceDbtoCsv(anrs.getHiduke()) + "\t";
				// 体重
				sline += UtilString.replaceDbtoCsv(String.valueOf(anrs.getWeight())) + "\t";
				// 体脂肪率
				sline += UtilString.replaceDbtoCsv(String.valueOf(anrs.getBodyfatper())) + "\n";

				// Diet row: type 1 followed by title, content, date, weight and body-fat, the
				// columns 1 to 5 that setDiet reads on import.
				mBw.write(sline);

				// Details are fetched by this diet's rowid in the shopid column; a detail whose
				// shopid matches no diet is not written, and the bar then stops short of its
				// maximum.
				String sql = "shopid = ?";
				String[] args = { String.valueOf(anrs.getRowid()) };

				// 詳細
				List<DietDetail> dts = mDietDetailDao.list(sql, args);
				for (DietDetail dt : dts) {
					mFileRecs++;
					publishProgress(new Integer[] { mFileRecs });
					// 項目識別
					dt.setPicid(dt.getRowid());
					// Each detail's picid is set to its own rowid and saved back before writing,
					// so the exported picid column carries that id.
					dt = mDietDetailDao.save(dt);

					sline = "";

					// CSV(識別用)
					sline += "2\t";
					// 名前
					sline += UtilString.replaceDbtoCsv(dt.getName()) + "\t";
					// 時間
					sline += UtilString.replaceDbtoCsv(dt.getJikan()) + "\t";
					// Calorie
					sline += UtilString.replaceDbtoCsv(String.valueOf(dt.getCalorie())) + "\t";
					// 項目識別
					sline += UtilString.replaceDbtoCsv(String.valueOf(dt.getPicid())) + "\n";
					// Detail row: type 2 followed by name, jikan, calorie and picid; the reader
					// treats it as a detail because the type is not "1".
					mBw.write(sline);

				}
			}
			mBw.close();
			mFileOutputStream.close();

			// With no diet rows nothing is copied, so the previous load file stays in place for
			// the next import.
			if (mFileRecs > 0) {
				// 次回読込用に コピー
				UtilEtc.copyFile(MainActivity.BACKFILEBUY, MainActivity.LOADFILEBUY);
			}
			return true;

		} catch (FileNotFoundException e) {
			Log.e("DEBUGTAG", "FileNotFoundException", e);
		} catch (IOException e) {
			Log.e("DEBUGTAG", "IOException", e);
		} finally {
			closeWriter();
		}
		// Reached only after an I/O exception has been logged; closeWriter has already run in
		// finally.
		return false;
	}

	// ## 休日　書き込み
	private boolean writeHolidayCsv() {
		try {
			List<Holiday> rs;

			rs = mHolidayDao.list();
			// プログレスバーの準備
			mProgressDialog.setMax(rs.size());

			mFileOutputStream = new FileOutputStream(MainActivity.BACKFILEHOLIDAY,
					false);
			mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream,
					"UTF-8"));

			// 見出し部出力
			String sline = "";
			sline += "calenid" + "\t";
			sline += "locale" + "\t";
			sline += "hiduke" + "\t";
			sline += "content" + "\n";
			mBw.write(sline);

			// 行部出力
			mFileRecs = 0;
			for (Holiday anrs : rs) {
				// プログレスバー更新
				mFileRecs++;
				publishProgress(new Integer[] { mFileRecs });

				sline = "";

				// ID
				sline += anrs.getRowid() + "\t";
				// ロケール
				sline += anrs.getLocale() + "\t";
				// 日付
				sline += anrs.getHiduke() + "\t";
				// 内容
				sline += anrs.getContent() + "\n";

				// Fields are written as stored, without UtilString.replaceDbtoCsv; the reader
				// ignores column 0, the rowid.
				mBw.write(sline);
			}
			mBw.close();
			mFileOutputStream.close();

			// E.g. with no holidays mFileRecs stays 0 and LOADFILEHOLIDAY is left as it was.
			if (mFileRecs > 0) {
				// 次回読込用に コピー
				UtilEtc.copyFile(MainActivity.BACKFILEHOLIDAY, MainActivity.LOADFILEHOLIDAY);
			}
			return true;

		} catch (FileNotFoundException e) {
			Log.e("DEBUGTAG", "FileNotFoundException", e);
		} catch (IOException e) {
			Log.e("DEBUGTAG", "IOException", e);
		} finally {
			closeWriter();
		}
		return false;
	}

	// 商品情報書き込み
	private void writeItemCsv() {
		try {
			List<Item> rs;

			rs = mItemDao.list();
			// プログレスバーの準備
			mProgressDialog.setMax(rs.size());

			mFileOutputStream = new FileOutputStream(MainActivity.BACKFILEITEM,
					false);
			mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream,
					"UTF-8"));

			// 見出し部出力
			String sline = "";
			sline += "itemid" + "\t";
			sline += "name".replaceAll("\n", "@r@").replaceAll(
					",", "@k@")
					+ "\t";
			sline += "subname".replaceAll("\n", "@r@").replaceAll(
					",", "@k@")
					+ "\n";
			mBw.write(sline);

			// 行部出力
			mFileRecs = 0;
			for (Item anrs : rs) {
				// プログレスバー更新
				mFileRecs++;
				publishProgress(new Integer[] { mFileRecs });

				sline = "";
				// ID
				sline += anrs.getRowid() + "\t";
				// 名前
				sline += anrs.getName() + "\t";
				// サブ名
				sline += anrs.getSubname() + "\n";

				// Columns are itemid, name and subname; readItemCsv ignores the id and matches on
				// name plus subname.
				mBw.write(sline);
			}
			mBw.close();
			mFileOutputStream.close();

			if (mFileRecs > 0) {
				// 次回読込用に コピー
				UtilEtc.copyFile(MainActivity.BACKFILEITEM, MainActivity.LOADFILEITEM);
			}

		} catch (FileNotFoundException e) {
			Log.e("DEBUGTAG", "FileNotFoundException", e);
		} catch (IOException e) {
			Log.e("DEBUGTAG", "IOException", e);
		}
	}

	// dayMemo 書き込み
	private boolean writeDayMemoCsv() {
		try {
			List<DayMemo> rs;

			rs = mDayMemoDao.list();
			// プログレスバーの準備
			mProgressDialog.setMax(rs.size());

			mFileOutputStream = new FileOutputStream(MainActivity.BACKFILEDAYMEMO,
					false);
			mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream,
					"UTF-8"));

			// 見出し部出力
			String sline = "";
			sline += "calenid" + "\t";
			sline += "title" + "\t";
			sline += "content" + "\t";
			sline += "hiduke" + "\t";
			sline += "checka" + "\t";
			sline += "mark" + "\t";
			sline += "mark2" + "\t";
			sline += "markid" + "\t";
			sline += "mark2id" + "\n";
			mBw.write(sline);

			// 行部出力
			mFileRecs = 0;
			for (DayMemo anrs : rs) {
				// プログレスバー更新
				mFileRecs++;
				publishProgress(new Integer[] { mFileRecs });

				sline = "";

				// Only title and content go through replaceDbtoCsv; the other columns are written
				// as stored, and the reader maps columns 1 to 8 back to the same fields.
				sline += anrs.getRowid() + "\t";
				sline += UtilString.replaceDbtoCsv(anrs.getTitle()) + "\t";
				sline += UtilString.replaceDbtoCsv(anrs.getContent()) + "\t";
				sline += anrs.getHiduke() + "\t";
				sline += anrs.getChecka() + "\t";
				sline += anrs.getMark() + "\t";
				sline += anrs.getMark2() + "\t";
				sline += anrs.getMarkid() + "\t";
				sline += anrs.getMark2id() + "\n";

				mBw.write(sline);
			}
			mBw.close();
			mFileOutputStream.close();

			if (mFileRecs > 0) {
				// 次回読込用に コピー
				UtilEtc.copyFile(MainActivity.BACKFILEDAYMEMO, MainActivity.LOADFILEDAYMEMO);
			}
			return true;

		} catch (FileNotFoundException e) {
			Log.e("DEBUGTAG", "FileNotFoundException", e);
		} catch (IOException e) {
			Log.e("DEBUGTAG", "IOException", e);
		} finally {
			closeWriter();
		}
		return false;
	}
}
