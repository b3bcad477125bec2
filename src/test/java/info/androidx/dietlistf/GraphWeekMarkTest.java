/*
 * Checks the graph, week, month-list and day-mark screens of the diet app, reached from
 * MainActivity buttons or started directly with a KEY_HIDUKE date. setUp commits base weight 60
 * and height 170 before each test, and rec() seeds a day record plus a meal detail when kcal is
 * positive. Helpers start activities and idle the main looper so posted drawing and list work
 * finish. They then read text and drawable resource ids from the views and from popup windows
 * found through WindowManagerGlobal. Swipes are a down/up pair of touch events dispatched to a
 * view. One test changes the week-start setting and restores both the preference and FuncApp's
 * static copy at the end.
 */
package info.androidx.dietlistf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import info.androidx.dietlistf.db.DayMemo;
import info.androidx.dietlistf.db.DayMemoDao;
import info.androidx.dietlistf.db.Diet;
import info.androidx.dietlistf.db.DietDao;
import info.androidx.dietlistf.db.DietDetail;
import info.androidx.dietlistf.db.DietDetailDao;
import info.androidx.dietlistf.db.IconhistoryDao;
import info.androidx.dietlistf.util.RecodeDateTime;
import info.androidx.dietlistf.util.UtilString;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Graph, week view, month list and day marks, reached from the main screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class GraphWeekMarkTest {
	/**
	 * Popup texts join the date and the value with the platform line separator, so expected
	 * strings are built with it.
	 */
	private static final String NL = System.getProperty("line.separator");
	private final Context ctx = RuntimeEnvironment.getApplication();
	private DietDao dao;

	@Before
	public void setUp() {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putString("baseweight_key", "60").putString("baseheight_key", "170").commit();
		dao = new DietDao(ctx);
	}

	private Diet rec(String hiduke, float w, float fat, String memo, float kcal) {
		Diet d = new Diet();
		d.setHiduke(hiduke);
		d.setWeight(w);
		d.setBodyfatper(fat);
		d.setContent(memo);
		d = dao.save(d);
		// A meal detail is added only for positive kcal, so 0 means a day with no calories.
		if (kcal > 0) {
			DietDetail det = new DietDetail();
			det.setDietid(d.getRowid());
			det.setName("meal");
			det.setCalorie(kcal);
			new DietDetailDao(ctx).save(det);
		}
		return d;
	}

	private static String daysAgo(int n) {
		Calendar c = Calendar.getInstance();
		// Calendar.DATE is day of month, so going back rolls over month and year ends.
		c.add(Calendar.DATE, -n);
		return UtilString.dateformat(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
	}

	/** Starts MainActivity, clicks the button and starts the activity it asked for. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(int button) throws Exception {
		// Intents started during MainActivity setup are drained first, so the next one is the
		// button's. The class to start is then read from that intent's component.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		drain(main);
		main.findViewById(button).performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		return start((Class<T>) Class.forName(it.getComponent().getClassName()), it);
	}

	private static void drain(Activity a) {
		// getNextStartedActivity removes the intent it returns, so the loop empties the queue and
		// stops at null.
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
	}

	private <T extends Activity> T start(Class<T> cls, Intent it) {
		T a = Robolectric.buildActivity(cls, it).setup().get();
		// Idling lets layout and posted work finish before views are read.
		ShadowLooper.idleMainLooper();
		return a;
	}

	private <T extends Activity> T start(Class<T> cls, String hiduke) {
		// Screens started directly get the date to show under KEY_HIDUKE.
		return start(cls, new Intent(ctx, cls).putExtra("KEY_HIDUKE", hiduke));
	}

	private static void touch(View v, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		// DOWN and UP are 50 ms apart. A nonzero dx or dy makes a swipe; for example, dx -120 ends
		// 120 pixels left of the start.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		ShadowLooper.idleMainLooper();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The newest shown window (activity, popup) that holds the view id. */
	private static View window(int id) {
		// Scans every window root and keeps the last attached one that contains the id.
		View found = null;
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (root.isAttachedToWindow() && root.findViewById(id) != null) found = root;
		}
		return found;
	}

	/** Taps the graph at x (from the right edge when negative) on the top line, where the highest values lie. */
	private static View tapGraph(Graph2Activity g, int x) {
		// The drawing view is the first child of the graph container. For x = -10 on a 400-pixel
		// view the tap lands at 390; y 0 is the top line.
		View gv = ((ViewGroup) g.findViewById(R.id.graph_view)).getChildAt(0);
		touch(gv, x < 0 ? gv.getWidth() + x : x, 0, 0, 0);
		return window(R.id.btnSyosai);
	}

	private static int resId(ImageView v) {
		// Gives the drawable resource id the image was created from, so icons can be compared by
		// resource.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void graphFromMainScreen() throws Exception {
		Diet today = rec(daysAgo(0), 70f, 25f, "today", 500f);
		rec(daysAgo(1), 60f, 20f, "", 0f);
		Graph2Activity g = open(R.id.BtnGraph);
		View root = g.getWindow().getDecorView();
		// The title is the current month in US English, for example "June 2025".
		assertEquals(new SimpleDateFormat("MMMMM yyyy", Locale.US).format(Calendar.getInstance().getTime()), text(root, R.id.TxtTitle));
		// The average is (70 + 60) / 2 = 65.
		assertEquals("Weight Average:65", text(root, R.id.TxtSubTitle));

		click(g, R.id.BtnFit);
		// BtnFit runs before the tap, and a tap near the right edge hits today's point: date and
		// 70.0.
		View popup = tapGraph(g, -10);
		assertEquals(today.getHiduke() + NL + "70.0", text(popup, R.id.TextviewMemo));
		// The detail button closes the small popup and opens a detail window on the activity's own
		// window token.
		popup.findViewById(R.id.btnSyosai).performClick();
		ShadowLooper.idleMainLooper();
		View detail = window(R.id.TextviewMemo);
		assertFalse(popup.isAttachedToWindow());
		assertEquals(root.getWindowToken(), ((WindowManager.LayoutParams) detail.getLayoutParams()).token);
		String memo = text(detail, R.id.TextviewMemo);
		assertTrue(memo, memo.contains("70kg 25%") && memo.contains("Memo:today"));

		// BtnChange cycles series: body fat (25 + 20) / 2 = 22.5; fat mass (70 * 0.25 + 60 * 0.20)
		// / 2 = (17.5 + 12) / 2 = 14.75; calories 500 from the only day with a meal; then back to
		// weight.
		String[] subs = {"Body fat Average:22.5", "Body fat mass Average:14.75", "Calories Average:500", "Weight Average:65"};
		for (String sub : subs) {
			click(g, R.id.BtnChange);
			assertEquals(sub, text(root, R.id.TxtSubTitle));
		}

		// The old screenshot is removed first, so a non-empty file proves menu item 1 wrote a new
		// one.
		new File(MainActivity.SCREENFILE).delete();
		assertTrue(shadowOf(g).clickMenuItem(1));
		assertTrue(new File(MainActivity.SCREENFILE).length() > 0);
		Intent send = shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpg", send.getType());
		assertEquals(Uri.parse("file://" + MainActivity.SCREENFILE), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** Ranges end by month distance, across years too; empty days take the next later record's values. */
	@Test
	public void graphRangesAndFill() {
		rec("2025-04-05", 67f, 0f, "", 0f);
		rec("2025-06-10", 66f, 0f, "", 0f);
		rec("2025-06-20", 64f, 0f, "", 0f);
		Graph2Activity g = start(Graph2Activity.class, "2025-06-15");
		View root = g.getWindow().getDecorView();
		assertEquals("June 2025", text(root, R.id.TxtTitle));
		// June's two records give (66 + 64) / 2 = 65; the April record is outside the one-month
		// range.
		assertEquals("Weight Average:65", text(root, R.id.TxtSubTitle));
		// one month: from the last record back to the same day of the month before
		View popup = tapGraph(g, GraphView.X_YOHAKU);
		assertEquals("2025-05-21" + NL + "66.0", text(popup, R.id.TextviewMemo));
		// A filled day has no record of its own, so the detail button is hidden, and the popup is
		// dismissed before the next tap.
		assertEquals(View.GONE, popup.findViewById(R.id.btnSyosai).getVisibility());
		popup.findViewById(R.id.btn_dismiss).performClick();

		// The previous and next buttons step the month shown in the title.
		click(g, R.id.BtnPrevDay);
		assertEquals("May 2025", text(root, R.id.TxtTitle));
		click(g, R.id.BtnNextDay);
		assertEquals("June 2025", text(root, R.id.TxtTitle));

		click(g, R.id.BtnChangeMonth);
		// Three months span April to June, so all three records count: (67 + 66 + 64) / 3 = 65.67.
		assertEquals("4 - 6", text(root, R.id.TxtTitle));
		assertEquals("Weight Average:65.67", text(root, R.id.TxtSubTitle));
		// The first day, April 1, has no record and takes 67 from the next later record, on April
		// 5.
		assertEquals("2025-04-01" + NL + "67.0", text(tapGraph(g, GraphView.X_YOHAKU), R.id.TextviewMemo));

		click(g, R.id.BtnChangeMonth);
		click(g, R.id.BtnChangeMonth);
		assertEquals("7 - 6", text(root, R.id.TxtTitle));
		// 12 months: back to the first day of the range's first month, not the 365-day cap
		assertEquals("2024-07-01" + NL + "67.0", text(tapGraph(g, GraphView.X_YOHAKU), R.id.TextviewMemo));
	}

	private static View cell(ViewFlipper f, int i) {
		// Finds week cell i on the flipper page now shown, using the ids WeekActivity lists.
		return f.getCurrentView().findViewById(WeekActivity.mWeekView[i]);
	}

	@Test
	public void weekFromMainScreen() throws Exception {
		Diet today = rec(daysAgo(0), 70f, 25f, "memo", 0f);
		WeekActivity w = open(R.id.BtnWeek);
		ViewFlipper f = (ViewFlipper) w.findViewById(R.id.flipper);
		// Sunday has DAY_OF_WEEK 1, so with the default week start today's cell index is
		// DAY_OF_WEEK - 1.
		int i = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		View c = cell(f, i);
		assertEquals("70kg   25%", text(c, R.id.TextviewNow));
		// BMI is 70 / (1.70 * 1.70) = 70 / 2.89 = 24.22.
		assertEquals("BMI:24.22", text(c, R.id.TextviewNow2));
		c.findViewById(R.id.TextviewNow).performClick();
		Intent it = shadowOf(w).getNextStartedActivity();
		assertEquals(DietActivity.class.getName(), it.getComponent().getClassName());
		// A tap on a day with a record opens DietActivity with that record's rowid.
		assertEquals(today.getRowid().longValue(), it.getLongExtra("KEY_ROWID", 0));

		// The DietActivity intent left in the queue is dropped, so the later null check sees only
		// what the empty day starts.
		drain(w);
		// two weeks on, the same page shows an empty day that opens nothing
		touch(c.findViewById(R.id.weekviewcell), 150, 100, -120, 0);
		touch(cell(f, i).findViewById(R.id.weekviewcell), 150, 100, -120, 0);
		// Two flips of the ViewFlipper land on the same page view again, so c is reused and now
		// shows a day with no record.
		assertSame(c, cell(f, i));
		assertEquals("", text(c, R.id.TextviewNow));
		c.findViewById(R.id.TextviewNow).performClick();
		assertNull(shadowOf(w).getNextStartedActivity());
	}

	/** Week start setting, the kcal/BMR/memo lines, the arrow, and swipes for week and month. */
	@Test
	public void weekStartAndSwipes() {
		// startweek_key "1" starts weeks on Monday, so cell 0 is Monday 2025-06-09 and cell 6 is
		// Sunday 06-15.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("startweek_key", "1").commit();
		rec("2025-06-12", 66f, 0f, "", 0f);
		rec("2025-06-15", 65.5f, 22f, "note", 300f);
		WeekActivity w = start(WeekActivity.class, "2025-06-15");
		ViewFlipper f = (ViewFlipper) w.findViewById(R.id.flipper);
		Calendar day = UtilString.toCalendar(2025, 6, 9, Calendar.getInstance());
		assertEquals(RecodeDateTime.toStaticStringNotime(day.getTimeInMillis()) + " Mon", text(cell(f, 0), R.id.TextviewTitle));
		assertEquals("66kg", text(cell(f, 3), R.id.TextviewNow));
		View sun = cell(f, 6);
		assertEquals("65.5kg   22%", text(sun, R.id.TextviewNow));
		assertEquals("300kcal", text(sun, R.id.TextviewNow3));
		assertEquals("note", text(sun, R.id.TextviewMemo));
		// The drop from 66 to 65.5 (0.5 kg, past the 0.2 limit) shows the down2 arrow.
		assertEquals(R.drawable.down2, resId((ImageView) sun.findViewById(R.id.imageviewResult)));

		// A left swipe moves one week on, to a week with no records.
		touch(sun.findViewById(R.id.weekviewcell), 150, 100, -120, 0);
		day.add(Calendar.DATE, 7);
		assertEquals(RecodeDateTime.toStaticStringNotime(day.getTimeInMillis()) + " Mon", text(cell(f, 0), R.id.TextviewTitle));
		assertEquals("", text(cell(f, 6), R.id.TextviewNow));
		// An upward vertical swipe moves by month; the page then starts on Monday 2025-07-21.
		touch(cell(f, 0).findViewById(R.id.weekviewcell), 100, 300, 0, -200);
		day = UtilString.toCalendar(2025, 7, 21, day);
		assertEquals(RecodeDateTime.toStaticStringNotime(day.getTimeInMillis()) + " Mon", text(cell(f, 0), R.id.TextviewTitle));
		// The preference is removed and FuncApp's static copy is reset, because the static field
		// would otherwise keep Monday for later tests.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().remove("startweek_key").commit();
		FuncApp.mStartweek_key = 0;
	}

	@Test
	public void monthListFromMainScreen() throws Exception {
		rec(daysAgo(0), 69.5f, 0f, "", 0f);
		TodoMonthListActivity l = open(R.id.BtnList);
		ListView lv = (ListView) l.findViewById(R.id.ListView);
		assertEquals(1, lv.getAdapter().getCount());
		Diet row = (Diet) lv.getAdapter().getItem(0);
		// Rows are keyed by month, so hiduke is "yyyy-MM", the first seven characters of the date.
		assertEquals(daysAgo(0).substring(0, 7), row.getHiduke());
		// The content runs from the month's first weight to its last; with a single record both
		// are 69.5.
		assertEquals("69.5kg -> 69.5kg", row.getContent());
	}

	/** Arrows by change (±0.2 limit), and previous/next year. */
	@Test
	public void monthListArrowsAndYears() {
		// Changes per month are -0.1, -0.5, 0, +0.3 and +0.1. A change beyond 0.2 either way gets
		// the "2" arrow, a smaller one the plain arrow, and 0 the nochage icon.
		float[][] months = {{60f, 59.9f}, {60f, 59.5f}, {60f, 60f}, {60f, 60.3f}, {60f, 60.1f}};
		for (int m = 0; m < months.length; m++) {
			rec(UtilString.dateformat(2025, m + 1, 2), months[m][0], 0f, "", 0f);
			rec(UtilString.dateformat(2025, m + 1, 20), months[m][1], 0f, "", 0f);
		}
		TodoMonthListActivity l = start(TodoMonthListActivity.class, "2025-06-15");
		ListView lv = (ListView) l.findViewById(R.id.ListView);
		int[] arrows = {R.drawable.down, R.drawable.down2, R.drawable.nochage, R.drawable.up2, R.drawable.up};
		// All five rows are laid out, so child views can be read directly.
		assertEquals(5, lv.getChildCount());
		for (int m = 0; m < arrows.length; m++) {
			View r = lv.getChildAt(m);
			assertEquals(UtilString.dateformat(2025, m + 1, 1).substring(0, 7), text(r, R.id.TextviewHiduke));
			assertEquals(arrows[m], resId((ImageView) r.findViewById(R.id.calcellimg)));
		}
		assertEquals("-0.1kg", text(lv.getChildAt(0), R.id.TextviewWeight));

		click(l, R.id.BtnNextDay);
		// The next year, 2026, has no data, so the list is empty and shows the year with "No
		// data".
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals("2026 No data", text(l.getWindow().getDecorView(), R.id.TextviewEmpty));
		click(l, R.id.BtnPrevDay);
		assertEquals(5, lv.getAdapter().getCount());
	}

	private static Dialog markDialog(MainActivity main, int button) {
		// The mark buttons open their icon dialog, and the newest dialog is returned.
		click(main, button);
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the day on the shown calendar page and gives its cell. */
	private static View tapDay(MainActivity main, String d) {
		ArrayList<View> out = new ArrayList<View>();
		((ViewFlipper) main.findViewById(R.id.flipper)).getCurrentView().findViewsWithText(out, d, View.FIND_VIEWS_WITH_TEXT);
		for (View v : out) {
			if (v.getId() == R.id.calcell) {
				touch(v, 5, 5, 0, 0);
				return (View) v.getParent();
			}
		}
		return null;
	}

	/** Mark 1 from a group, mark 2 from the recent group, taking both away deletes the row; close keeps the choice. */
	@Test
	public void marksFromMainScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// BtnIconset shows the mark buttons, which BtnMarkClose later removes.
		click(main, R.id.BtnIconset);
		Dialog dlg = markDialog(main, R.id.BtnMark);
		dlg.findViewById(R.id.imgCateb01).performClick();
		GridView grid = (GridView) dlg.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		// Picking item 1 of group b01 selects mark_b2, closes the dialog and shows it as the
		// sample.
		grid.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		assertFalse(dlg.isShowing());
		assertEquals(R.drawable.mark_b2, resId((ImageView) main.findViewById(R.id.marksample)));

		DayMemoDao memos = new DayMemoDao(ctx);
		View cell = tapDay(main, "15");
		// Tapping day 15 puts the chosen mark in the cell and saves one DayMemo holding the
		// drawable id as text with markid "3", and adds markid "3" to the icon history.
		assertEquals(R.drawable.mark_b2, resId((ImageView) cell.findViewById(R.id.calcellimg2)));
		List<DayMemo> rows = memos.list(null, null, "hiduke");
		assertEquals(1, rows.size());
		DayMemo m = rows.get(0);
		assertEquals(String.valueOf(R.drawable.mark_b2), m.getMark());
		assertEquals("3", m.getMarkid());
		assertEquals("3", new IconhistoryDao(ctx).list().get(0).getMarkid());

		dlg = markDialog(main, R.id.BtnMark2);
		// Group 099 holds the recent marks, so its single item is the mark just used.
		dlg.findViewById(R.id.imgCate099).performClick();
		grid = (GridView) dlg.findViewById(R.id.gridview);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		tapDay(main, "15");
		assertEquals("3", memos.list(null, null, "hiduke").get(0).getMark2id());
		assertEquals(R.drawable.mark_b2, resId((ImageView) cell.findViewById(R.id.calcellimg3)));

		// Dismissing a mark dialog without a choice leaves no mark selected. A tap then clears
		// that mark, and once both marks are gone the DayMemo row is deleted.
		markDialog(main, R.id.BtnMark).dismiss();
		tapDay(main, "15");
		assertEquals("", memos.list(null, null, "hiduke").get(0).getMark());
		markDialog(main, R.id.BtnMark2).dismiss();
		tapDay(main, "15");
		assertEquals(0, memos.list(null, null, "hiduke").size());
		assertNull(((ImageView) cell.findViewById(R.id.calcellimg3)).getDrawable());

		click(main, R.id.BtnMarkClose);
		assertNull(main.findViewById(R.id.BtnMark));
		// Closing the mark buttons stores both chosen positions, 3 each, in preferences.
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(ctx).getInt("mMarkPos", -1));
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(ctx).getInt("mMarkPos2", -1));
	}
}
