/*
 * Static helpers used across the app: status bar height, the platform version as a float, file
 * copy, existence and delete, vibration, a screen wake lock, locale number separators, point
 * distance, a version-up dialog, and a backup that rotates database copies in MainActivity.APPDIR.
 * The vibrator and the wake lock are kept in static fields, so every caller shares one of each.
 * setLocalDecimal has to run before getCalcLocateString; otherwise the defaults "." and "," are
 * used and no swap happens.
 */
package info.androidx.dietlistf.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import info.androidx.dietlistf.MainActivity;
import info.androidx.dietlistf.R;
import info.androidx.dietlistf.db.DatabaseOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

// 汎用共通ライブラリ
public class UtilEtc {
	//バイブレーター
	public static final int VIBRATORSEC = 30;										//バイブレーションの時間
	/**
	 * Fetched by exeVibrator on first use and reused after that.
	 */
	public static Vibrator vibrator;												//バイブレーションサービス
	private static PowerManager.WakeLock mWakeLock;

	// 小数点・桁区切り文字
	public static String DECIMAL_POINT = ".";
	public static String SEPARATE_POINT = ",";
	public static String mDECIMAL_POINT = ".";
	public static String mSEPARATE_POINT = ",";

	/**
	 * ステータスバーの高さを取得します
	 * @param window Window
	 * @return ステータスバーの高さ
	 */
	static public final int getStatusBarHeight( final Window window ) {
		final Rect rect = new Rect();
		final View decoView = window.getDecorView();
		decoView.getWindowVisibleDisplayFrame(rect);
		// The top of the window's visible frame is the height taken by the status bar above it.
		return rect.top;
	}

	public static float getVersion() {
		float res = 0;

		try{
			final String androidVersion = Build.VERSION.RELEASE;

			// Only the first three characters are used: a release of "4.4.2" becomes 4.4 when
			// UtilString.checkNum accepts "4.4", and 2.3 is returned if checkNum rejects the
			// prefix. A shorter release such as "9" is parsed whole, and any exception leaves 0.
			if (androidVersion.length() >=3) {
				final String VersionCD = androidVersion.substring(0, 3);

				if (UtilString.checkNum(VersionCD)) {
					res = Float.valueOf(VersionCD);
				} else {
					res = 2.3f;
				}
			} else {
				if (UtilString.checkNum(androidVersion)) {
					res = Float.valueOf(androidVersion);
				}
			}

		} catch(Exception err) {
		}
		return res;
	}

	/**
	 * Overwrites dtFile. The streams are closed either way; on an IOException the error is logged
	 * and false is returned.
	 */
	public static boolean copyFile(String srFile, String dtFile){
		final File f1 = new File(srFile);
		final File f2 = new File(dtFile);
		try(final InputStream in = new FileInputStream(f1);
			//For Overwrite the file.
			final OutputStream out = new FileOutputStream(f2)){
			final byte[] buf = new byte[1024*4];
			int len;
			while ((len = in.read(buf)) != -1){
				out.write(buf, 0, len);
			}
			return true;
		}
		catch(IOException e){
			Log.e("DEBUGTAG", "Remtoe Image Exception", e);
			return false;
		}
	}

