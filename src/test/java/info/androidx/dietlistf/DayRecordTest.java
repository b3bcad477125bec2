/*
 * Drives the day-record flows of the diet app through Robolectric. Each test seeds rows with
 * DietDao and DietDetailDao, then starts MainActivity with main(), which commits the preference
 * flags first. It follows the started intents into DietActivity, DietDetailActivity or
 * CameraActivity with open() and checks database rows and JPEG files under MainActivity.APPDIR.
 * Outside apps such as the camera and the gallery are played by writing a JPEG where the app asked
 * and delivering a result with receiveResult. Dialogs are fetched with
 * ShadowDialog.getLatestDialog straight after the click that opened them, so the order of clicks
 * matters.
 */
package info.androidx.dietlistf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.dietlistf.db.Diet;
import info.androidx.dietlistf.db.DietDao;
import info.androidx.dietlistf.db.DietDetail;
import info.androidx.dietlistf.db.DietDetailDao;
import info.androidx.dietlistf.util.CoverFlow;
import info.androidx.dietlistf.util.UtilString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

/** Day record, detail editor, copy/move/delete and pictures, reached from the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DayRecordTest {
	/**
	 * The DAOs below are built on this application context, so rows they write are the ones the
	 * activities under test read.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final DietDao dao = new DietDao(ctx);
	private final DietDetailDao detailDao = new DietDetailDao(ctx);
	/**
	 * Fixed once per test instance as the hiduke key for today; tests compare records and picture
	 * folders against it.
	 */
	private final String today = day(0);
	/**
	 * Base of the content URIs the app is expected to hand to viewer apps, instead of file paths.
	 */
	private static final String PROVIDER = "content://info.androidx.dietlistf.fileprovider/ext/dietlist";

	/**
	 * Moves today by add days with Calendar, which rolls over month and year ends. Calendar.MONTH
	 * counts from 0, hence the +1 before formatting. For example, day(-3) on the 2nd of a month
	 * gives a date in the previous month.
	 */
	private static String day(int add) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, add);
		return UtilString.dateformat(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Preferences are committed synchronously before the activity is built, so MainActivity reads
	 * them during setup. firsttime_key false keeps the first-run path out of the way. Base weight
	 * 55 and height 170 feed the goal figures checked later. In these tests managepic_key false
	 * leads to pictures in a folder named by the date, and true leads to pictures in the APPDIR
	 * root.
	 */
	private ActivityController<MainActivity> main(boolean nomalcamera, boolean managepic) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("baseweight_key", "55")
				.putString("baseheight_key", "170").putString("basebodyfatper_key", "20")
				.putString("basebirthday_key", (Calendar.getInstance().get(Calendar.YEAR) - 30) + "-01-01").putString("basegender_key", "1")
				.putBoolean("firsttime_key", false).putBoolean("nomalcamera_key", nomalcamera)
				.putBoolean("managepic_key", managepic).commit();
		// The launcher intent starts MainActivity as a home screen tap would; setup() takes it
		// through create, start and resume.
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup();
	}

	// 起動された画面をその Intent で開く
	private static <T extends Activity> T open(Class<T> cls, IntentForResult started) {
		// Fails early when the click started some other screen, before the intent's extras are
		// replayed into a new activity.
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started.intent).setup().get();
	}

	/**
	 * Writes a solid red w-by-h JPEG at quality 90 and closes the stream. Callers pick 800x600 to
	 * check halving (800 becomes 400) and small sizes to check the picture is shown as-is.
	 */
	private static void jpeg(OutputStream out, int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	// カメラアプリの役: EXTRA_OUTPUT へ JPEG を書いて RESULT_OK
	private static void camera(Activity a, IntentForResult cam) throws Exception {
		// Checks that the app asked for a capture into work/ini.jpg through its file provider. It
		// then writes the JPEG through the content resolver, so the bytes land in filesDir/work.
		// The result carries an empty intent because the picture travels through EXTRA_OUTPUT and
		// not through the result data.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content://info.androidx.dietlistf.fileprovider/work/ini.jpg", out.toString());
		jpeg(a.getContentResolver().openOutputStream(out), 800, 600);
		assertTrue(new File(a.getFilesDir(), "work/ini.jpg").length() > 0);
		shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, new Intent());
	}

	private static Bitmap bmp(String path) {
		// BitmapFactory.decodeFile returns null for a missing or undecodable file, so a size check
		// on a missing picture fails with a NullPointerException.
		return BitmapFactory.decodeFile(path);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void ok(Dialog d) {
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work the button posted to the main looper, such as list reloads or file moves,
		// before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	private Diet record(String hiduke, float weight, float fat, String memo) {
		Diet d = new Diet();
		d.setHiduke(hiduke);
		// Title is set to an empty string; the returned Diet carries the rowid that details and
		// picture names are keyed on.
		d.setTitle("");
		d.setWeight(weight);
		d.setBodyfatper(fat);
		d.setContent(memo);
		return dao.save(d);
	}

	private DietDetail detail(Diet d, String name, float kcal) {
		DietDetail det = new DietDetail();
		det.setDietid(d.getRowid());
		det.setName(name);
		// Every seeded detail gets 12:00, so only the editor test changes the time.
		det.setJikan("12:00");
		det.setCalorie(kcal);
		return detailDao.save(det);
	}

	private List<DietDetail> details(Diet d) {
		// Filters on the shopid column with the Diet's rowid; the tests treat that column as the
		// link from a detail to its day record.
		return detailDao.list("shopid= ?", new String[] {String.valueOf(d.getRowid())}, null);
	}

	private Diet only(String hiduke) {
		List<Diet> l = dao.list("hiduke = ?", new String[] {hiduke}, null);
		// Asserting exactly one row also catches an operation that left a duplicate record for the
		// date.
		assertEquals(1, l.size());
		return l.get(0);
	}

	// 画面下部から日の記録を開く
	private DietActivity dayScreen(MainActivity a) {
		// The bottom list area starts DietActivity for a result, and the started intent is
		// replayed to build it.
		a.findViewById(R.id.LayoutListView).performClick();
		return open(DietActivity.class, shadowOf(a).getNextStartedActivityForResult());
	}

	@Test
	public void systemCameraSavesForTheDayStripEnlargesAndHandsToViewer() throws Exception {
		ActivityController<MainActivity> c = main(true, false);
		MainActivity a = c.get();
		a.findViewById(R.id.BtnCamera).performClick();
		camera(a, shadowOf(a).getNextStartedActivityForResult());
		// Pausing and resuming lets the main screen run its resume path after the camera result,
		// as on return from the camera app, before the stored record and the strip are checked.
		c.pause().resume();

		Diet d = only(today);
		// A photo taken with no day record creates one for today with weight 0.
		assertEquals(0f, d.getWeight(), 0f);
		DietDetail det = details(d).get(0);
		// With managepic off the picture is named by the detail rowid plus "s" inside today's date
		// folder.
		String pic = MainActivity.APPDIR + today + "/" + det.getRowid() + "s.jpg";
		assertEquals(400, bmp(pic).getWidth()); // 800x600 を 1/2 で

		CoverFlow strip = a.findViewById(R.id.gallery1);
		assertEquals(1, strip.getCount());
		// Clicking the first strip item opens the enlarged-picture dialog.
		strip.performItemClick(strip.getAdapter().getView(0, null, strip), 0, 0);
		Dialog big = ShadowDialog.getLatestDialog();
		ImageView iv = big.findViewById(R.id.imageviewPictured);
		assertNotNull(iv.getDrawable());
		iv.performLongClick();
		// The started intent wraps the real view intent in EXTRA_INTENT, as a chooser does, so the
		// inner intent is the one checked.
		Intent view = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(PROVIDER + "/temp/inis.jpg"), view.getData());	// no file:// to another app
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// A plain tap on the enlarged picture closes the dialog.
		iv.performClick();
		assertFalse(big.isShowing());
	}

	@Test
	public void inAppCameraOnCameraShadowSavesUnderManagePicName() throws Exception {
		ActivityController<MainActivity> c = main(false, true);
		MainActivity a = c.get();
		a.findViewById(R.id.LayoutCamera).performClick();
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		// surface() must run before the shutter, because the preview callback needs a camera
		// opened on a created surface.
		CameraActivity cam = surface(open(CameraActivity.class, started));
		// Reads the activity's private camera field so the shadow can be told to deliver a preview
		// frame.
		Camera camera = ReflectionHelpers.getField(cam, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		cam.findViewById(R.id.buttontakeOut).performClick();
		// A preview frame in the default NV21 format holds 1.5 bytes per pixel, so 640x480 needs
		// 640*480*3/2 = 460800 bytes.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertTrue(cam.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cam).getResultCode());
		// The frame is written to temp/ini.jpg at preview width, and the activity finishes with
		// RESULT_OK.
		assertEquals(size.width, bmp(MainActivity.APPDIR + "temp/ini.jpg").getWidth());

		// The in-app camera returns no data intent; the main screen picks the picture up from
		// temp.
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
		c.pause().resume();
		DietDetail det = details(only(today)).get(0);
		// With managepic on the picture goes to the APPDIR root and no date folder is made.
		Bitmap saved = bmp(MainActivity.APPDIR + det.getRowid() + "s.jpg"); // 縦画面では90度回す
		assertEquals(size.width, saved.getHeight());
		assertFalse(new File(MainActivity.APPDIR + today).exists());
		assertEquals(1, ((CoverFlow) a.findViewById(R.id.gallery1)).getCount());

		// カメラを取り消しても何も増えない
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, details(only(today)).size());
	}

	// プレビュー面ができたことにする
	private static CameraActivity surface(CameraActivity cam) {
		// Takes the first child of the first child of the content frame to be the preview
		// SurfaceView, which matches CameraActivity's layout.
		SurfaceView sv = (SurfaceView) ((ViewGroup) ((ViewGroup) cam.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		SurfaceHolder h = sv.getHolder();
		// Each registered callback gets surfaceCreated before surfaceChanged with 640x480, the
		// order Android delivers them, since the activity opens and sizes the preview in that
		// order.
		for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(h);
			cb.surfaceChanged(h, 0, 640, 480);
		}
		return cam;
	}

	@Test
	public void inAppCameraThatCannotWriteReturnsNoPicture() throws Exception {
		MainActivity a = main(false, true).get();
		// File.delete on a directory only succeeds when it is empty, so its files go first. The
		// temp directory is then replaced by a plain file of the same name, and any write into
		// temp must fail.
		File temp = new File(MainActivity.APPDIR + "temp");
		for (File f : temp.listFiles()) f.delete();
		assertTrue(temp.delete() && temp.createNewFile());
		a.findViewById(R.id.LayoutCamera).performClick();
		CameraActivity cam = surface(open(CameraActivity.class, shadowOf(a).getNextStartedActivityForResult()));
		Camera camera = ReflectionHelpers.getField(cam, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		cam.findViewById(R.id.buttontakeOut).performClick();
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertTrue(cam.isFinishing());
		// When the JPEG cannot be written, the camera still finishes but reports RESULT_CANCELED,
		// so the caller gets no picture.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cam).getResultCode());
	}

	@Test
	public void inAppCameraInMovieModeRecordsFromShutterAndLetsScreenSleepWhenLeft() {
		// These keys are set before main(), whose own edit only adds keys and leaves these in
		// place.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("movie_key", true)
				.putBoolean("autofocus_key", true).putBoolean("standbyoff_key", true).commit();
		MainActivity a = main(false, true).get();
		a.findViewById(R.id.LayoutCamera).performClick();
		ActivityController<CameraActivity> c = Robolectric.buildActivity(CameraActivity.class,
				shadowOf(a).getNextStartedActivityForResult().intent).setup();
		CameraActivity cam = surface(c.get());
		// With standbyoff_key on, a wake lock is held while the preview runs.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		MediaRecorder rec = ReflectionHelpers.getField(cam, "recorder");
		// The recorder is prepared with an output path whose folder already exists, before any
		// shutter press.
		assertTrue(new File(shadowOf(rec).getOutputPath()).getParentFile().isDirectory());

		// The shutter toggles recording: the first press starts it, the second stops and releases
		// that recorder, and the third builds a fresh recorder and starts it. That is why the
		// field is read again into next.
		cam.findViewById(R.id.buttontakeOut).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(rec).getState());
		cam.findViewById(R.id.buttontakeOut).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(rec).getState());
		cam.findViewById(R.id.buttontakeOut).performClick();
		MediaRecorder next = ReflectionHelpers.getField(cam, "recorder");
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(next).getState());

		// Leaving the screen releases the running recorder and drops the wake lock, and resuming
		// takes the wake lock again.
		c.pause();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(next).getState());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		c.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void dayScreenShowsStandardsGoalBmrKcalEditsAndMovesDays() {
		Diet d = record(today, 60.5f, 22.5f, "memo");
		detail(d, "breakfast", 300f);
		detail(d, "lunch", 450.5f);
		DietActivity s = dayScreen(main(true, true).get());

		// Weight and body fat are shown with three spaces between them on the button.
		assertEquals("60.5kg   22.5%", text(s, R.id.BtnShop));
		assertEquals("memo", text(s, R.id.TextviewContent));
		// The sum is 300 + 450.5 = 750.5 kcal over both details.
		assertEquals(s.getString(R.string.sum) + " 750.5kcal", text(s, R.id.TextviewSumTitle));
		String std = s.getString(R.string.averages);
		// Standard weight is 1.70 * 1.70 * 22 = 63.58 kg. The kcal range is 63.58 * 25 = 1589.5 to
		// 63.58 * 30 = 1907.4, shown truncated with grouping as 1,589 and 1,907.
		assertEquals(std + " 63.58kg  1,589 - 1,907kcal\n" + s.getString(R.string.bodyfatper) + " " + std + "- 11%  " + std + "+ 16.9%",
				text(s, R.id.TextviewGeneral));
		// The goal uses base weight 55 from main(): 55 * 25 = 1,375 and 55 * 30 = 1,650, followed
		// by base body fat 20%.
		assertEquals(s.getString(R.string.goal) + " 55kg  1,375 - 1,650kcal 20%", text(s, R.id.TextviewGoal));
		// BMR depends on the age from the birthday, so only a four-digit value in the thousands is
		// required.
		assertTrue(text(s, R.id.TextviewBmr).matches("BMR:1,[0-9]{3}kcal"));
		assertEquals(2, ((ListView) s.findViewById(R.id.ListView01)).getAdapter().getCount());

		s.findViewById(R.id.BtnShop).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		// BtnPlus adds 0.1 to weight (60.5 to 60.6) and BtnMinus2 takes 0.1 from body fat (22.5 to
		// 22.4), as the saved values below show.
		edit.findViewById(R.id.BtnPlus).performClick();
		edit.findViewById(R.id.BtnMinus2).performClick();
		((EditText) edit.findViewById(R.id.EditTextContent)).setText("after lunch");
		edit.findViewById(R.id.BtnOk).performClick();
		Diet saved = dao.load(d.getRowid());
		// Floats such as 60.6 are not exact in binary, hence the 0.001 tolerance.
		assertEquals(60.6f, saved.getWeight(), 0.001f);
		assertEquals(22.4f, saved.getBodyfatper(), 0.001f);
		assertEquals("after lunch", saved.getContent());
		assertEquals("60.6kg   22.4%", text(s, R.id.BtnShop));

		s.findViewById(R.id.BtnNextDay).performClick();
		// A day with no record shows 0kg and an empty detail list.
		assertEquals("0kg", text(s, R.id.BtnShop));
		assertEquals(0, ((ListView) s.findViewById(R.id.ListView01)).getAdapter().getCount());
		// 記録の無い日に明細を足すとその日の記録ができる
		s.findViewById(R.id.BtnNew).performClick();
		// The editor is handed a new DietDetail under KEY_ROWID whose dietid is the record just
		// created for tomorrow.
		DietDetail fresh = (DietDetail) shadowOf(s).getNextStartedActivityForResult().intent.getSerializableExtra(DietActivity.KEY_ROWID);
		assertEquals(only(day(1)).getRowid(), fresh.getDietid());
		s.findViewById(R.id.BtnPrevDay).performClick();
		assertEquals("60.6kg   22.4%", text(s, R.id.BtnShop));
	}

	@Test
	public void detailEditorSavesNameTimeKcalAndGalleryPictureRotated() throws Exception {
		Diet d = record(today, 60f, 0f, "");
		DietActivity s = dayScreen(main(true, false).get());
		s.findViewById(R.id.BtnNew).performClick();
		IntentForResult toEditor = shadowOf(s).getNextStartedActivityForResult();
		DietDetailActivity e = open(DietDetailActivity.class, toEditor);

		((EditText) e.findViewById(R.id.EditTextContent)).setText("salad");
		// The time button opens a TimePickerDialog. Setting 7:05 and pressing OK writes the
		// zero-padded "07:05" back to the button.
		e.findViewById(R.id.BtnJikan).performClick();
		TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
		tp.updateTime(7, 5);
		tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("07:05", text(e, R.id.BtnJikan));
		e.findViewById(R.id.BtnCalorie).performClick();
		Dialog calc = ShadowDialog.getLatestDialog();
		// The calorie dialog works as a keypad: 4, 2, 0 then OK enters 420.
		for (int k : new int[] {R.id.BtnCalc4, R.id.BtnCalc2, R.id.BtnCalc0, R.id.BtnOk}) calc.findViewById(k).performClick();
		assertEquals("420kcal", text(e, R.id.BtnCalorie));

		e.findViewById(R.id.BtnPicture).performClick();
		IntentForResult gallery = shadowOf(e).getNextStartedActivityForResult();
		// The picture button asks for any content through ACTION_GET_CONTENT. The reply passes a
		// file URI to an 800x600 JPEG in the cache.
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		File photo = new File(ctx.getCacheDir(), "photo.jpg");
		jpeg(new FileOutputStream(photo), 800, 600);
		shadowOf(e).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertNotNull(((ImageView) e.findViewById(R.id.imageviewPicture)).getDrawable());
		// Rotating right before the long press shows the rotated working copy temp/ini.jpg through
		// the content provider.
		e.findViewById(R.id.BtnRotationR).performClick();
		e.findViewById(R.id.imageviewPicture).performLongClick();
		Intent view = shadowOf(e).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse(PROVIDER + "/temp/ini.jpg"), view.getData());
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		e.findViewById(R.id.BtnRegist).performClick();
		assertTrue(e.isFinishing());

		DietDetail det = details(d).get(0);
		assertEquals("salad", det.getName());
		assertEquals("07:05", det.getJikan());
		assertEquals(420f, det.getCalorie(), 0f);
		Bitmap pic = bmp(MainActivity.APPDIR + today + "/" + det.getRowid() + "s.jpg");
		// The 800x600 landscape picture, rotated by 90 degrees, is stored taller than wide in
		// today's folder.
		assertTrue(pic.getHeight() > pic.getWidth());

		// Only after the editor's result reaches the day screen does it reload its list and sum.
		shadowOf(s).receiveResult(toEditor.intent, Activity.RESULT_OK, new Intent());
		assertEquals(1, ((ListView) s.findViewById(R.id.ListView01)).getAdapter().getCount());
		assertEquals(s.getString(R.string.sum) + " 420kcal", text(s, R.id.TextviewSumTitle));
	}

	@Test
	public void detailEditorCameraClearDeleteAndCancel() throws Exception {
		Diet d = record(today, 60f, 0f, "");
		DietDetail det = detail(d, "dinner", 500f);
		// Pictures are seeded both in the root and in the date folder, so clearing must remove
		// either layout.
		String pic = MainActivity.APPDIR + det.getRowid() + "s.jpg";
		String datedPic = MainActivity.APPDIR + today + "/" + det.getRowid() + "s.jpg";
		new File(MainActivity.APPDIR + today).mkdirs();
		jpeg(new FileOutputStream(pic), 64, 48);
		jpeg(new FileOutputStream(datedPic), 64, 48);
		DietActivity s = dayScreen(main(true, true).get());
		ListView lv = s.findViewById(R.id.ListView01);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		DietDetailActivity e = open(DietDetailActivity.class, shadowOf(s).getNextStartedActivityForResult());
		assertEquals("dinner", text(e, R.id.EditTextContent));
		// The 64-pixel width shows the stored picture is displayed without the halving applied to
		// camera shots.
		assertEquals(64, ((ImageView) e.findViewById(R.id.imageviewPicture)).getDrawable().getIntrinsicWidth());

		e.findViewById(R.id.BtnPhoto).performClick();
		camera(e, shadowOf(e).getNextStartedActivityForResult());
		// The camera shot (800x600) is halved into temp/inis.jpg as 400x300.
		assertEquals(400, bmp(MainActivity.APPDIR + "temp/inis.jpg").getWidth());
		e.findViewById(R.id.BtnRotationL).performClick();
		// Rotating left turns 400x300 into 300x400.
		assertEquals(300, bmp(MainActivity.APPDIR + "temp/inis.jpg").getWidth());
		e.findViewById(R.id.BtnPictureClear).performClick();
		// Clearing the picture asks for confirmation and only empties the view after OK.
		ok(ShadowDialog.getLatestDialog());
		assertNull(((ImageView) e.findViewById(R.id.imageviewPicture)).getDrawable());
		e.findViewById(R.id.BtnRegist).performClick();
		// Registering after a clear deletes both stored copies of the picture.
		assertFalse(new File(pic).exists());
		assertFalse(new File(datedPic).exists());

		DietDetailActivity cancel = Robolectric.buildActivity(DietDetailActivity.class,
				new Intent(ctx, DietDetailActivity.class).putExtra(DietDetailActivity.KEY_ROWID, det)).setup().get();
		// A new editor is built from the unchanged det object; its name stays "dinner", while the
		// picture is looked up from disk.
		assertNull(((ImageView) cancel.findViewById(R.id.imageviewPicture)).getDrawable());	// the cleared picture stays gone
		((EditText) cancel.findViewById(R.id.EditTextContent)).setText("changed");
		// Cancel leaves the stored detail untouched, even with edited fields.
		cancel.findViewById(R.id.BtnCancel).performClick();
		assertEquals("dinner", detailDao.load(det.getRowid()).getName());

		DietDetailActivity del = Robolectric.buildActivity(DietDetailActivity.class,
				new Intent(ctx, DietDetailActivity.class).putExtra(DietDetailActivity.KEY_ROWID, det)).setup().get();
		del.findViewById(R.id.BtnDelete).performClick();
		// Delete also asks for confirmation; after OK the editor finishes and the detail row is
		// gone.
		ok(ShadowDialog.getLatestDialog());
		assertTrue(del.isFinishing());
		assertEquals(0, details(d).size());
	}

	@Test
	public void copyMoveAndDeleteDayRecordFromMenu() throws Exception {
		Diet d = record(today, 60f, 20f, "m");
		DietDetail det = detail(d, "soup", 200f);
		new File(MainActivity.APPDIR + today).mkdirs();
		// A 32x32 picture in today's folder checks that copy and move carry pictures along.
		jpeg(new FileOutputStream(MainActivity.APPDIR + today + "/" + det.getRowid() + "s.jpg"), 32, 32);
		DietActivity s = dayScreen(main(true, false).get());
		String copyTo = day(-3), moveTo = day(-5);

		// Copying makes a new day record and new detail rows, and copies the picture under the new
		// rowid. Today's record keeps its detail.
		menuCopyDialog(s, copyTo).findViewById(R.id.BtnCopy).performClick();
		ok(ShadowDialog.getLatestDialog());
		Diet copy = only(copyTo);
		DietDetail copied = details(copy).get(0);
		assertEquals("soup", copied.getName());
		assertNotEquals(det.getRowid(), copied.getRowid());
		assertTrue(new File(MainActivity.APPDIR + copyTo + "/" + copied.getRowid() + "s.jpg").exists());
		assertEquals(1, details(only(today)).size());

		// The target folder already holds a file, so the move has to merge into an existing
		// folder.
		new File(MainActivity.APPDIR + moveTo).mkdirs();	// that day has pictures already
		assertTrue(new File(MainActivity.APPDIR + moveTo + "/0s.jpg").createNewFile());
		// The move acts on the copied record, which the asserts show the screen is on after the
		// copy. Its hiduke becomes moveTo, its picture moves, and the emptied copyTo folder is
		// removed.
		menuCopyDialog(s, moveTo).findViewById(R.id.BtnMove).performClick();
		ok(ShadowDialog.getLatestDialog());
		assertEquals(moveTo, dao.load(copy.getRowid()).getHiduke());
		assertTrue(new File(MainActivity.APPDIR + moveTo + "/" + copied.getRowid() + "s.jpg").exists());
		assertFalse(new File(MainActivity.APPDIR + copyTo).exists());

		// Menu item 2 deletes the shown day record and its details after confirmation and closes
		// the screen; today's record is untouched.
		shadowOf(s).clickMenuItem(2);
		ok(ShadowDialog.getLatestDialog());
		assertTrue(s.isFinishing());
		assertNull(dao.load(copy.getRowid()));
		assertEquals(0, details(copy).size());
		assertEquals(1, details(only(today)).size());
	}

	private static Dialog menuCopyDialog(DietActivity s, String to) {
		// Menu item 0 opens the date dialog used for both copy and move.
		assertNotNull(shadowOf(s).getOptionsMenu().findItem(0));
		shadowOf(s).clickMenuItem(0);
		Dialog dlg = ShadowDialog.getLatestDialog();
		((DatePicker) dlg.findViewById(R.id.DatePickerHiduke)).updateDate(Integer.parseInt(to.substring(0, 4)),
				Integer.parseInt(to.substring(5, 7)) - 1, Integer.parseInt(to.substring(8, 10)));
		return dlg;
	}

	@Test
	public void pictureNamesByPicidOrRowidInDateFolderOrRoot() throws Exception {
		Diet d = record(today, 60f, 0f, "");
		DietDetail byPicid = detail(d, "a", 0f);
		// A nonzero picid names the picture; the second save stores it.
		byPicid.setPicid(77L);
		byPicid = detailDao.save(byPicid);
		DietDetail byRowid = detail(d, "b", 0f);
		detail(d, "no picture", 0f);
		assertEquals("77", FuncApp.getPicnum(byPicid));
		// With picid 0 the picture name falls back to the rowid.
		byRowid.setPicid(0L);
		assertEquals(String.valueOf(byRowid.getRowid()), FuncApp.getPicnum(byRowid));

		new File(MainActivity.APPDIR + today).mkdirs();
		jpeg(new FileOutputStream(MainActivity.APPDIR + "77s.jpg"), 16, 16);
		jpeg(new FileOutputStream(MainActivity.APPDIR + today + "/" + byRowid.getRowid() + "s.jpg"), 16, 16);
		// Only two of the three details have a picture file, one in the root by picid and one in
		// the date folder by rowid. The strip lists both, with the picid one first.
		CoverFlow strip = main(true, false).get().findViewById(R.id.gallery1);
		assertEquals(2, strip.getCount());
		assertEquals("a", ((DietDetail) strip.getAdapter().getItem(0)).getName());
	}
}
