// Replacement written for this project of the maker's library class UtilNetCmn: zips the app folder and hands it on through an ACTION_SEND chooser.
package info.androidx.library.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UtilNetCmn {
	public static final String LASTBACKUP_KEY = "cmn_lastbackup_key";	// 最後のネットバックアップ（ミリ秒、既定の設定）
	private static final long DAYS30 = 30L * 24 * 60 * 60 * 1000;

	// DB を appDir に写し、appDir 全体を appName/ 以下の zip にして zipDir に置き、共有する
	public static void netbackupCmn(final Activity activity, final String dbName, String zipDir, final String appDir, final String appName, final String packageName) {
		final File zip = new File(zipDir + appName + ".zip");
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				UtilCipherCmn.copy(activity.getDatabasePath(dbName), new File(appDir + dbName));
				try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
					zip(out, new File(appDir), appName + "/");
					return true;
				} catch (Exception e) {
					return false;
				}
			}
			@Override
			protected void onPostExecute(Boolean ok) {
				if (!ok) {
					Toast.makeText(activity, "Backup failed", Toast.LENGTH_LONG).show();
					return;
				}
				PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong(LASTBACKUP_KEY, System.currentTimeMillis()).commit();
				Intent intent = new Intent(Intent.ACTION_SEND).setType("application/zip")
						.putExtra(Intent.EXTRA_SUBJECT, appName + " backup")
						.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, packageName + ".fileprovider", zip))
						.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				activity.startActivity(Intent.createChooser(intent, appName));
			}
		}.execute();
	}

	private static void zip(ZipOutputStream out, File dir, String path) throws Exception {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				zip(out, f, path + f.getName() + "/");
				continue;
			}
			out.putNextEntry(new ZipEntry(path + f.getName()));
			try (InputStream in = new FileInputStream(f)) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			}
			out.closeEntry();
		}
	}

	// 30日ネットバックアップがなく記録があれば勧める（初回は日付を覚えるだけ、パスワード設定中は勧めない）
	public static void mustBackupCmn(final Activity activity, final String dbName, final String zipDir, final String appDir, final String appName, final String packageName) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
		if (!sp.getString("password_key", "").isEmpty()) return;
		long last = sp.getLong(LASTBACKUP_KEY, 0), now = System.currentTimeMillis();
		if (last != 0 && (now - last < DAYS30 || !hasRecords(activity, dbName))) return;
		sp.edit().putLong(LASTBACKUP_KEY, now).commit();
		if (last == 0) return;
		new AlertDialog.Builder(activity).setTitle(appName)
				.setMessage("No backup for 30 days. Back up now?")
				.setPositiveButton(android.R.string.ok, (d, w) -> netbackupCmn(activity, dbName, zipDir, appDir, appName, packageName))
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	// 体重の記録（buy テーブル）があるか
	private static boolean hasRecords(Activity activity, String dbName) {
		File f = activity.getDatabasePath(dbName);
		if (!f.isFile()) return false;
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(f.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
			return DatabaseUtils.queryNumEntries(db, "buy") > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
