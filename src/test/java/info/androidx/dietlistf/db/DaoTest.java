/*
 * Opens the database through DatabaseOpenHelper and the Dao classes in the app's database folder.
 * The tests check that every table exists and that a version 1 file with the old layout is
 * upgraded on first open, with its rows kept and newer fields usable. They also check save, load,
 * list with a where clause and the calorie sum on day records, details, memos and holidays.
 */
package info.androidx.dietlistf.db;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The schema and the Daos, called the way MainActivity and the importers call them. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void schemaHoldsEveryTable() {
		SQLiteDatabase db = new DatabaseOpenHelper(ctx).getReadableDatabase();
		for (String t : new String[] {"daymemo", "buy", "holiday", "buydetail", "item", "iconhistory"}) {
			// A table missing from the schema makes rawQuery throw rather than return zero
			// columns.
			assertTrue(t, db.rawQuery("select * from " + t, null).getColumnCount() > 0);
		}
		db.close();
	}

	@Test
	public void versionOneFileIsUpgradedWhenOpened() {
		// The old file is built by hand before any Dao opens it, so the helper finds version 1 and
		// runs its upgrade.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath(DatabaseOpenHelper.DB_NAME), null);
		old.execSQL("create table buy (_id integer primary key autoincrement not null, title text, content text, hiduke text, weight real)");
		old.execSQL("create table buydetail (_id integer primary key autoincrement not null, shopid integer, name text, jikan text, calorie real)");
		old.execSQL("create table holiday (_id integer primary key autoincrement not null, locale text, hiduke text, content text)");
		old.execSQL("create table item (_id integer primary key autoincrement not null, name text, subname text)");
		old.execSQL("insert into buy (title, content, hiduke, weight) values ('', '', '2010-05-01', 70.5)");
		old.setVersion(1);
		old.close();

		// The old row must survive the upgrade with its weight.
		Diet d = new DietDao(ctx).list().get(0);
		assertEquals(70.5f, d.getWeight(), 0.001f);
		// bodyfatper, mark2id and the daymemo table are absent from the version 1 layout built
		// above, and these steps use them after the upgrade.
		d.setBodyfatper(25f);
		assertEquals(25f, new DietDao(ctx).save(d).getBodyfatper(), 0.001f);
		DayMemo m = new DayMemo();
		m.setHiduke("2010-05-01");
		m.setMark2id("4");
		new DayMemoDao(ctx).save(m);
		assertEquals("4", new DayMemoDao(ctx).list().get(0).getMark2id());
	}

	@Test
	public void dayRecordAndDetailsSaveFindAndSum() {
		DietDao dao = new DietDao(ctx);
		Diet d = new Diet();
		d.setHiduke("2026-12-01");
		d.setWeight(61.5f);
		d.setBodyfatper(22.0f);
		d = dao.save(d);
		assertNotNull(d.getRowid());

		// The where clause and its values are passed separately, with ? placeholders.
		List<Diet> found = dao.list("hiduke = ?", new String[] {"2026-12-01"}, null);
		assertEquals(1, found.size());
		assertEquals(61.5f, dao.load(found.get(0).getRowid()).getWeight(), 0.001f);

		DietDetailDao detailDao = new DietDetailDao(ctx);
		for (float kcal : new float[] {300f, 450.5f}) {
			DietDetail det = new DietDetail();
			det.setDietid(d.getRowid());
			det.setName("meal");
			det.setCalorie(kcal);
			detailDao.save(det);
		}
		String[] id = new String[] {String.valueOf(d.getRowid())};
		// sumGroup adds the calories of details whose shopid equals the day's row id, which is
		// where setDietid's value is matched: 300 + 450.5 = 750.5.
		assertEquals(750.5f, detailDao.sumGroup("shopid= ?", id).getCalorie(), 0.001f);
		// A day with no details sums to 0.
		assertEquals(0f, detailDao.sumGroup("shopid= ?", new String[] {"999"}).getCalorie(), 0.001f);
	}

	@Test
	public void markAndHolidayRows() {
		DayMemoDao memoDao = new DayMemoDao(ctx);
		DayMemo m = new DayMemo();
		m.setHiduke("2026-12-05");
		m.setMark("12345");
		m.setMarkid("3");
		memoDao.save(m);
		// Dates are yyyy-MM-dd text, so string comparison selects the month range, and the last
		// argument orders the result by hiduke.
		List<DayMemo> memos = memoDao.list("(hiduke >= ? and hiduke <= ?)", new String[] {"2026-12-01", "2026-12-31"}, "hiduke");
		assertEquals(1, memos.size());
		assertEquals("3", memos.get(0).getMarkid());

		HolidayDao holidayDao = new HolidayDao(ctx);
		Holiday h = new Holiday();
		h.setLocale("ja");
		h.setHiduke("2026-12-23");
		h.setContent("holiday");
		holidayDao.save(h);
		assertEquals("holiday", holidayDao.list().get(0).getContent());
	}
}
