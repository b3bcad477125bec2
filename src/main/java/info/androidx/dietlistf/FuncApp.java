/*
 * Holds the app-wide settings as static fields, loads them from SharedPreferences and applies them
 * in calculations. getSharedPreferences fills every setting and then calls setColor, which picks
 * the palette from the ConstApp tables by mIntcolor_key. The static block runs setColor once, so
 * the colours hold key-0 values before any preferences are read. The unit fields drive getKg and
 * getCm, which getBmr uses together with the birthday and gender for age-based results. The
 * holiday methods read the holiday table, download a text feed and store its lines per device
 * country.
 */
package info.androidx.dietlistf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;

import info.androidx.dietlistf.db.DietDetail;
import info.androidx.dietlistf.db.Holiday;
import info.androidx.dietlistf.db.HolidayDao;
import info.androidx.dietlistf.util.UtilString;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

// アプリ共通の設定値と計算
public class FuncApp {
	/**
	 * Index into the ConstApp colour tables, kept within 0..6.
	 */
	public static int mIntcolor_key = 0;
	public static int mStartweek_key = 0;
	public static int mTouchsensitivity = 3;
	public static int mMarkPos = 0;
	public static int mMarkPos2 = 0;
	public static int mBaseNotification = 0;
	public static boolean mIsVibrate = false;
	public static boolean mIsFirstTime = true;
	public static boolean mIsNomalcamera = false;
	public static boolean mIsManagePic = false;
	public static boolean mIsOpenEnd = false;
	/**
	 * "0" means kilograms; any other value means pounds.
	 */
	public static String mUnitofweight = "0";
	public static String mUnitofweight_name = "kg";
	/**
	 * "0" means centimetres; any other value means inches.
	 */
	public static String mUnitofheight = "0";
	public static String mUnitofheight_name = "cm";
	public static float mBaseWeight = 0;
	public static float mBaseHeight = 0;
	public static float mBaseBodyfatperg = 0;
	public static String mBaseBirthday = "";
	public static String mBaseGender = "0";
	public static String mPassword = "";
	public static String mSeiriNotification = "";
	public static String mFree = "";
	public static String mSyosaiButton;
	// 色（ConstAppの表をmIntcolor_keyで選択）
	public static int mBuyMainBackColor, mGraphBackColor, mCalendertitlecolor, mCalendertitleSuncolor,
			mCalendertitleSatcolor, mFont_WeekTitleColor, mFont_WeekTitleSunColor, mFont_WeekTitleSatColor,
			mFontSunColor, mFontSatColor, mFontNoColor, mFontTodayColor, mFontTodayNowColor,
			mFontTodayNowSeleColor, mTodoColor, mNoTodoColor, mNoColor;

	static {
		setColor();
	}

	// 設定値の読込み（UIには触れない）
	public static void getSharedPreferences(SharedPreferences sp, Context ctx) {
		// A non-numeric value falls back to 0, and the result is clamped to 0..6 because setColor
		// indexes the tables with it directly.
		mIntcolor_key = Math.max(0, Math.min(6, toInt(sp.getString("color_key", "0"), 0)));
		mStartweek_key = toInt(sp.getString("startweek_key", "0"), 0);
		mTouchsensitivity = toInt(sp.getString("touchsensitivity_key", "3"), 3);
		mBaseNotification = toInt(sp.getString("notification_key", "0"), 0);
		mMarkPos = sp.getInt("mMarkPos", 0);
		mMarkPos2 = sp.getInt("mMarkPos2", 0);
		mIsVibrate = sp.getBoolean("vibrate_key", false);
		mIsFirstTime = sp.getBoolean("firsttime_key", true);
		mIsNomalcamera = sp.getBoolean("nomalcamera_key", false);
		mIsManagePic = sp.getBoolean("managepic_key", false);
		mIsOpenEnd = sp.getBoolean("openend_key", false);
		mUnitofweight = sp.getString("unitofweight_key", "0");
		mUnitofweight_name = mUnitofweight.equals("0") ? "kg" : "lb";
		mUnitofheight = sp.getString("unitofheight_key", "0");
		mUnitofheight_name = mUnitofheight.equals("0") ? "cm" : "inch";
		// These are stored as strings, and an empty or non-numeric value becomes 0, which getBmr
		// treats as unknown.
		mBaseWeight = toFloat(sp.getString("baseweight_key", ""));
		mBaseHeight = toFloat(sp.getString("baseheight_key", ""));
		mBaseBodyfatperg = toFloat(sp.getString("basebodyfatper_key", ""));
		mBaseBirthday = sp.getString("basebirthday_key", "");
		mBaseGender = sp.getString("basegender_key", "0");
		mPassword = sp.getString("password_key", "");
		mSeiriNotification = sp.getString("seirinotif", "");
		// Needs a Context, so this value is only set here and not in the static defaults.
		mFree = ctx.getText(R.string.FREE).toString();
		// Runs last so that a changed colour key takes effect within the same call.
		setColor();
	}

