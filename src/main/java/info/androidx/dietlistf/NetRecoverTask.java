/*
 * Restores app data from a zip file in the background while a non-cancelable spinner is shown.
 * doInBackground checks the zip, moves the existing data folder aside, extracts the archive,
 * updates preferences, recovers files through UtilCipher and then deletes the zip. mCheckdir
 * carries the outcome to onPostExecute, which opens and closes the database, reinitialises a
 * MainActivity, and shows an error when mCheckdir is empty. The Boolean result is always true and
 * is not read.
 */
package info.androidx.dietlistf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import info.androidx.dietlistf.db.DatabaseOpenHelper;
import info.androidx.dietlistf.db.HolidayDao;
import info.androidx.dietlistf.util.UtilCipher;
import info.androidx.dietlistf.util.UtilFile;
import info.androidx.dietlistf.util.UtilZip;

import java.io.File;

public class NetRecoverTask extends AsyncTask<String, Integer, Boolean>{

	private ProgressDialog mProgressDialog= null;
	public static final String TAG="NetBackupTask";
	private Activity mActivity;
	private String mFilename;

	//チェックした結果、正しく復元データがあるかチェック
	private String mCheckdir = "";


	public NetRecoverTask(Activity activity,String filename) {
		mActivity = activity;
		mFilename = filename;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {

		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setIndeterminate(false);                     				//circle
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);             //set circle
		mProgressDialog.setMessage(mActivity.getText(R.string.exeing));				//set message text
		// Not cancelable, so the spinner stays up while the folders are replaced.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

	}

	@Override
	protected Boolean doInBackground(String... params) {

		try {

			//zipの内容を確認してから展開し、既存フォルダはbackに退避する
			mCheckdir = UtilZip.unzipCheckFile(mFilename, "dietlist", ".dietlist");
			// An empty mCheckdir means the zip did not pass the check, so nothing is touched
			// except deleting the file. A failure after the check empties it too.
			if (!mCheckdir.equals("")) {

				// Before the data folder is renamed, a query runs through HolidayDao and a
				// DatabaseOpenHelper is closed, with close errors ignored.
				HolidayDao holidayDao = new HolidayDao(mActivity);
				holidayDao.list("_id = 0", null);
				DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(mActivity);
				try {dbHelper.close();} catch (Exception e){};

				File dirDietlist = new File(Environment.getExternalStorageDirectory().getPath() + "/" + mCheckdir + "/");
				// Any earlier "<dir>back" folder is deleted first, so only one backup folder is
				// kept.
				if(dirDietlist.exists() ){
					UtilFile.deleteDirectory(Environment.getExternalStorageDirectory().getPath() + "/" + mCheckdir + "back");
					dirDietlist.renameTo(new File(Environment.getExternalStorageDirectory().getPath() + "/" + mCheckdir + "back/"));
				}

				// The zip is extracted into the external storage root itself, not into mCheckdir.
				UtilZip.unzipFile(mFilename,Environment.getExternalStorageDirectory().getPath());

				//GALLERY FLAG変更する
				SharedPreferences   sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
				SharedPreferences.Editor editor = sharedPreferences.edit();

				// The gallery preference is set true only for a folder named "dietlist", and any
				// other checked folder turns it off. commit writes the change before FuncApp
				// reloads the preferences.
				if (mCheckdir.equals("dietlist"))
					editor.putBoolean("gallerydisp_key", true);
				else
					editor.putBoolean("gallerydisp_key", false);
				editor.commit();

				FuncApp.getSharedPreferences(sharedPreferences,mActivity);

				UtilCipher.recoverFile(mActivity);
			}
			// The zip is deleted whether or not the check passed, but it is kept if an exception
			// is thrown before this line.
			UtilFile.deleteFile(mFilename);

		} catch (Exception e) {
			Log.e("DEBUGTAG", "Exception", e);
			// 展開途中の失敗も復元できなかったと知らせる
			mCheckdir = "";
		}

		// Always true, because success is signalled through mCheckdir instead.
		return true;

	}
	@Override
	protected void onProgressUpdate(Integer... values) {
		mProgressDialog.setProgress(values[0]);
	}
	@Override
	protected void onPostExecute(Boolean result) {

		//プロセス終了
		try {
			// Opens and closes a writable database through a new helper after the restore,
			// ignoring any exception, before the activity is reinitialised.
			DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(mActivity);
			SQLiteDatabase sqlitedb = dbHelper.getWritableDatabase();
			sqlitedb.close();
			dbHelper.close();
		} catch (Exception e){};

		// Only a MainActivity is reinitialised; for any other activity only the spinner is
		// dismissed and the error check runs.
		if (mActivity instanceof MainActivity) {
			((MainActivity) mActivity).init();
		}

		mProgressDialog.dismiss();

		if(mCheckdir.equals("")){
			// アラートダイアログを表示
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(R.string.netrecover);
			builder.setMessage(R.string.msgerrnetrecover);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
		}
	}
}
