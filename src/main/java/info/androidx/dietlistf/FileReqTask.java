/*
 * Imports tab-separated export files into SQLite on a background thread while a horizontal
 * progress dialog is shown. onPreExecute counts the lines of the diet, day-memo and holiday files
 * to size the bar. doInBackground then reads holidays, day memos and diet records in that order.
 * Each reader skips its file's first line, matches existing rows by a key and saves each row
 * through the DAOs. All readers share mFileRecs as one running line counter, so progress keeps
 * rising from one file to the next. onPostExecute closes the dialog and calls selectedTask and
 * setData(MainActivity.INICAL) on the activity.
 */
package info.androidx.dietlistf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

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
import info.androidx.dietlistf.util.UtilString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * 
 * ファイルから読込んで、SQLite にデータを書き込む タスク
 * 
 */

public class FileReqTask extends AsyncTask<String, Integer, Boolean> {
	public static final String TAG = "FileReqTask";

	private Activity mActivity;
	private BufferedReader mBr;
	/**
	 * Running count of lines read, header lines included, shared by the readers in call order;
	 * each reader works out its own header line from the value it finds on entry.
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
	public FileReqTask(Activity activity) {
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
		while (true) {
			try {
				if (mBr != null)
					mBr.close();
			} catch (Exception e) {
			}

			break;
		}
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		while (true) {
			// プログレスバーの準備
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage(mActivity.getText(R.string.importing));
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.show();

			// ファイルのレコード数を得る
			try {
				// Counts the lines of the diet, day memo and holiday files, headers included, to set
				// the progress maximum. A missing file stops the counting at that point, and the
				// maximum keeps what was counted so far.
				File fl = new File(MainActivity.LOADFILEBUY);
				BufferedReader br = new BufferedReader(new FileReader(fl));

				mFileRecs = 0;

				String str;
				while ((str = br.readLine()) != null) {
					mFileRecs++; // レコード数カウント
				}
				br.close();

				// -- デイメモ
				fl = new File(MainActivity.LOADFILEDAYMEMO);
				br = new BufferedReader(new FileReader(fl));
				while ((str = br.readLine()) != null) {
					mFileRecs++; // レコード数カウント
				}
				br.close();

				// 休日
				fl = new File(MainActivity.LOADFILEHOLIDAY);
				br = new BufferedReader(new FileReader(fl));
				while ((str = br.readLine()) != null) {
					mFileRecs++; // レコード数カウント
				}
				br.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Header lines are counted here and also advance mFileRecs during the import, so when
			// all three files are read the last progress value reaches this maximum.
			mProgressDialog.setMax(mFileRecs);

			break;
		}
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		while (true) {
			mFileRecs = 0;
			// 休日
			readHolidayCsv();
			// --- デイメモcsv からデータ読込 ---
			readDayMemoCsv();
			// --- DIET csv読込
			readCsv();

			break;
		}
		// Returns true whatever the readers met, since each one catches and logs its own I/O
		// failure and a missing file only skips that reader.
		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		mProgressDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The casts below throw ClassCastException unless the task was built with a MainActivity.
		mProgressDialog.dismiss();
		
		((MainActivity)mActivity).selectedTask();
		((MainActivity)mActivity).setData(MainActivity.INICAL);
	}

	// #### ダイエット記録セット
	private Diet setDiet(Diet arow, int fieldidx, String picrows) {
		// Decodes @r@ to a newline and @k@ to a comma, then fills the field picked by column index
		// 1 to 5 of a diet header row; other indexes change nothing. A weight or body-fat value
		// that fails UtilString.checkNum is skipped, so the Diet keeps its existing value.
		Diet table = null;
		while (true) {
			table = arow;

			String picrow = picrows.replaceAll("@r@", "\n").replaceAll("@k@",
					",");

			switch (fieldidx) {
			case 1: // title
				table.setTitle(picrow);
				break;
			case 2: // content
				table.setContent(picrow);
				break;
			case 3: // hiduke
				table.setHiduke(UtilString.dateformat(picrow));
				break;
			case 4: // weight
				if (UtilString.checkNum(picrow))
					table.setWeight(Float.valueOf(picrow));
				break;
			case 5: // bodyfatper
				if (UtilString.checkNum(picrow))
					table.setBodyfatper(Float.valueOf(picrow));
				break;
			}

			break;
		}
		return table;
	}

	// #### 明細セット
	private DietDetail setDietDetail(DietDetail arow, int fieldidx,
			String picrows) {
		// Fills one detail field by column index 1 to 4 after UtilString.replaceCsvtoDb; a calorie
		// or picid that fails checkNum is stored as 0 rather than left unset, e.g. an empty
		// calorie column gives 0.
		DietDetail table = null;
		while (true) {
			table = arow;

			picrows = UtilString.replaceCsvtoDb(picrows);

			switch (fieldidx) {
			case 1:
				table.setName(picrows);
				break;
			case 2:
				table.setJikan(picrows);
				break;
			case 3:
				if (UtilString.checkNum(picrows))
					table.setCalorie(Float.valueOf(picrows));
				else
					table.setCalorie(0);
				break;
			case 4:
				if (UtilString.checkNum(picrows))
					table.setPicid(Long.valueOf(picrows));
				else
					table.setPicid(0L);
				break;
			}

			break;
		}
		return table;
	}

	private void readCsv() {
		String[] nextLine;
		String bnk;
		// Rowid of the last header row saved; each detail row that follows is linked to it, and
		// details before any header get 0.
		long bnkrowid = 0;

		boolean isBaitem = false;

		try {
			CSVReader reader = new CSVReader(new FileReader(
					MainActivity.LOADFILEBUY), '\t');

			// A line is processed only once mFileRecs has moved past this value, so only the first
			// line of this file is skipped.
			int head = mFileRecs + 1; // このファイルの1行め
			while ((nextLine = reader.readNext()) != null) {
				// N行目読込
				mFileRecs++;

				// １行めはデータではない
				if (mFileRecs > head)
					;
				else
					continue;

				// プログレスバー
				publishProgress(new Integer[] { mFileRecs });

				Diet bnktmp = new Diet();
				DietDetail bnkitem = new DietDetail();
				isBaitem = false;

				for (int i = 0; i < nextLine.length; i++) {
					bnk = nextLine[i];
					// Column 0 is the row type: "1" marks a diet header, any other value a detail
					// of the most recent header.
					if (i == 0) { // 識別子
						if (bnk.equals("1")) {
							isBaitem = true;
						} else {
							isBaitem = false;
							bnkitem.setDietid(bnkrowid); // ヘッダのrowid
						}
					} else {
						if (isBaitem == true) { // 記録
							bnktmp = setDiet(bnktmp, i, bnk);
						} else { // 明細
							bnkitem = setDietDetail(bnkitem, i, bnk);
						}
					}
				}

				if (isBaitem == true) {
					// ヘッダ行の格納を行う
					String where = "title=?" + " and "
							+ "hiduke=?";
					String[] args = { bnktmp.getTitle(), bnktmp.getHiduke() };
					List<Diet> rs = mDietDao.list(where, args);
					// A header matching an existing title and date takes that row's rowid, so save
					// updates it instead of adding a duplicate.
					if (rs.size() > 0) {
						bnktmp.setRowid(rs.get(0).getRowid());
					}
					bnktmp = mDietDao.save(bnktmp);

					// -- 明細は全削除
					mDietDetailDao.delete(bnktmp);

					// The header's old details were deleted just above, so the detail lines that
					// follow replace them rather than add to them; those lines are linked through
					// this rowid.
					bnkrowid = bnktmp.getRowid();
				} else {
					// 明細を挿入
					mDietDetailDao.save(bnkitem);
				}
			}

			reader.close();

		} catch (FileNotFoundException e) {
			Log.e("DEBUGTAG", "FileNotFoundException", e);
		} catch (IOException e) {
			Log.e("DEBUGTAG", "IOException", e);
		}
	}

	private void readHolidayCsv() {
		String[] nextLine;
		String bnk;

		try {
			CSVReader reader = new CSVReader(new FileReader(
					MainActivity.LOADFILEHOLIDAY), '\t');
			int head = mFileRecs + 1; // このファイルの1行め
			while ((nextLine = reader.readNext()) != null) {
				// N行目読込
				mFileRecs++;

				// １行めはデータではない
				if (mFileRecs > head)
					;
				else
					continue;

				// プログレスバー
				publishProgress(new Integer[] { mFileRecs });

				// セット
				Holiday ent = new Holiday();

				// Column 0 holds the exporting side's rowid and is ignored; columns 1 to 3 give
				// locale, date and content, each with @r@ and @k@ decoded.
				for (int i = 0; i < nextLine.length; i++) {
					bnk = nextLine[i].replaceAll("@r@", "\n").replaceAll("@k@",
							",");
					switch (i) {
					case 1: // locale
						ent.setLocale(bnk);
						break;
					case 2: // hiduke
						ent.setHiduke(UtilString.dateformat(bnk));
						break;
					case 3: // content
						ent.setContent(bnk);
						break;
					default:
						break;
					}
				}

				String where = "locale = ?" + " and "
						+ "hiduke = ?";
				String[] args = { ent.getLocale(), ent.getHiduke() };
				List<Holiday> rs = mHolidayDao.list(where, args, null);
				// Locale plus date is the key: a match supplies its rowid so save overwrites that
				// row; otherwise a new row is saved.
				if (rs.size() > 0) {
					ent.setRowid(rs.get(0).getRowid());
				}

				mHolidayDao.save(ent);
			}

			reader.close();

		} catch (FileNotFoundException e) {
			Log.e("DEBUGTAG", "FileNotFoundException", e);
		} catch (IOException e) {
			Log.e("DEBUGTAG", "IOException", e);
		}
	}

	// 商品名読み込み
	private void readItemCsv() {
		String[] nextLine;
		String bnk;

		try {
			CSVReader reader = new CSVReader(new FileReader(
					MainActivity.LOADFILEITEM), '\t');
			int head = mFileRecs + 1; // このファイルの1行め
			while ((nextLine = reader.readNext()) != null) {
				// N行目読込
				mFileRecs++;

				// １行めはデータではない
				if (mFileRecs > head)
					;
				else
					continue;

				// プログレスバー
				publishProgress(new Integer[] { mFileRecs });

				// セット
				Item ent = new Item();

				// Column 0 is ignored; columns 1 and 2 are name and subname.
				for (int i = 0; i < nextLine.length; i++) {
					bnk = nextLine[i].replaceAll("@r@", "\n").replaceAll("@k@",
							",");
					switch (i) {
					case 1: // name
						ent.setName(bnk);
						break;
					case 2: // subname
						ent.setSubname(bnk);
						break;
					default:
						break;
					}
				}

				String where = "name = ?" + " and "
						+ "subname = ?";
				String[] args = { ent.getName(), ent.getSubname() };
				List<Item> rs = mItemDao.list(where, args, null);
				// Name plus subname is the key for reusing an existing item's rowid.
				if (rs.size() > 0) {
					ent.setRowid(rs.get(0).getRowid());
				}

				mItemDao.save(ent);
			}

			reader.close();

		} catch (FileNotFoundException e) {
			Log.e("DEBUGTAG", "FileNotFoundException", e);
		} catch (IOException e) {
			Log.e("DEBUGTAG", "IOException", e);
		}
	}

	// ## dayMemo
	private void readDayMemoCsv() {
		String[] nextLine;
		String bnk;

		try {
			CSVReader reader = new CSVReader(new FileReader(
					MainActivity.LOADFILEDAYMEMO), '\t');
			int head = mFileRecs + 1; // このファイルの1行め
			while ((nextLine = reader.readNext()) != null) {
				// N行目読込
				mFileRecs++;

				// １行めはデータではない
				if (mFileRecs > head)
					;
				else
					continue;

				// プログレスバー
				publishProgress(new Integer[] { mFileRecs });

				// セット
				DayMemo ent = new DayMemo();

				// Column 0 is ignored; columns 1 to 8 map to title, content, date, checka, mark,
				// mark2, markid and mark2id.
				for (int i = 0; i < nextLine.length; i++) {
					bnk = nextLine[i].replaceAll("@r@", "\n").replaceAll("@k@",
							",");
					switch (i) {
					case 1: // title
						ent.setTitle(bnk);
						break;
					case 2: // content
						ent.setContent(bnk);
						break;
					case 3: // hiduke
						ent.setHiduke(UtilString.dateformat(bnk));
						break;
					case 4: // checka
						ent.setChecka(bnk);
						break;
					case 5: // mark
						ent.setMark(bnk);
						break;
					case 6: // mark2
						ent.setMark2(bnk);
						break;
					case 7: // markid
						ent.setMarkid(bnk);
						break;
					case 8: // mark2id
						ent.setMark2id(bnk);
						break;
					default:
						break;
					}
				}

				String[] args = { ent.getHiduke() };
				List<DayMemo> rs = mDayMemoDao.list(
						"hiduke = ?", args, null);
				// Only the date is matched, so a second line with the same date finds the row
				// saved for the first and overwrites it.
				if (rs.size() > 0) {
					ent.setRowid(rs.get(0).getRowid());
				}

				mDayMemoDao.save(ent);
			}

			reader.close();

		} catch (FileNotFoundException e) {
			Log.e("DEBUGTAG", "FileNotFoundException", e);
		} catch (IOException e) {
			Log.e("DEBUGTAG", "IOException", e);
		}
	}
}
