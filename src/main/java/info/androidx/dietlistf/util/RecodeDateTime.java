/*
 * Formats times as dates only. setFormat switches from the default short format to the device's
 * date format.
 */
package info.androidx.dietlistf.util;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

// 端末の日付書式で表示
public class RecodeDateTime {
	private static DateFormat mFormat = DateFormat.getDateInstance(DateFormat.SHORT);

	public static void setFormat(Context ctx) {
		mFormat = android.text.format.DateFormat.getDateFormat(ctx);
	}

	// 日付のみ（時刻なし）
	public static String toStaticStringNotime(long millis) {
		return mFormat.format(new Date(millis));
	}
}
