/*
 * Backup agent that registers two file helpers, keyed "dbs" and "pref", for the files
 * DIETLIST.db-BEF and DIETLIST.db-PREF. getFilesDir is overridden so FileBackupHelper resolves
 * those names under MainActivity.APPDIR rather than the app's private files folder. Backup and
 * restore each run inside one static lock, so they never overlap.
 */
package info.androidx.dietlistf.util;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import info.androidx.dietlistf.MainActivity;

import java.io.File;
import java.io.IOException;

public class DataBackupAgent extends BackupAgentHelper {

	static final String TAG = "FileBakupAgent";
	static final Object LOCK = new Object();
	static final String PREFS = "UserDB";

	private static final String DEFAULT_SHARED_PREFRERNCES_KEY = "DEFAULT_SHARED_PREFRERNCES_KEY";

	@Override
	public void onCreate() {
		// Helpers are added in onCreate so they exist before the framework calls onBackup or
		// onRestore; each key names its data set on restore.
		FileBackupHelper fileHelper = new FileBackupHelper(this, "DIETLIST.db-BEF");
		Log.v("backup", "dbs");
		addHelper("dbs", fileHelper);

		FileBackupHelper prefHelper = new FileBackupHelper(this, "DIETLIST.db-PREF");
		Log.v("backup", "pref");
		addHelper("pref", prefHelper);
	}

	@Override
	public File getFilesDir() {
		return new File(MainActivity.APPDIR);
	}

	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
			ParcelFileDescriptor newState) throws IOException {
		Log.d(TAG, "Backup files...");
		synchronized (LOCK) {
			super.onBackup(oldState, data, newState);
		}
	}

	@Override
	public void onRestore(BackupDataInput data, int appVersionCode,
			ParcelFileDescriptor newState) throws IOException {
		Log.d(TAG, "Restore files...");
		synchronized (LOCK) {
			super.onRestore(data, appVersionCode, newState);
		}
	}
}
