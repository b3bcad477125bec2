/*
 * Thin wrappers around UtilCipherCmn that fix the database name DIETLIST.db and the folder
 * MainActivity.APPDIR for each backup and recovery call. Each recovery method, and also
 * versionBackupFile, then calls FuncApp.getSharedPreferences with the default preferences after
 * the library call returns. backupBeforFile alone passes one further argument, "dietlist".
 */
package info.androidx.dietlistf.util;

import android.content.Context;
import android.preference.PreferenceManager;

import info.androidx.dietlistf.FuncApp;
import info.androidx.dietlistf.MainActivity;
import info.androidx.library.util.UtilCipherCmn;

public class UtilCipher {

	//初回データバックアップ用処理
	public static void prebackupFile(Context context) {
		// prebackupFile, backupFile and backupBeforFile make no follow-up call, unlike the methods
		// below them.
		UtilCipherCmn.prebackupFile(context, "DIETLIST.db", MainActivity.APPDIR);
	}

	//データバックアップ用処理
	public static void backupFile(Context context) {
		UtilCipherCmn.backupFile(context, "DIETLIST.db", MainActivity.APPDIR);
	}

	//初回データバックアップ用処理
	public static void backupBeforFile(Context context) {
		UtilCipherCmn.backupBeforFile(context, "DIETLIST.db", MainActivity.APPDIR, "dietlist");
	}

	//復旧
	public static void recoverFile(Context context) {
		// The order matters here: FuncApp.getSharedPreferences runs only after recoverFile has
		// returned.
		UtilCipherCmn.recoverFile(context, "DIETLIST.db", MainActivity.APPDIR);
		FuncApp.getSharedPreferences(PreferenceManager.getDefaultSharedPreferences(context), context);
	}
	//初回バックアップからの復旧
	public static void recoverBeforFile(Context context) {
		// recoverBeforFile and recoverMorningFile follow the same two-step order as recoverFile
		// and differ only in the library method they call.
		UtilCipherCmn.recoverBeforFile(context, "DIETLIST.db", MainActivity.APPDIR);
		FuncApp.getSharedPreferences(PreferenceManager.getDefaultSharedPreferences(context), context);
	}

	//朝データからの復旧
	public static void recoverMorningFile(Context context) {
		UtilCipherCmn.recoverMorningFile(context, "DIETLIST.db", MainActivity.APPDIR);
		FuncApp.getSharedPreferences(PreferenceManager.getDefaultSharedPreferences(context), context);
	}
	
	/**  バージョン別バックアップ処理
	 * @param context */
	public static void versionBackupFile(Context context,int versionCode) {
		// versionCode is passed straight through as the version number that keys the backup set.
		UtilCipherCmn.versionBackupFile(context, versionCode, "DIETLIST.db", MainActivity.APPDIR);
		FuncApp.getSharedPreferences(PreferenceManager.getDefaultSharedPreferences(context), context);
	}

	/**  バージョン別バックアップからの復旧
	 * @param context */
	public static void versionRecoverFile(Context context,int versionCode) {
		UtilCipherCmn.versionRecoverFile(context, versionCode, "DIETLIST.db", MainActivity.APPDIR);
		FuncApp.getSharedPreferences(PreferenceManager.getDefaultSharedPreferences(context), context);
	}
}
