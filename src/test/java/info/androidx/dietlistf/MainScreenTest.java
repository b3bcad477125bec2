/*
 * Drives MainActivity under Robolectric from the package's launch intent, then checks the main
 * screen. It clicks, swipes and sends keys to the real views and dialogs, then reads back text,
 * typefaces, drawables, preferences and stored Diet rows. Tests seed state before start(): base()
 * commits the base weight and height, and record() saves Diet rows through DietDao, so the
 * activity loads both during setup. The dialog helpers always act on ShadowDialog's latest dialog,
 * so pad() has to follow right after the click that opens the number pad. The fields y, m and d
 * hold today's date, read once; tests that need other days move the now calendar.
 */
package info.androidx.dietlistf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import info.androidx.dietlistf.db.Diet;
import info.androidx.dietlistf.db.DietDao;
import info.androidx.dietlistf.db.DietDetail;
import info.androidx.dietlistf.db.DietDetailDao;
import info.androidx.dietlistf.util.UtilString;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The main screen, through the real views of MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final Calendar now = Calendar.getInstance();
	/**
	 * The month is made one-based here because it is passed to UtilString.dateformat to build the
	 * hiduke strings of saved rows, the same way SettingsReminderTest does.
	 */
	private final int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DAY_OF_MONTH);

	/**
	 * setup() runs the activity through create, start and resume, so any dialog it shows on start
	 * becomes latest().
	 */
	private MainActivity start() {
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	/**
	 * commit() writes synchronously, so the values are in place before the next start() reads
	 * them. The first test passes a height of "0" and still gets the base-settings dialog.
	 */
	private void base(String weight, String height) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("baseweight_key", weight)
				.putString("baseheight_key", height).commit();
	}

	private static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Index i holds the button id of digit i, so KEYS[c - '0'] maps a digit character straight to
	 * its key.
	 */
	private static final int[] KEYS = { R.id.BtnCalc0, R.id.BtnCalc1, R.id.BtnCalc2, R.id.BtnCalc3, R.id.BtnCalc4,
			R.id.BtnCalc5, R.id.BtnCalc6, R.id.BtnCalc7, R.id.BtnCalc8, R.id.BtnCalc9 };

	// 数値パッドで入力してOK（'.'小数点, 'C'クリア）
	private static void pad(String keys) {
		// The pad is whatever dialog was shown last; the clear-button check fails fast when some
		// other dialog is on top.
		Dialog calc = latest();
		assertNotNull(calc.findViewById(R.id.BtnCalcClear));
		for (char c : keys.toCharArray()) {
			// Any character other than '.', 'C' or a digit gives an index below 0 or above 9 and
			// throws.
			int id = c == '.' ? R.id.BtnCalcPoint : c == 'C' ? R.id.BtnCalcClear : KEYS[c - '0'];
			calc.findViewById(id).performClick();
		}
		// OK is pressed even for an empty key string, which the number-pad test uses to confirm a
		// pad it never touched.
		calc.findViewById(R.id.BtnOk).performClick();
	}

	private static void click(Dialog dlg, int id) {
		dlg.findViewById(id).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dlg, int id) {
		return ((TextView) dlg.findViewById(id)).getText().toString();
	}

	// 表示中のカレンダーのその日のセル
	private static TextView cell(Activity a, int day) {
		// Only the page the flipper shows now is searched, walking every id in
		// MainActivity.mCellsId in row order and returning the first cell whose text equals the
		// day, or null.
		View page = ((ViewFlipper) a.findViewById(R.id.flipper)).getCurrentView();
		for (Integer[] row : MainActivity.mCellsId) {
			for (int id : row) {
				TextView t = (TextView) page.findViewById(id).findViewById(R.id.calcell);
				if (t.getText().toString().equals(String.valueOf(day))) return t;
			}
		}
		return null;
	}

	private static int arrow(TextView cell) {
		// The trend image sits in the same parent as the day text, so its resource id tells which
		// arrow was drawn, or 0 when none was.
		return resId(((View) cell.getParent()).findViewById(R.id.calcellimg));
	}

	private static int resId(ImageView img) {
		// Robolectric records the resource id a drawable was created from; an empty image reads as
		// 0, which the tests expect for days with weight 0.
		return img.getDrawable() == null ? 0 : shadowOf(img.getDrawable()).getCreatedFromResId();
	}

	// 画面上のセルの位置から指を動かす（dx=dy=0 はタップ）
	private static void swipe(View v, float dx, float dy) {
		// Queued main-looper work runs first, so the flipper's current page has its layout before
		// positions are read.
		idle();
		int[] p = new int[2];
		v.getLocationInWindow(p);
		// The touch starts at the centre of the view in window coordinates, because the events are
		// dispatched to the root view.
		float x = p[0] + v.getWidth() / 2f, y = p[1] + v.getHeight() / 2f;
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 10 ms after the down and is moved by the offset. In the tests a
		// negative dx shows the next month and a negative dy the next year.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	private Diet record(int day, float weight, float fat) {
		return record(UtilString.dateformat(y, m, day), weight, fat);
	}

	private Diet record(String hiduke, float weight, float fat) {
		Diet r = new Diet();
		r.setHiduke(hiduke);
		r.setWeight(weight);
		r.setBodyfatper(fat);
		// The saved row is returned, so callers can read its row id.
		return new DietDao(ctx).save(r);
	}

	/**
	 * With no base preferences, start creates the temp folder, writes the first-run flags and
	 * shows the base-settings dialog, found by its height button.
	 */
	@Test
	public void startMakesFoldersDefaultsSelectsTodayAndAsksBase() {
		MainActivity a = start();
		assertTrue(new File(MainActivity.APPDIR + "temp").isDirectory());
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		assertFalse(sp.getBoolean("firsttime_key", true));
		assertTrue(sp.getBoolean("nomalcamera_key", false) && sp.getBoolean("managepic_key", false));
		assertNotNull(latest().findViewById(R.id.BtnHeight));
		TextView today = cell(a, d);
		// Today's cell is bold in the today-selected colour, and with no row for today the summary
		// label offers the new-record text.
		assertEquals(Typeface.BOLD, today.getTypeface().getStyle());
		assertEquals(FuncApp.mFontTodayNowSeleColor, today.getCurrentTextColor());
		assertEquals(ctx.getString(R.string.newbtn), text(a, R.id.TextviewNow));
		Dialog first = latest();
		// A base height of "0" still counts as missing, so a second start shows a fresh base
		// dialog.
		base("60", "0");
		start();
		assertNotSame(first, latest());
		assertNotNull(latest().findViewById(R.id.BtnHeight));
	}

	@Test
	public void quickRecordSavesDayShowsSummaryThenOpensDayRecord() {
		base("60", "160");
		// A row dated in 2000 seeds the new-day dialog: it opens at 25%, and plus steps the weight
		// from 64 to 64.1.
		record("2000-01-01", 64f, 25f);
		MainActivity a = start();
		a.findViewById(R.id.TextviewNow).performClick();
		Dialog dlg = latest();
		assertEquals("25%", text(dlg, R.id.BtnBodyfatper));
		click(dlg, R.id.BtnPlus);
		assertEquals("64.1kg", text(dlg, R.id.BtnWeight));
		click(dlg, R.id.BtnWeight);
		// Typing 64.5 and pressing minus gives 64.4, so weight steps by 0.1.
		pad("64.5");
		click(dlg, R.id.BtnMinus);
		assertEquals("64.4kg", text(dlg, R.id.BtnWeight));
		click(dlg, R.id.BtnBodyfatper);
		pad("25");
		click(dlg, R.id.BtnPlus2);
		click(dlg, R.id.BtnMinus2);
		assertEquals("25%", text(dlg, R.id.BtnBodyfatper));
		// Body-fat mass is 64.4 × 25% = 16.1 kg.
		assertEquals("16.1kg", text(dlg, R.id.TextviewABodyfat));
		((TextView) dlg.findViewById(R.id.EditTextContent)).setText("walk");
		click(dlg, R.id.BtnOk);

		List<Diet> rows = new DietDao(ctx).list("hiduke = ?", new String[] { UtilString.dateformat(y, m, d) }, null);
		assertEquals(1, rows.size());
		assertEquals("64.4kg", rows.get(0).getTitle());
		assertEquals(25f, rows.get(0).getBodyfatper(), 0.001f);
		// BMI is 64.4 / 1.6² = 25.156…, shown to two places as 25.16. That is at least 25, the
		// bmimsg3 class in bmiClassBounds.
		assertEquals("64.4kg  25%  BMI:25.16", text(a, R.id.TextviewNow));
		assertEquals("BMI: " + ctx.getString(R.string.bmimsg3), text(a, R.id.TextviewBmi2));
		assertEquals("walk", text(a, R.id.TextviewMemo));
		assertEquals(View.VISIBLE, a.findViewById(R.id.TextviewMemo).getVisibility());
		// The gain over the base weight of 60 is 64.4 − 60 = 4.4 kg.
		assertEquals(ctx.getString(R.string.after) + " 4.4kg", text(a, R.id.txtother));
		assertEquals(R.drawable.zzup2, arrow(cell(a, d)));

		// Once today has a row, the same label opens DietActivity with that row's id instead of
		// the quick dialog.
		a.findViewById(R.id.TextviewNow).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DietActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(rows.get(0).getRowid(), (Long) next.getLongExtra("KEY_ROWID", -1));
	}

	@Test
	public void swipesChangeMonthAndYearTodayButtonReturns() {
		base("60", "160");
		MainActivity a = start();
		String month = text(a, R.id.txtmonth), year = text(a, R.id.txtyear);
		// A left swipe shows the next month and a right swipe goes back. cell() is called again
		// each time because the flipper page changes.
		swipe(cell(a, 1), -200, 0);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, 1);
		assertEquals(new SimpleDateFormat("MMMM").format(c.getTime()), text(a, R.id.txtmonth));
		swipe(cell(a, 1), 200, 0);
		assertEquals(month, text(a, R.id.txtmonth));
		// An upward swipe moves a year forward and a downward one a year back, so two downs from y
		// + 1 reach y − 1.
		swipe(cell(a, 1), 0, -200);
		assertEquals(String.valueOf(y + 1), text(a, R.id.txtyear));
		swipe(cell(a, 1), 0, 200);
		swipe(cell(a, 1), 0, 200);
		assertEquals(String.valueOf(y - 1), text(a, R.id.txtyear));
		// The today button restores the starting year and month and shows today's cell in bold
		// again.
		a.findViewById(R.id.BtnToday).performClick();
		assertEquals(year, text(a, R.id.txtyear));
		assertEquals(month, text(a, R.id.txtmonth));
		assertEquals(Typeface.BOLD, cell(a, d).getTypeface().getStyle());
	}

	@Test
	public void dayButtonsStepDaysAcrossMonthEnds() {
		base("60", "160");
		MainActivity a = start();
		// now is set to the last day of the current month, so one next-day step crosses into the
		// following month.
		now.set(Calendar.DAY_OF_MONTH, now.getActualMaximum(Calendar.DAY_OF_MONTH));
		int last = now.get(Calendar.DAY_OF_MONTH);
		String month = text(a, R.id.txtmonth);
		// A swipe with zero offset is a tap that selects the day.
		swipe(cell(a, last), 0, 0);
		assertEquals(day(now), text(a, R.id.txttodotitle));
		a.findViewById(R.id.BtnNextDay).performClick();
		now.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(day(now), text(a, R.id.txttodotitle));
		assertNotEquals(month, text(a, R.id.txtmonth));
		// A next step followed by a previous step leaves the selected day unchanged.
		a.findViewById(R.id.BtnNextDay).performClick();
		a.findViewById(R.id.BtnPrevDay).performClick();
		assertEquals(day(now), text(a, R.id.txttodotitle));
		a.findViewById(R.id.BtnPrevDay).performClick();
		now.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(day(now), text(a, R.id.txttodotitle));
		assertEquals(month, text(a, R.id.txtmonth));
		// Stepping back into the month leaves the selected last day's cell bold.
		assertEquals(Typeface.BOLD, cell(a, last).getTypeface().getStyle());

		// 長押しのまま動かすと繰り返す
		View prev = a.findViewById(R.id.BtnPrevDay);
		// Counting from the long click through the final move, the selection ends two days
		// earlier.
		prev.performLongClick();
		prev.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 5, 0));
		prev.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 6, 5, 0));
		prev.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 6, 5, 0));
		prev.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 7, 5, 0));
		now.add(Calendar.DAY_OF_MONTH, -2);
		assertEquals(day(now), text(a, R.id.txttodotitle));
	}

	private String day(Calendar c) {
		// The device's short date format is used, the same form the day title shows.
		return DateFormat.getDateFormat(ctx).format(c.getTime());
	}

	@Test
	public void baseSettingsSavedAndUsedAtOnce() {
		// Today's row has weight 60 and no body fat, so after OK the summary shows weight and BMI
		// only.
		record(d, 60, 0);
		MainActivity a = start();
		Dialog dlg = latest();
		click(dlg, R.id.BtnWeight);
		pad("55");
		click(dlg, R.id.BtnHeight);
		pad("160");
		click(dlg, R.id.BtnBodyfatperg);
		pad("22");
		click(dlg, R.id.BtnBirthday);
		DatePickerDialog picker = (DatePickerDialog) latest();
		// updateDate takes a zero-based month, so 4 is May and the stored birthday is 1990-05-15.
		picker.updateDate(1990, 4, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idle lets the picker's callback run before the next clicks.
		idle();
		click(dlg, R.id.radioGenderMan);
		click(dlg, R.id.BtnOk);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		assertEquals("55", sp.getString("baseweight_key", ""));
		assertEquals("160", sp.getString("baseheight_key", ""));
		assertEquals("22", sp.getString("basebodyfatper_key", ""));
		assertEquals("1990-05-15", sp.getString("basebirthday_key", ""));
		// Choosing man stores gender as "1".
		assertEquals("1", sp.getString("basegender_key", ""));
		// BMI is 60 / 1.6² = 23.4375, shown as 23.44; with body fat 0 the percentage is left out.
		assertEquals("60kg  BMI:23.44", text(a, R.id.TextviewNow));
		// The difference from the new base weight is 60 − 55 = 5 kg.
		assertEquals(ctx.getString(R.string.after) + " 5kg", text(a, R.id.txtother));

		// Tapping the difference text reopens the base dialog with the saved values, the weight
		// now shown as 55.0kg.
		a.findViewById(R.id.txtother).performClick();
		assertEquals("55.0kg", text(latest(), R.id.BtnWeight));
		assertTrue(((RadioButton) latest().findViewById(R.id.radioGenderMan)).isChecked());
	}

	@Test
	public void passwordSetFromMenuThenAskedAtStart() {
		base("60", "160");
		MainActivity a = start();
		a.findViewById(R.id.imageMenu).performClick();
		// Menu item 4 opens the password dialog.
		shadowOf(a).getOptionsMenu().performIdentifierAction(4, 0);
		Dialog dlg = latest();
		click(dlg, R.id.BtnPass);
		pad("0123");
		click(dlg, R.id.BtnRepass);
		pad("0124");
		click(dlg, R.id.BtnOk);
		// Entries 0123 and 0124 do not match, so OK shows the confirm message and the dialog stays
		// for another try.
		assertEquals(ctx.getString(R.string.passwordconfirm),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(dlg, R.id.BtnRepass);
		pad("0123");
		click(dlg, R.id.BtnOk);
		assertEquals("0123", PreferenceManager.getDefaultSharedPreferences(ctx).getString("password_key", ""));

		// The next start asks for the password. Each digit shows as "*", and clear empties the
		// entry.
		MainActivity b = start();
		click(latest(), R.id.BtnCalc5);
		assertEquals("*", text(latest(), R.id.TextviewCalc));
		click(latest(), R.id.BtnCalcClear);
		pad("0123");
		// The right code lets the activity go on, and back then finishes it.
		assertFalse(b.isFinishing());
		b.onBackPressed();
		assertTrue(b.isFinishing());
	}

	@Test
	public void passwordPromptBranches() {
		base("60", "160");
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("password_key", "123").commit();
		MainActivity a = start();
		// A wrong code finishes the activity.
		pad("999");
		assertTrue(a.isFinishing());
		MainActivity b = start();
		Dialog prompt = latest();
		// Back does not dismiss the prompt; only cancel, once the looper has run, finishes the
		// activity.
		prompt.onBackPressed();
		assertTrue(prompt.isShowing());
		click(prompt, R.id.BtnCancel);
		idle();
		assertTrue(b.isFinishing());
		MainActivity c = start();
		// Typing 0123 is accepted against the stored "123".
		pad("0123");
		assertFalse(c.isFinishing());
		// After an unlock, a further start in the same run shows no new prompt.
		Dialog last = latest();
		start();
		assertSame(last, latest());
		// Once back has finished c, the next start prompts again.
		c.onBackPressed();
		assertTrue(c.isFinishing());
		start();
		assertNotSame(last, latest());
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, so posted callbacks take effect before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void key(Activity a, int code) {
		// A full down and up pair goes through the decor view, so the activity handles a complete
		// key press.
		View decor = a.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	@Test
	public void menuButtonKeyHelpAppVersionAndBack() {
		base("60", "160");
		MainActivity a = start();
		// The options menu does not exist until the menu key is pressed.
		assertNull(shadowOf(a).getOptionsMenu());
		key(a, KeyEvent.KEYCODE_MENU);
		Menu menu = shadowOf(a).getOptionsMenu();
		assertEquals(6, menu.size());
		// Item 1 opens the base dialog, item 3 opens the preferences, and item 5 opens a list
		// dialog with three entries. Item 7 opens the dialog with radioRecover, and item 9 opens
		// one without it whose OK closes it.
		menu.performIdentifierAction(1, 0);
		assertNotNull(latest().findViewById(R.id.BtnHeight));
		menu.performIdentifierAction(3, 0);
		assertEquals(PreferenceAppActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		menu.performIdentifierAction(5, 0);
		assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		menu.performIdentifierAction(7, 0);
		assertNotNull(latest().findViewById(R.id.radioRecover));
		menu.performIdentifierAction(9, 0);
		assertNull(latest().findViewById(R.id.radioRecover));
		click(latest(), R.id.BtnOk);
		assertFalse(latest().isShowing());

		// The help and app icons open the URLs held in the helpurl and appurl strings.
		a.findViewById(R.id.imageHelp).performClick();
		assertEquals(ctx.getString(R.string.helpurl), shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.imageApp).performClick();
		assertEquals(ctx.getString(R.string.appurl), shadowOf(a).getNextStartedActivity().getDataString());
		key(a, KeyEvent.KEYCODE_BACK);
		assertTrue(a.isFinishing());
	}

	@Test
	public void weekdayTitlesFollowWeekStart() {
		base("60", "160");
		// startweek_key "1" puts Monday in the first title column and Sunday in the last.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("startweek_key", "1").commit();
		MainActivity a = start();
		View page = ((ViewFlipper) a.findViewById(R.id.flipper)).getCurrentView();
		assertEquals(ctx.getString(R.string.mon), ((TextView) page.findViewById(R.id.caltitle01)).getText().toString());
		assertEquals(ctx.getString(R.string.sun), ((TextView) page.findViewById(R.id.caltitle07)).getText().toString());
		now.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (dow + 5) % 7 sends Monday (2) to
		// column 0 and Sunday (1) to column 6. Day 1 must sit in that column of the first row.
		int col = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		assertEquals(MainActivity.mCellsId[0][col].intValue(), ((View) cell(a, 1).getParent()).getId());
	}

	@Test
	public void trendArrowStepsPerDay() {
		base("60", "160");
		// The day-to-day changes are none (no earlier day), +0.1, +0.5, −0.1, −1.0 and 0. Weight 0
		// on day 7 draws no arrow.
		float[] w = { 60f, 60.1f, 60.6f, 60.5f, 59.5f, 59.5f, 0f };
		for (int i = 0; i < w.length; i++) record(i + 1, w[i], 20);
		MainActivity a = start();
		int[] want = { R.drawable.zznochange, R.drawable.zzup, R.drawable.zzup2, R.drawable.zzdown, R.drawable.zzdown2,
				R.drawable.zznochange, 0 };
		for (int i = 0; i < w.length; i++) assertEquals("day " + (i + 1), want[i], arrow(cell(a, i + 1)));
		// Selecting day 3 shows its double up arrow in the result image as well.
		swipe(cell(a, 3), 0, 0);
		assertEquals(R.drawable.zzup2, resId((ImageView) a.findViewById(R.id.imageviewResult)));
	}

	@Test
	public void bmiClassBounds() {
		// With a height of 100, BMI equals the weight in kg, so each weight is itself the BMI
		// being tested.
		base("60", "100");
		float[] w = { 18.4f, 18.5f, 24.9f, 25f, 30f, 35f, 40f, 0f };
		// 18.5 and 24.9 fall in the same class, while 25, 30, 35 and 40 each start the next one.
		// Weight 0 shows no message and no image.
		int[] msg = { R.string.bmimsg1, R.string.bmimsg2, R.string.bmimsg2, R.string.bmimsg3, R.string.bmimsg4,
				R.string.bmimsg5, R.string.bmimsg6, 0 };
		int[] pic = { R.drawable.bmi1, R.drawable.bmi2, R.drawable.bmi2, R.drawable.bmi3, R.drawable.bmi4,
				R.drawable.bmi5, R.drawable.bmi6, 0 };
		for (int i = 0; i < w.length; i++) record(i + 1, w[i], 20);
		DietDetail meal = new DietDetail();
		// A 300 kcal detail row tied to day 1's Diet row shows up as the calorie total in that
		// day's summary.
		meal.setDietid(new DietDao(ctx).list("hiduke = ?", new String[] { UtilString.dateformat(y, m, 1) }, null).get(0).getRowid());
		meal.setCalorie(300f);
		new DietDetailDao(ctx).save(meal);
		MainActivity a = start();
		swipe(cell(a, 1), 0, 0);
		assertEquals("18.4kg  20%  BMI:18.4  300kcal", text(a, R.id.TextviewNow));
		for (int i = 0; i < w.length; i++) {
			swipe(cell(a, i + 1), 0, 0);
			assertEquals("day " + (i + 1), msg[i] == 0 ? "" : "BMI: " + ctx.getString(msg[i]), text(a, R.id.TextviewBmi2));
			assertEquals(pic[i], resId((ImageView) a.findViewById(R.id.imageviewResult2)));
		}
	}

	@Test
	public void numberPadKeysEmptyAndNonNumeric() {
		base("60", "160");
		MainActivity a = start();
		a.findViewById(R.id.TextviewNow).performClick();
		Dialog dlg = latest();
		click(dlg, R.id.BtnWeight);
		// The pad opens at 0.
		assertEquals("0", text(latest(), R.id.TextviewCalc));
		// The second point is ignored, so 5..5 gives 5.5.
		pad("5..5");
		assertEquals("5.5kg", text(dlg, R.id.BtnWeight));
		click(dlg, R.id.BtnWeight);
		// C clears the 7, leaving 0.
		pad("7C");
		assertEquals("0kg", text(dlg, R.id.BtnWeight));
		click(dlg, R.id.BtnWeight);
		// A lone point confirms as 0.
		pad(".");
		assertEquals("0kg", text(dlg, R.id.BtnWeight));
		// A pad opened on the non-numeric value "--" and confirmed untouched leaves the dialog's
		// weight at 0kg.
		new DialogCalc(a, "--", MainActivity.NUM_WEIGHT).show();
		pad("");
		assertEquals("0kg", text(dlg, R.id.BtnWeight));
	}
}
