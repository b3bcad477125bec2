// Replacement written for this project of the maker's library class UtilCipherCmn: plain copies of the DB and the default preferences under appDir.
package info.androidx.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UtilCipherCmn {

	// 復旧前の退避
	public static void prebackupFile(Context context, String dbName, String appDir) {
		copy(context.getDatabasePath(dbName), new File(appDir + dbName + "-PRE"));
	}

	public static void backupFile(Context context, String dbName, String appDir) {
		copy(context.getDatabasePath(dbName), new File(appDir + dbName));
	}

	// DB → -BEF、設定 → -PREF。その日最初のときは前回の -BEF を朝データ -MOR に残す
	public static void backupBeforFile(Context context, String dbName, String appDir, String appName) {
		File bef = new File(appDir + dbName + "-BEF");
		if (bef.isFile() && !DateUtils.isToday(bef.lastModified())) {
			copy(bef, new File(appDir + dbName + "-MOR"));
		}
		copy(context.getDatabasePath(dbName), bef);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(appDir + dbName + "-PREF"))) {
			out.writeObject(new HashMap<String, Object>(PreferenceManager.getDefaultSharedPreferences(context).getAll()));
		} catch (Exception e) {
		}
	}

	public static void recoverFile(Context context, String dbName, String appDir) {
		restore(context, new File(appDir + dbName), dbName);
	}

	public static void recoverBeforFile(Context context, String dbName, String appDir) {
		if (!restore(context, new File(appDir + dbName + "-BEF"), dbName)) return;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(appDir + dbName + "-PREF"))) {
			SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) in.readObject()).entrySet()) {
				String k = (String) e.getKey();
				Object v = e.getValue();
				if (v instanceof Boolean) ed.putBoolean(k, (Boolean) v);
				else if (v instanceof Integer) ed.putInt(k, (Integer) v);
				else if (v instanceof Long) ed.putLong(k, (Long) v);
				else if (v instanceof Float) ed.putFloat(k, (Float) v);
				else if (v instanceof String) ed.putString(k, (String) v);
				else if (v instanceof Set) ed.putStringSet(k, (Set<String>) v);
			}
			ed.commit();
		} catch (Exception e) {
		}
	}

	public static void recoverMorningFile(Context context, String dbName, String appDir) {
		restore(context, new File(appDir + dbName + "-MOR"), dbName);
	}

	// バージョン別（dbName+数字は UtilEtc.writeDb が使うので -VER を付ける）
	public static void versionBackupFile(Context context, int versionCode, String dbName, String appDir) {
		copy(context.getDatabasePath(dbName), new File(appDir + dbName + "-VER" + versionCode));
	}

	public static void versionRecoverFile(Context context, int versionCode, String dbName, String appDir) {
		restore(context, new File(appDir + dbName + "-VER" + versionCode), dbName);
	}

	// src を生きている DB に上書きし、残った -journal/-wal/-shm を消す
	private static boolean restore(Context context, File src, String dbName) {
		if (!src.isFile()) return false;
		File db = context.getDatabasePath(dbName);
		for (String s : new String[] {"-journal", "-wal", "-shm"}) new File(db.getPath() + s).delete();
		return copy(src, db);
	}

	// ファイル／フォルダの再帰コピー。失敗は false（例外は出さない）
	static boolean copy(File src, File dst) {
		try {
			if (src.isDirectory()) {
				boolean ok = dst.mkdirs() || dst.isDirectory();
				for (File f : src.listFiles()) ok &= copy(f, new File(dst, f.getName()));
				return ok;
			}
			if (!src.isFile()) return false;
			dst.getParentFile().mkdirs();
			try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