	private static void setColor() {
		int i = mIntcolor_key;
		mBuyMainBackColor = Color.parseColor(ConstApp.BUYMAINBACKCOLOR[i]);
		mGraphBackColor = Color.parseColor(ConstApp.GRAPHBACKCOLOR[i]);
		mCalendertitlecolor = Color.parseColor(ConstApp.CALENDERTITLECOLOR[i]);
		mCalendertitleSuncolor = Color.parseColor(ConstApp.CALENDERTITLESUNCOLOR[i]);
		mCalendertitleSatcolor = Color.parseColor(ConstApp.CALENDERTITLESATCOLOR[i]);
		mFont_WeekTitleColor = Color.parseColor(ConstApp.FONT_WEEKTITLECOLOR[i]);
		mFont_WeekTitleSunColor = Color.parseColor(ConstApp.FONT_WEEKTITLESUNCOLOR[i]);
		mFont_WeekTitleSatColor = Color.parseColor(ConstApp.FONT_WEEKTITLESATCOLOR[i]);
		mFontSunColor = Color.parseColor(ConstApp.FONT_SUNCOLOR[i]);
		mFontSatColor = Color.parseColor(ConstApp.FONT_SATCOLOR[i]);
		mFontNoColor = Color.parseColor(ConstApp.FONT_NOCOLOR[i]);
		mFontTodayColor = Color.parseColor(ConstApp.FONT_TODAYCOLOR[i]);
		mFontTodayNowColor = Color.parseColor(ConstApp.FONT_TODAYNOWCOLOR[i]);
		mFontTodayNowSeleColor = Color.parseColor(ConstApp.FONT_TODAYNOWSELECOLOR[i]);
		mTodoColor = Color.parseColor(ConstApp.TODOCOLOR[i]);
		mNoTodoColor = Color.parseColor(ConstApp.NOTODOCOLOR[i]);
		mNoColor = Color.parseColor(ConstApp.NOCOLOR[i]);
		mSyosaiButton = ConstApp.SYOUSAIBTN[i];
	}

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			// Both an empty string and text give def, for example "" with def 3 gives 3.
			return def;
		}
	}

	private static float toFloat(String s) {
		return UtilString.checkNum(s) ? Float.valueOf(s) : 0;
	}

	// 写真ファイル番号（picid、無ければrowid）
	public static String getPicnum(DietDetail d) {
		Long p = d.getPicid();
		// A picid above 0 wins, so a detail row restored under a new rowid keeps the number its
		// picture files were saved with.
		return String.valueOf(p != null && p > 0 ? p : d.getRowid());
	}

	// 体重単位 -> kg
	public static double getKg(double v) {
		// Converts a pound value to kilograms, for example 132.28 lb × 0.45359237 ≈ 60 kg.
		return mUnitofweight.equals("0") ? v : v * 0.45359237;
	}

	// 身長単位 -> cm
	public static double getCm(double v) {
		return mUnitofheight.equals("0") ? v : v * 2.54;
	}

	public static double getLbfromKg(double kg) {
		return kg / 0.45359237;
	}

	// 基礎代謝（ハリス・ベネディクト式）、不明は0
	public static double getBmr(double weight) {
		int age = getAge();
		// A missing weight, height or birthday gives 0 instead of a partial figure.
		if (weight <= 0 || mBaseHeight <= 0 || age < 0) return 0;
		double w = getKg(weight), h = getCm(mBaseHeight);
		if (mBaseGender.equals("1")) return 66.47 + 13.75 * w + 5.0 * h - 6.76 * age;
		return 655.1 + 9.56 * w + 1.85 * h - 4.68 * age;
	}

	// 標準体脂肪率 [下限, 上限]、不明は["",""]
	public static List<String> getBodyfatperStandard() {
		int age = getAge();
		// An unknown birthday makes age -1, so it lands here too.
		if (age < 18) return Arrays.asList("", "");
		// The lower bound is 11 for gender "1" and 21 otherwise, plus 1 from age 40 and plus 2
		// from age 60. Gender "1" gets one more at 60 or over. For example, gender "1" at age 65
		// gives ["14%", "19.9%"].
		int low = (mBaseGender.equals("1") ? 11 : 21) + (age < 40 ? 0 : age < 60 ? 1 : 2);
		if (mBaseGender.equals("1") && age >= 60) low++;
		return Arrays.asList(low + "%", (low + 5) + ".9%");
	}

	// 誕生日からの年齢（不明は-1）
	private static int getAge() {
		Calendar b = UtilString.toCalendar(mBaseBirthday, Calendar.getInstance());
		if (b == null) return -1;
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
		// Compares month×100+day, so a birthday still ahead this year lowers the count by one. For
		// example, 201 (1 March) is less than 715 (15 August).
		if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
				< b.get(Calendar.MONTH) * 100 + b.get(Calendar.DAY_OF_MONTH)) age--;
		return age;
	}

	// マーク画像の位置（無ければ0）
	public static int getImagePos(int id) {
		for (int i = 0; i < SelectMarkAdapter.mThumbIds.length; i++) {
			if (SelectMarkAdapter.mThumbIds[i] == id) return i;
		}
		// A missing id gives 0, the same as the first mark.
		return 0;
	}

	// <img src="drawable名"> を含むHTML（画像は幅の1/20角）
	public static CharSequence getFromHtml(final Context ctx, String html, final int width) {
		return Html.fromHtml(html, new Html.ImageGetter() {
			public Drawable getDrawable(String src) {
				int id = ctx.getResources().getIdentifier(src, "drawable", ctx.getPackageName());
				if (id == 0) return null;
				Drawable d = ctx.getResources().getDrawable(id, null);
				d.setBounds(0, 0, width / 20, width / 20);
				return d;
			}
		}, null);
	}

	private static String locale(Context ctx) {
		return ctx.getResources().getConfiguration().locale.getCountry();
	}

	// 休日（端末ロケール、from～to）
	public List<Holiday> getHoliday(Context ctx, String from, String to) {
		// Dates are yyyy-MM-dd strings, so the string comparisons select the range in date order.
		return new HolidayDao(ctx).list("locale = ? and hiduke >= ? and hiduke <= ?",
				new String[] { locale(ctx), from, to });
	}

	// 休日フィードの取得（アドレス未設定・失敗は""）
	public String getHolidayGoogle(Context ctx, String from, String to) {
		String url = ctx.getString(R.string.holidayurl);
		if (url.equals("")) return "";
		try (InputStream in = new URL(url).openStream(); Scanner sc = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes the whole stream one token, so next() returns the full body.
			sc.useDelimiter("\\A");
			return sc.hasNext() ? sc.next() : "";
		} catch (Exception e) {
			return "";
		}
	}

	// "yyyy-MM-dd<TAB>名前" の行を休日として保存（重複は上書き）
	public void getHolidayGoogleSub(Context ctx, String from, String to, String result) {
		HolidayDao dao = new HolidayDao(ctx);
		String loc = locale(ctx);
		// Lines with fewer than two tab-separated fields are skipped.
		for (String line : result.split("\n")) {
			String[] f = line.split("\t");
			if (f.length < 2) continue;
			String hiduke = UtilString.dateformat(f[0].trim());
			// Skips lines whose date does not parse or falls outside from..to.
			if (UtilString.toCalendar(hiduke, Calendar.getInstance()) == null
					|| hiduke.compareTo(from) < 0 || hiduke.compareTo(to) > 0) continue;
			Holiday ent = new Holiday();
			ent.setLocale(loc);
			ent.setHiduke(hiduke);
			ent.setContent(f[1].trim());
			List<Holiday> rs = dao.list("locale = ? and hiduke = ?", new String[] { loc, hiduke }, null);
			// Reusing the rowid of the same country and date makes save replace that holiday
			// rather than add a second one.
			if (rs.size() > 0) ent.setRowid(rs.get(0).getRowid());
			dao.save(ent);
		}
	}
}
