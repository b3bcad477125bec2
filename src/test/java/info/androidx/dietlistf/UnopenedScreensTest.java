/*
 * Seeds day records through DietDao, starts GraphActivity, DietListActivity and ItemActivity
 * directly with the extras they read, and drives them by clicks, touches and menu items. The graph
 * test reads the object the WebView exposes to the page as "graph" and checks its title, data and
 * labels after each button or swipe. The list test checks grouping by date and the intent a child
 * click starts, and the editor test checks the loaded fields, the save and the result. Row counts
 * assume each test starts with an empty database.
 */
package info.androidx.dietlistf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import info.androidx.dietlistf.db.Diet;
import info.androidx.dietlistf.db.DietDao;
import info.androidx.dietlistf.db.Item;
import info.androidx.dietlistf.db.ItemDao;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GraphActivity, DietListActivity and ItemActivity, started with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Saves one day record with the weight also written into the title, e.g. "70.5kg", and returns
	 * the row id that save assigns.
	 */
	private Long day(String hiduke, float weight) {
		Diet d = new Diet();
		d.setHiduke(hiduke);
		d.setTitle(weight + "kg");
		d.setWeight(weight);
		return new DietDao(ctx).save(d).getRowid();
	}

	/**
	 * The flipper changes pages when the month changes, so the WebView must be looked up under the
	 * current page each time rather than kept.
	 */
	private static WebView web(GraphActivity a) {
		return ((ViewFlipper) a.findViewById(R.id.flipper)).getCurrentView().findViewById(R.id.web_view);
	}

	/**
	 * Asserts that the page loaded is the bundled graph.html, then returns the object the activity
	 * registered under the JavaScript name "graph", which is what the page calls.
	 */
	private static GraphActivity.GraphObj graph(GraphActivity a) {
		WebView w = web(a);
		assertEquals("file:///android_asset/graph.html", shadowOf(w).getLastLoadedUrl());
		return (GraphActivity.GraphObj) shadowOf(w).getJavascriptInterface("graph");
	}

	/**
	 * Builds a one-pointer event at (x, y) and sends it through the view's touch handling. recycle
	 * returns the event to the pool after dispatch.
	 */
	private static void touch(View v, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void graphPageGetsMonthDataAndButtonsSwipeAndMenuWork() throws Exception {
		// Two March days and one April day give the March graph two points and the April graph
		// one.
		day("2024-03-02", 70.5f);
		day("2024-03-09", 69.8f);
		day("2024-04-01", 68f);
		try (InputStream in = ctx.getAssets().open("graph.html")) {
			// The \A delimiter makes next() return the whole asset as one token.
			String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			assertTrue(page.contains("graph.getData()") && page.contains("getContext('2d')"));
		}
		// The page can call only methods annotated @JavascriptInterface, so each getter it uses
		// must carry the annotation.
		for (String m : new String[] {"getData", "getLabel", "getWidth", "getTitle"}) {
			assertTrue(m, GraphActivity.GraphObj.class.getMethod(m).isAnnotationPresent(JavascriptInterface.class));
		}
		// The date extra picks the month to show, here March 2024.
		Intent it = new Intent(ctx, GraphActivity.class).putExtra(GraphActivity.KEY_HIDUKE, "2024-03-15");
		GraphActivity a = Robolectric.buildActivity(GraphActivity.class, it).setup().get();

		GraphActivity.GraphObj g = graph(a);
		assertEquals("March 2024 Weight", g.getTitle());
		// Only the two March weights appear, in date order, because the April row is outside the
		// month.
		assertTrue(g.getData(), g.getData().startsWith("{items: [{label: 'Weight　', data:[70.5,69.8]}"));
		// Labels are keyed by point index, with month/day on the first point and only the day
		// after it, so 2 and 9 March give '3/02' and '09'.
		assertEquals("{0:'3/02',1:'09'}", g.getLabel());
		assertTrue(g.getWidth().matches("\\d+x\\d+"));

		a.findViewById(R.id.BtnChange).performClick();
		assertEquals("March 2024 Body fat", graph(a).getTitle());
		// BtnChangeMonth cycles the span shown: the first click gives months 1 to 3, four clicks
		// give a week, and the fifth returns to the single month, as the following March title
		// shows.
		a.findViewById(R.id.BtnChangeMonth).performClick();
		assertEquals("1 - 3 Body fat", graph(a).getTitle());
		for (int i = 0; i < 3; i++) a.findViewById(R.id.BtnChangeMonth).performClick();
		assertTrue(graph(a).getTitle().matches("\\d\\d-\\d\\d - 03-\\d\\d Body fat")); // week to today's day
		a.findViewById(R.id.BtnChangeMonth).performClick();
		a.findViewById(R.id.BtnChange).performClick();
		assertEquals("March 2024 Weight", graph(a).getTitle());

		// a long swipe left on the page moves to the next month, on the other flipper page
		WebView w = web(a);
		// Down at x=300 and up at x=20 is a 280-pixel move to the left.
		touch(w, MotionEvent.ACTION_DOWN, 300, 100);
		touch(w, MotionEvent.ACTION_UP, 20, 100);
		// The new month is on the other flipper page, so the WebView object differs.
		assertNotSame(w, web(a));
		assertEquals("April 2024 Weight", graph(a).getTitle());
		assertTrue(graph(a).getData().contains("data:[68.0]"));
		// a short swipe right through the window, below the page, goes back a month
		View root = a.getWindow().getDecorView();
		// The y value lies 20 pixels above the window's bottom edge, outside the WebView, so this
		// 100-pixel move goes through the window's touch handling rather than the page's.
		touch(root, MotionEvent.ACTION_DOWN, 100, root.getHeight() - 20);
		touch(root, MotionEvent.ACTION_UP, 200, root.getHeight() - 20);
		assertEquals("March 2024 Weight", graph(a).getTitle());

		shadowOf(a).clickMenuItem(Menu.FIRST);
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Uri.parse("file://" + MainActivity.SCREENFILE), mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void dietListShowsMonthByDateAndOpensDayRecord() {
		// The rows are inserted out of date order and include an April row, so the list has to
		// sort by date and keep only March.
		day("2024-03-05", 61f);
		Long first = day("2024-03-01", 62f);
		day("2024-04-01", 60f);
		Intent it = new Intent(ctx, DietListActivity.class).putExtra(DietListActivity.KEY_HIDUKE, "2024-03-20");
		Activity a = Robolectric.buildActivity(DietListActivity.class, it).setup().get();

		ExpandableListView lv = a.findViewById(R.id.ExpandableListView);
		// The list has two groups, one for each March day, and the April day is excluded.
		assertEquals(2, lv.getExpandableListAdapter().getGroupCount());
		View g0 = lv.getExpandableListAdapter().getGroupView(0, false, null, lv);
		assertEquals("2024-03-01", ((TextView) g0.findViewById(android.R.id.text1)).getText().toString());
		assertTrue(lv.expandGroup(0));
		// populateItems lays out the list's rows so that getChildAt can return the expanded child.
		shadowOf(lv).populateItems();
		// Packing group 0, child 0 and mapping it to a flat position finds the row under the first
		// group.
		int pos = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		View child = lv.getChildAt(pos);
		assertEquals("62.0kg", ((TextView) child.findViewById(android.R.id.text2)).getText().toString());
		lv.performItemClick(child, pos, lv.getItemIdAtPosition(pos));

		// The day screen is started for a result, with the row id of the 1 March record.
		Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(DietActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(first, next.getExtras().get(DietActivity.KEY_ROWID));
	}

	@Test
	public void itemEditorShowsAndSavesItem() {
		ItemDao dao = new ItemDao(ctx);
		Item item = new Item();
		item.setName("apple");
		item.setSubname("red");
		Long id = dao.save(item).getRowid();
		// The row id goes under ItemAdapter.KEY_ROWID, the key ItemActivity reads to load an
		// existing item.
		Intent it = new Intent(ctx, ItemActivity.class).putExtra(ItemAdapter.KEY_ROWID, id);
		Activity a = Robolectric.buildActivity(ItemActivity.class, it).setup().get();

		EditText name = a.findViewById(R.id.EditTextItem), sub = a.findViewById(R.id.EditTextItem2);
		assertEquals("apple", name.getText().toString());
		assertEquals("red", sub.getText().toString());
		// Delete is enabled because an existing row was loaded.
		assertTrue(a.findViewById(R.id.BtnDelete).isEnabled());
		name.setText("pear");
		sub.setText("green");
		a.findViewById(R.id.BtnRegist).performClick();

		assertEquals("pear", dao.load(id).getName());
		assertEquals("green", dao.load(id).getSubname());
		// One row remains, so the save updated the loaded item rather than inserting a new one.
		assertEquals(1, dao.list().size());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}
}