	/**
	 * !概要：ファイルの存在を判定します
	 * @param FilePath ファイルパス
	 * @return true:存在する false:存在しない
	 *
	 */
	static public boolean existsFile(final String FilePath) {
		final File file = new File(FilePath);
		if(file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * !概要：ファイルの削除をします
	 * @param FilePath ファイルパス
	 *
	 */
	static public void deleteFile(final String FilePath) {
		final File file = new File(FilePath);
		// A missing file is left alone; a failed delete is only logged, never thrown.
		if(file.exists()) {
			if (file.delete()) {
				Log.e("DEBUGTAG", "Delete");
			} else {
				Log.e("DEBUGTAG", "Not Delete");
			}
		}
	}

	static public void deleteDirectory(String pathName){
	    File dir = new File(pathName);
	    // Deletes depth first: children go before their directory, because File.delete fails on a
	    // directory that isn't empty.
	    if(dir.exists()){
	        if(dir.isFile()) {
	            dir.delete();
	        }
	        if(dir.isDirectory()) {
	            File[] files = dir.listFiles();
	            for(int i=0; i<files.length; i++) {
	                deleteDirectory(files[i].toString());
	            }
	            dir.delete();
	        }
	    }
	}


	/**
	 * 概要：バイブレーションを発動する
	 * @param context Context
	 * @param isVibrate true:発動する
	 */
	public static void exeVibrator(final Context context,final boolean isVibrate) {
		if(isVibrate == true) {
			if (null == vibrator){
				//バイブレーターの宣言
				vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			}
			//バイブレーター
			vibrator.vibrate(VIBRATORSEC);
		}
	}


	//パワーセーブ用処理
	public static void doStandby(final Context context,final boolean powersave){
		//パワーセーブ用処理
		if (true == powersave){
			// Releasing first keeps a second call with true from leaving the previous lock held;
			// an exception from release is logged and the new lock is still acquired.
			try{
				if (mWakeLock != null){
					mWakeLock.release();			//パワーセーブ用のロックを解除する
				}
			}
			catch(Exception e){
				Log.e("error -- ",e.toString(),e);
			}

			// 画面をスリープさせないための設定
			final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness until it is released;
			// the package name serves as the lock's tag.
			mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, context.getPackageName());
			mWakeLock.acquire();
		}else{
			try{
				if (mWakeLock != null){
					//再開時にパワーセーブ用のロックを解除する
					mWakeLock.release();
				}
			}
			catch(Exception e){
				Log.e("error -- ",e.toString(),e);
			}
		}
	}


	/**
	 * 端末のカンマ定義をセットする
	 * @param context Context
	 */
	public static void setLocalDecimal(final Context context){
		final NumberFormat sep = new DecimalFormat("#,###");
		// With "," grouping, 1000 formats as "1,000", and dropping "1" and "000" leaves ","; a
		// locale that groups with "." leaves ".".
		mSEPARATE_POINT  = sep.format(1000).replace("1", "").replace("000", "");

		final NumberFormat dec = new DecimalFormat("#.##");
		// 1.01 formats as "1.01" or "1,01"; removing "01" and then "1" leaves the decimal
		// character.
		mDECIMAL_POINT  = dec.format(1.01).replace("01", "").replace("1", "");
	}

	/**
	 * 端末の小数点定義に合わせて文字列の小数点と桁区切りを入れ替える
	 * @param Temp 変換元の文字列
	 * @return 変換後の文字列
	 */
	public static String getCalcLocateString(final String Temp){
		String res;

		if (mDECIMAL_POINT .equals(DECIMAL_POINT ) == false){
			res = Temp.replace(SEPARATE_POINT,"@").replace(DECIMAL_POINT, SEPARATE_POINT).replace("@", DECIMAL_POINT );
		}
		else{
			res = Temp;
		}
		return res;
	}

	public static void logWrite(String string) {
	}

	//----------------------------------
	/*
	 * 既存のバックアップを世代ずらしし、データベースをアプリフォルダへコピーする
	 * @param context
	 */
	public static void writeDb(Context context){
		// The helper is closed before copying, and any error from close is ignored.
		final DatabaseOpenHelper mHelper = new DatabaseOpenHelper(context);
		try{
			//クローズする
			mHelper.close();
		}
		catch(Exception e){}

		// Shifts generations from oldest to newest, from DIETLIST.db8 to DIETLIST.db9 down to
		// DIETLIST.db to DIETLIST.db1. Going downward copies each file before it is overwritten;
		// ascending order would spread one file over every slot. DIETLIST.db9 is overwritten each
		// time.
		for(int Idx=8;Idx >= 0;Idx--){
			String IdxSt;
			if (Idx > 0){
				IdxSt = String.valueOf(Idx);
			}
			else{
				IdxSt = "";
			}
			if (UtilFile.existsFile(MainActivity.APPDIR+"DIETLIST.db"+IdxSt)){
				copyFile(MainActivity.APPDIR+"DIETLIST.db"+IdxSt,MainActivity.APPDIR+"DIETLIST.db"+String.valueOf(Idx+1));
			}
		}
		// The live database from the app's database path then becomes the newest copy,
		// DIETLIST.db.
		UtilFile.copyFile(context.getDatabasePath("DIETLIST.db").getPath(), MainActivity.APPDIR+"DIETLIST.db");
	}

	public static void verupBackup(Context context){
		try {
			final String PACKAGE_NAME = context.getPackageName();
			final PackageManager pm = context.getPackageManager();
			final PackageInfo info = pm.getPackageInfo(PACKAGE_NAME, PackageManager.GET_META_DATA);
			final int versionCode = info.versionCode;

			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			// The default is 0, so when no value is stored any real version code differs and a
			// backup runs; this method only reads the key.
			final int oldversioncode = prefs.getInt("oldversioncode_key",0);
			if (oldversioncode != versionCode){
				//DBの接続を行う
				final DatabaseOpenHelper mHelper = new DatabaseOpenHelper(context);
				try{
					//クローズする
					mHelper.close();
				}
				catch(Exception e){
				}
				UtilCipher.versionBackupFile(context, versionCode);
			}
		} catch (final Exception err) {
			// Any failure, including a missing package, is logged and swallowed.
			Log.e("err",err.toString(),err);
		}
	}

	/**
	* 2点間の距離を算出します
	* @param p1 ベースとなるポイント
	* @param p2 比較対象のポイント
	* return double 2点間の距離
	*/
	static public final double getDistance(final PointF p1, final PointF p2) {
		final float diffX = p1.x - p2.x;
		final float diffY = p1.y - p2.y;
		// Euclidean distance: (0,0) to (3,4) gives sqrt(9+16) = 5.
		return Math.sqrt((diffX*diffX) + (diffY*diffY));
	}

	public static void versionupMessage(Context context) {
		//バージョンアップ通知ダイアログ
		final Dialog dlg = new Dialog(context);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog has no title bar, and its OK button only dismisses it.
		dlg.setContentView(R.layout.dialogversionup);
		// "OK"ボタン
		((Button) dlg.findViewById(R.id.BtnOk)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
		dlg.show();
	}
}
