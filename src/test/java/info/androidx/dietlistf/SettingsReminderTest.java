package info.androidx.dietlistf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import info.androidx.dietlistf.db.Diet;
import info.androidx.dietlistf.db.DietDao;
import info.androidx.dietlistf.db.Holiday;
import info.androidx.dietlistf.db.HolidayDao;
import info.androidx.dietlistf.util.UtilString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/** Settings take effect on return, the weigh-in reminder, the version-up message, holidays. */
@RunWith(RobolectricTestRunner.class)
public class SettingsReminderTest {
	private final Application ctx = RuntimeEnvironment.getApplication();
	private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
	private final TimeZone tz = TimeZone.getDefault();

	@Before
	public void base() {
		sp.edit().putString("baseweight_key", "55").putString("baseheight_key", "160").putInt("oldversioncode_key", 1).commit();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(tz);
	}

	// 端末の時計を UTC の日付のまま h 時台に（時差で合わせる）
	private static void atHour(int h) {
		// off is the wanted hour minus the current UTC hour. For example, at 03:00 UTC, asking for
		// 6 gives +3 and the zone GMT+03:00.
		int off = h - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", off)));
	}

	private static String day(int plus) {
		// The date is computed on each call in the current default zone, so it follows a zone that
		// atHour has changed.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plus);
		return UtilString.dateformat(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	private void weigh(String hiduke, float w) {
		Diet d = new Diet();
		d.setHiduke(hiduke);
		d.setTitle("");
		d.setContent("");
		d.setWeight(w);
		new DietDao(ctx).save(d);
	}

	private static TextView cell(Activity a, int d) {
		ArrayList<View> out = new ArrayList<>();
		// findViewsWithText also matches views whose text only contains the number, so the exact
		// text and the calcell id are checked.
		a.findViewById(R.id.calender1).findViewsWithText(out, String.valueOf(d), View.FIND_VIEWS_WITH_TEXT);
		for (View v : out) {
			if (v.getId() == R.id.calcell && ((TextView) v).getText().toString().equals(String.valueOf(d))) return (TextView) v;
		}
		return null;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsTakeEffectOnReturn() {
		weigh(day(0), 64f);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		TextView now = main.findViewById(R.id.TextviewNow);
		// BMI is 64 / 1.6² = 25, shown without decimals.
		assertEquals("64kg  BMI:25", now.getText().toString());

		// Menu item 3 starts PreferenceAppActivity for a result.
		shadowOf(main).clickMenuItem(3);
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PreferenceAppActivity.class.getName(), req.intent.getComponent().getClassName());
		PreferenceAppActivity pa = Robolectric.buildActivity(PreferenceAppActivity.class, req.intent).setup().get();
		String[][] set = {{"color_key", "3"}, {"startweek_key", "1"}, {"unitofweight_key", "1"}, {"screen_key", "1"}, {"notification_key", "1"}};
		for (String[] kv : set) ((ListPreference) pa.findPreference(kv[0])).setValue(kv[1]);
		((CheckBoxPreference) pa.findPreference("vibrate_key")).setChecked(true);
		pa.finish();
		// The main activity goes through pause, stop and restart, then gets the cancelled result
		// before resume, as when it returns from the settings screen.
		c.pause().stop().restart();
		shadowOf(main).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
		c.resume();

		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		assertEquals(Color.parseColor(ConstApp.TODOCOLOR[3]), ((ColorDrawable) cell(main, today).getBackground()).getColor());
		assertEquals(main.getText(R.string.mon), ((TextView) main.findViewById(R.id.calender1).findViewById(R.id.caltitle01)).getText());
		// In pounds the weight reads 64lb, and BMI uses 64 × 0.45359237 ≈ 29.03 kg, so 29.03 /
		// 2.56 ≈ 11.34.
		assertEquals("64lb  BMI:11.34", now.getText().toString());
		// screen_key "1" requests landscape, and vibrate_key makes the today button vibrate.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		main.findViewById(R.id.BtnToday).performClick();
		assertTrue(shadowOf(ctx.getSystemService(Vibrator.class)).isVibrating());
		ShadowAlarmManager am = shadowOf(ctx.getSystemService(AlarmManager.class));
		assertEquals(TodoReceiver.class.getName(), shadowOf(am.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

		// 通知オフで戻るとアラーム解除
		sp.edit().putString("notification_key", "0").commit();
		// With notification_key turned back to "0", the next return clears every scheduled alarm.
		c.pause();
		shadowOf(main).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
		c.resume();
		assertTrue(am.getScheduledAlarms().isEmpty());
	}

	@Test
	public void reminderAfterBootNotifiesOnceAndOpensApp() {
		// The last weigh-in is two days back at 06:00 local time, and the boot broadcast schedules
		// the reminder.
		atHour(6);
		weigh(day(-2), 60f);
		ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		ShadowAlarmManager am = shadowOf(ctx.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = am.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The alarm repeats every 2 hours and first fires about 55 s from now, within a 5 s
		// tolerance.
		assertEquals(2 * 3600 * 1000L, alarm.getIntervalMs());
		assertEquals(System.currentTimeMillis() + 55000, alarm.getTriggerAtMs(), 5000);

		am.fireAlarm(alarm);
		idle();
		ShadowNotificationManager nm = shadowOf(ctx.getSystemService(NotificationManager.class));
		// The notification is posted with R.string.app_name as its id. In the two-day case its
		// text is one of alarmmsg11 to alarmmsg13.
		Notification n = nm.getNotification(R.string.app_name);
		String msg = shadowOf(n).getContentText().toString();
		assertTrue(msg, Arrays.asList(ctx.getString(R.string.alarmmsg11), ctx.getString(R.string.alarmmsg12),
				ctx.getString(R.string.alarmmsg13)).contains(msg));

		// タップでアプリが開き、通知は消える
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		// The tap opens MainActivity, and starting it clears the notification.
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, tap).setup();
		assertEquals(0, nm.size());

		// 2時間後の次回：同じ日は二度目なし
		am.fireAlarm(am.peekNextScheduledAlarm());
		// A second firing on the same day adds nothing, because seirinotif already holds today.
		idle();
		assertEquals(0, nm.size());
	}

	@Test
	public void reminderRulesTwoOrFourDaysInTheMorningOnceADay() {
		ShadowNotificationManager nm = shadowOf(ctx.getSystemService(NotificationManager.class));
		Intent it = new Intent(ctx, TodoReceiver.class).setType("1");
		atHour(6);
		// With no Diet rows, no notification is posted.
		new TodoReceiver().onReceive(ctx, it);
		assertEquals("no record", 0, nm.size());
		weigh(day(-4), 60f);
		// A row four days old gives nothing at 08:00, outside the morning window.
		atHour(8);
		new TodoReceiver().onReceive(ctx, it);
		assertEquals("outside 6-7", 0, nm.size());
		atHour(6);
		sp.edit().putString("seirinotif", day(0)).commit();
		// A seirinotif equal to today counts as already notified.
		new TodoReceiver().onReceive(ctx, it);
		assertEquals("already today", 0, nm.size());

		sp.edit().putString("seirinotif", day(-1)).commit();
		new TodoReceiver().onReceive(ctx, it);
		// With yesterday in seirinotif, one notification is posted: "3" followed by one of
		// alarmmsg31 to alarmmsg34. seirinotif then becomes today.
		String msg = shadowOf(nm.getNotification(R.string.app_name)).getContentText().toString();
		assertTrue(msg, msg.startsWith("3") && Arrays.asList(ctx.getString(R.string.alarmmsg31), ctx.getString(R.string.alarmmsg32),
				ctx.getString(R.string.alarmmsg33), ctx.getString(R.string.alarmmsg34)).contains(msg.substring(1)));
		assertEquals(day(0), sp.getString("seirinotif", ""));

		ctx.getSystemService(NotificationManager.class).cancelAll();
		weigh(day(-3), 60f);
		sp.edit().putString("seirinotif", "").commit();
		// Once a row three days back is added, no notification is posted even with the mark
		// cleared.
		new TodoReceiver().onReceive(ctx, it);
		assertEquals("3 days", 0, nm.size());
	}

	@Test
	public void unitConversionsInBmiAndBmr() {
		sp.edit().putString("basebirthday_key", "1980-01-01").putString("basegender_key", "1").commit();
		// getSharedPreferences loads the base values and units into FuncApp's static fields, so it
		// is called again after each preference change.
		FuncApp.getSharedPreferences(sp, ctx);
		double bmrKg = FuncApp.getBmr(60);
		assertEquals(160, FuncApp.getCm(FuncApp.mBaseHeight), 0);
		sp.edit().putString("unitofweight_key", "1").putString("unitofheight_key", "1").putString("baseheight_key", "63").commit();
		FuncApp.getSharedPreferences(sp, ctx);
		assertEquals("lb inch", FuncApp.mUnitofweight_name + " " + FuncApp.mUnitofheight_name);
		// 100 lb × 0.45359237 = 45.359237 kg, and 63 in × 2.54 = 160.02 cm.
		assertEquals(45.359237, FuncApp.getKg(100), 1e-9);
		assertEquals(160.02, FuncApp.getCm(63), 1e-9);
		assertEquals(100, FuncApp.getLbfromKg(FuncApp.getKg(100)), 1e-9);
		// The BMR from 60 kg and the BMR from its pound equivalent differ by no more than 0.2.
		assertEquals(bmrKg, FuncApp.getBmr(FuncApp.getLbfromKg(60)), 0.2);
	}

	@Test
	public void versionUpMessageOnceAfterUpdateAndFromMenu() throws Exception {
		// An old code of 0 makes setup show the version-up dialog, and OK stores the installed
		// versionCode.
		sp.edit().putInt("oldversioncode_key", 0).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.BtnOk).performClick();
		assertFalse(d.isShowing());
		int code = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		assertEquals(code, sp.getInt("oldversioncode_key", 0));

		Robolectric.buildActivity(MainActivity.class).setup();
		// A second start shows no new dialog, but menu item 9 shows the message again on demand.
		assertSame(d, ShadowDialog.getLatestDialog());
		shadowOf(main).clickMenuItem(9);
		assertNotSame(d, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void holidaysColourTheirDaysAndJapaneseNameFollowsTitle() {
		// A JP holiday is saved on 2025-01-15 with empty content, and the ja-rJP qualifier runs
		// the activity in Japanese.
		Holiday h = new Holiday();
		h.setLocale("JP");
		h.setHiduke("2025-01-15");
		h.setContent("");
		new HolidayDao(ctx).save(h);
		Bundle state = new Bundle();
		state.putInt("startyear_key", 2025);
		state.putInt("startmonth_key", 1);
		state.putInt("startday_key", 13);
		state.putLong("rowid", -1);
		// The saved state opens the calendar at 2025-01-13 with no selected row, so January 2025
		// is shown whatever today is.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup(state).get();
		// The saved holiday on the 15th is drawn in the Sunday colour and the 16th in the plain
		// colour, and the title of the 13th ends with 成人の日.
		assertEquals(FuncApp.mFontSunColor, cell(main, 15).getCurrentTextColor());
		assertEquals(FuncApp.mFontNoColor, cell(main, 16).getCurrentTextColor());
		assertTrue(((TextView) main.findViewById(R.id.txttodotitle)).getText().toString().endsWith(" 成人の日"));
	}
}
