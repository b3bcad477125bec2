/*
 * Robolectric tests that drive MainActivity through its menus and dialogs. They cover CSV export
 * and import, sharing a zip backup and restoring it from a VIEW intent, the recovery dialog,
 * backups taken on stop, and the Android backup agent. start builds and resumes an activity and
 * runs pending main-thread work. impexp and recover click through the menus, and ok presses a
 * positive button and idles the looper again. Because AsyncTasks run inline, every assertion sees
 * finished work.
 */
package info.androidx.dietlistf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.RadioGroup;

import info.androidx.dietlistf.db.DayMemo;
import info.androidx.dietlistf.db.DayMemoDao;
import info.androidx.dietlistf.db.Diet;
import info.androidx.dietlistf.db.DietDao;
import info.androidx.dietlistf.db.DietDetail;
import info.androidx.dietlistf.db.DietDetailDao;
import info.androidx.dietlistf.db.Holiday;
import info.androidx.dietlistf.db.HolidayDao;
import info.androidx.dietlistf.util.DataBackupAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Export/import, net backup and restore, the recovery dialog, automatic backups, Android backup. */
@RunWith(RobolectricTestRunner.class)
public class DataBackupTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final File appdir = new File(MainActivity.APPDIR);

	@Before
	public void setUp() {
		// AsyncTasks run on the calling thread, so exports and restores are complete before impexp
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Seeds a base weight of 60, which the reinstall test later expects back, a height, old
		// version code 1 and a cleared first-time flag.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("baseweight_key", "60")
				.putString("baseheight_key", "170").putInt("oldversioncode_key", 1).putBoolean("firsttime_key", false).commit();
	}

	@Test
	public void exportThenImportBringsRecordsBack() throws Exception {
		Diet d = diet("2026-12-01", 61.5f);
		d.setContent("line1\nline2, more");
		d = new DietDao(ctx).save(d);
		for (String n : new String[] {"rice, miso", "apple"}) {
			DietDetail dt = new DietDetail();
			dt.setDietid(d.getRowid());
			dt.setName(n);
			dt.setJikan("08:30");
			dt.setCalorie(250f);
			new DietDetailDao(ctx).save(dt);
		}
		DayMemo m = new DayMemo();
		m.setHiduke("2026-12-02");
		m.setMark("12345");
		m.setMarkid("3");
		m.setContent("memo1\nmemo2, more");
		new DayMemoDao(ctx).save(m);
		Holiday h = new Holiday();
		h.setLocale("ja");
		h.setHiduke("2026-12-23");
		h.setContent("holiday");
		new HolidayDao(ctx).save(h);
		// Kept so the imported rows can be matched to their exported ids.
		List<DietDetail> before = new DietDetailDao(ctx).list();

		MainActivity a = start(null).get();
		impexp(a, 1);
		String csv = read(MainActivity.LOADFILEBUY);
		// The header is followed by the first record, whose id is 1.
		assertTrue(csv, csv.startsWith("calenid\ttitle\tcontent\tdate\tweight\tbodyfatper\n1\t"));
		assertTrue(csv, csv.contains("line1@r@line2@k@ more") && csv.contains("2\trice@k@ miso\t08:30"));
		assertTrue(read(MainActivity.LOADFILEDAYMEMO).contains("\tmemo1@r@memo2@k@ more\t2026-12-02\t\t12345"));
		assertTrue(read(MainActivity.LOADFILEHOLIDAY).contains("ja\t2026-12-23\tholiday"));
		assertTrue(new File(MainActivity.APPDIR + "DIETLIST.db").isFile());
		// The export also puts a copy into the public Documents folder.
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "dietlist/diet.txt").isFile());

		// Opens the database file directly and empties the four tables without going through the
		// DAOs, which forces the import to rebuild them.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("DIETLIST.db").getPath(), null, 0);
		for (String t : new String[] {"buy", "buydetail", "daymemo", "holiday"}) db.delete(t, null, null);
		db.close();
		impexp(a, 0);
		List<Diet> diets = new DietDao(ctx).list();
		assertEquals(1, diets.size());
		assertEquals("line1\nline2, more", diets.get(0).getContent());
		assertEquals(61.5f, diets.get(0).getWeight(), 0.001f);
		List<DietDetail> after = new DietDetailDao(ctx).list();
		assertEquals(2, after.size());
		// Sorting by picid lines the rows up with before, since picid holds the old rowid.
		after.sort((x, y) -> x.getPicid().compareTo(y.getPicid()));
		for (int i = 0; i < 2; i++) {	// picid keeps the exported row's id, which names its pictures
			assertEquals(before.get(i).getRowid(), after.get(i).getPicid());
			assertEquals(before.get(i).getName(), after.get(i).getName());
			assertEquals(diets.get(0).getRowid(), after.get(i).getDietid());
		}
		List<DayMemo> memos = new DayMemoDao(ctx).list();
		assertEquals(1, memos.size());
		assertEquals("3", memos.get(0).getMarkid());
		assertEquals("memo1\nmemo2, more", memos.get(0).getContent());
		assertEquals("holiday", new HolidayDao(ctx).list().get(0).getContent());
	}

	@Test
	public void exportThatCannotWriteSaysSoAndHandsNothingOn() throws Exception {
		new DietDao(ctx).save(diet("2026-12-01", 61.5f));
		MainActivity a = start(null).get();
		assertTrue(new File(MainActivity.BACKFILEBUY).mkdirs());	// not a file that can be written
		impexp(a, 1);
		assertEquals(ctx.getString(R.string.msgerrwrite), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "dietlist").exists());
	}

	@Test
	public void netBackupIsRestoredThroughViewIntent() throws Exception {
		new DietDao(ctx).save(diet("2026-12-01", 61.5f));
		ActivityController<MainActivity> c = start(null);
		File pic = new File(appdir, "2026-12-01/1s.jpg");
		pic.getParentFile().mkdirs();
		Files.write(pic.toPath(), new byte[] {1, 2});
		impexp(c.get(), 2);
		Intent chooser = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri zip = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The zip is handed to other apps as a content Uri.
		assertEquals("content", zip.getScheme());

		// later the data is lost, then the zip is opened with the app
		new DietDao(ctx).delete(new DietDao(ctx).list().get(0));
		pic.delete();
		start(new Intent(Intent.ACTION_VIEW).setDataAndType(zip, "application/zip"));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ctx.getText(R.string.cmnmsgnetrecover), shadowOf(d).getMessage());
		ok(d);
		assertEquals(61.5f, new DietDao(ctx).list().get(0).getWeight(), 0.001f);
		assertTrue(pic.isFile());
		// The replaced data folder is kept beside it with "back" in place of the trailing slash.
		assertTrue(new File(MainActivity.APPDIR.replaceAll("/$", "back"), "2026-12-01").isDirectory());
		// The temporary unpack folder is removed after the restore.
		assertFalse(new File(MainActivity.ZIPDIR + "atache").exists());
	}

	@Test
	public void netRestoreRejectsFilesThatAreNotTheAppsZip() throws Exception {
		new DietDao(ctx).save(diet("2026-12-01", 61.5f));
		File other = new File(ctx.getCacheDir(), "other.zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(other))) {
			z.putNextEntry(new ZipEntry("other/DIETLIST.db"));
			z.write(new byte[100]);
		}
		start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(other)));
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(ctx.getText(R.string.msgerrnetrecover), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		Uri text = Uri.parse("content://mail/attachment/1");
		shadowOf(ctx.getContentResolver()).registerInputStream(text, new ByteArrayInputStream(new byte[200]));
		start(new Intent(Intent.ACTION_VIEW).setDataAndType(text, "application/octet-stream"));
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(ctx.getText(R.string.msgerrnetrecover), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(1, new DietDao(ctx).list().size());
		assertTrue(appdir.isDirectory());
		// A rejected file must not move the data folder aside.
		assertFalse(new File(MainActivity.APPDIR.replaceAll("/$", "back")).exists());

		// the app's zip, cut short: it passes the check, then can't be unpacked
		File cut = new File(ctx.getCacheDir(), "cut.zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(cut))) {
			z.putNextEntry(new ZipEntry("dietlist/DIETLIST.db"));
			byte[] data = new byte[50000];
			// Random bytes barely compress, so the entry cannot fit in the 2000 bytes kept below.
			new java.util.Random(1).nextBytes(data);
			z.write(data);
		}
		// The entry header with the "dietlist/" name survives, so the check passes but unpacking
		// fails.
		Files.write(cut.toPath(), java.util.Arrays.copyOf(Files.readAllBytes(cut.toPath()), 2000));
		start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(cut)));
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(ctx.getText(R.string.msgerrnetrecover), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void recoveryDialogRestoresStopBackupAndVersionBackups() {
		new DietDao(ctx).save(diet("2026-12-01", 61.5f));
		// Version code 0 makes this start count as an upgrade, so the version-1 backup is written.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("oldversioncode_key", 0).commit();
		ActivityController<MainActivity> c = start(null);	// version 1 backup: one record
		new DietDao(ctx).save(diet("2026-12-02", 62f));
		c.pause().stop();	// automatic backup: two records
		new DietDao(ctx).delete(new DietDao(ctx).list().get(0));
		c.restart().start().resume();

		recover(c.get(), R.id.radioRecover1);
		assertEquals(2, new DietDao(ctx).list().size());
		assertTrue(new File(appdir, "DIETLIST.db-PRE").isFile());
		recover(c.get(), R.id.radioRecover2);
		assertEquals(1, new DietDao(ctx).list().size());
		recover(c.get(), R.id.radioRecover3);	// no backup of version 0: nothing changes
		assertEquals(1, new DietDao(ctx).list().size());
	}

	@Test
	public void backupAtStopComesBackAfterReinstallAndWhenTheDbCannotOpen() throws Exception {
		new DietDao(ctx).save(diet("2026-12-01", 61.5f));
		start(null).pause().stop();
		DataBackupAgent agent = Robolectric.buildBackupAgent(DataBackupAgent.class).create().get();
		assertEquals(appdir, agent.getFilesDir());
		assertTrue(new File(agent.getFilesDir(), "DIETLIST.db-BEF").isFile());
		assertTrue(new File(agent.getFilesDir(), "DIETLIST.db-PREF").isFile());
		assertTrue(shadowOf(new android.app.backup.BackupManager(ctx)).isDataChanged());

		// reinstall: Android backup brought back -BEF and -PREF, the app's data is gone
		ctx.deleteDatabase("DIETLIST.db");
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().clear().commit();
		start(null);
		AlertDialog d = null;
		for (Dialog g : ShadowDialog.getShownDialogs()) {
			if (g instanceof AlertDialog && ctx.getText(R.string.recoveryreinstall).equals(shadowOf((AlertDialog) g).getMessage())) d = (AlertDialog) g;
		}
		ok(d);
		assertEquals(1, new DietDao(ctx).list().size());
		assertEquals("60", PreferenceManager.getDefaultSharedPreferences(ctx).getString("baseweight_key", ""));

		// a database of a newer schema can't be opened: the stop backup is taken back and kept
		SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("DIETLIST.db").getPath(), null, 0);
		db.delete("buy", null, null);
		db.setVersion(7);
		db.close();
		File bef = new File(appdir, "DIETLIST.db-BEF");
		// A known timestamp shows whether the stop below rewrote the file.
		bef.setLastModified(1000000000L);
		start(null).pause().stop();
		assertEquals(1, new DietDao(ctx).list().size());
		assertEquals(1000000000L, bef.lastModified());
	}

	private void recover(MainActivity a, int radio) {
		// Menu item 7 opens the recovery dialog. The radio picks the source, and the final ok
		// confirms.
		shadowOf(a).clickMenuItem(7);
		Dialog d = ShadowDialog.getLatestDialog();
		((RadioGroup) d.findViewById(R.id.radioRecover)).check(radio);
		d.findViewById(R.id.BtnOk).performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog());
	}

	// ---- helpers
	private Diet diet(String hiduke, float w) {
		Diet d = new Diet();
		d.setHiduke(hiduke);
		d.setTitle(String.valueOf(w));
		d.setWeight(w);
		return d;
	}

	private ActivityController<MainActivity> start(Intent i) {
		// setup runs create, start and resume. Idling then runs dialogs and work posted during
		// startup.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, i).setup();
		ShadowLooper.idleMainLooper();
		return c;
	}

	// menu "import / export": 0 import, 1 export, 2 net backup
	private void impexp(MainActivity a, int item) {
		shadowOf(a).clickMenuItem(5);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(item);
		ok(d);
		if (item < 2) ok(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static void ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the looper so the work started by the click finishes before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}
}
