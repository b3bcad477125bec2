/*
 * String and date helpers built around zero-padded yyyy-MM-dd strings, which toCalendar parses and
 * getKeika counts days from. The CSV pair maps newlines and commas to markers and back.
 */
package info.androidx.dietlistf.util;

import java.util.Calendar;
import java.util.Locale;

// 文字列・日付の共通処理
public class UtilString {

	// yyyy-MM-dd（暦の補正はしない）
	public static String dateformat(int y, int m, int d) {
		return String.format(Locale.US, "%04d-%02d-%02d", y, m, d);
	}

	// 取込み日付（yyyy/M/d 等）を yyyy-MM-dd に、解釈できなければそのまま
	public static String dateformat(String s) {
		// Accepts "-", "/" or "." as the separator. Fewer than three numeric fields returns the
		// input unchanged.
		String[] f = s.trim().split("[-/.]");
		try {
			return dateformat(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
		} catch (Exception e) {
			return s;
		}
	}

	// yyyy-MM-dd -> Calendar、空・不正はnull
	public static Calendar toCalendar(String hiduke, Calendar cal) {
		try {
			toCalendar(Integer.parseInt(hiduke.substring(0, 4)), Integer.parseInt(hiduke.substring(5, 7)),
					Integer.parseInt(hiduke.substring(8, 10)), cal).getTimeInMillis();
			return cal;
		} catch (Exception e) {
			return null;
		}
	}

	// 月は1から。lenientでないので不正な日は後のget()で例外になる
	public static Calendar toCalendar(int y, int m, int d, Calendar cal) {
		cal.clear();
		cal.setLenient(false);
		cal.set(y, m - 1, d);
		return cal;
	}

	public static boolean checkNum(String s) {
		// Accepts "12", "12.", ".5" and "-3.0". It rejects "", "1e3" and null.
		return s != null && s.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
	}

	public static String pad(int n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	// yyyy-MM-dd から今日までの経過日数
	public static int getKeika(String hiduke) {
		// hiduke must parse, and both calendars are set to midnight.
		Calendar from = toCalendar(hiduke, Calendar.getInstance());
		Calendar now = Calendar.getInstance();
		toCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), now);
		// Rounding absorbs an hour lost or gained to daylight saving, so 23 or 25 hours still
		// count as one day.
		return (int) Math.round((now.getTimeInMillis() - from.getTimeInMillis()) / 86400000.0);
	}

	// CSV出力用：改行 -> @r@、カンマ -> @k@
	public static String replaceDbtoCsv(String s) {
		return s == null ? "" : s.replace("\n", "@r@").replace(",", "@k@");
	}

	public static String replaceCsvtoDb(String s) {
		// Undoes replaceDbtoCsv, so text that itself contained "@k@" comes back as a comma.
		return s == null ? "" : s.replace("@r@", "\n").replace("@k@", ",");
	}
}
