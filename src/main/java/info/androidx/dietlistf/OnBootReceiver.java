package info.androidx.dietlistf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

/**
 * Todoの時刻確認用のアラームを設定する
 *
 */
public class OnBootReceiver extends BroadcastReceiver{
	
	/**
	 * 実行間隔(ミリ秒)
	 */
	static public final int PERIOD = 1000 * 60 * 60 * 2;	//2時間ごと

	@Override
	public void onReceive(Context context, Intent intent) {
	
		Log.v("aaa","start1");
		SharedPreferences sharedPreferences 
        	= PreferenceManager.getDefaultSharedPreferences(context);
		FuncApp.getSharedPreferences(sharedPreferences,context);
		Log.v("aaa","start2");
		Intent it = new Intent(context,TodoReceiver.class);
		it.setType("1");
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code 0 and
		// an equal intent, including the type "1", so only this fresh one is live.
		PendingIntent pi = PendingIntent.getBroadcast(context,0,it, PendingIntent.FLAG_CANCEL_CURRENT);

		long firstTime = SystemClock.elapsedRealtime();

		Calendar cl=Calendar.getInstance();
		cl.setTimeInMillis(System.currentTimeMillis());

		//55秒後から開始
		cl.add(Calendar.SECOND,55);

		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		// Cancelling first ensures a repeated boot or re-run leaves exactly one repeating alarm
		// rather than stacking them.
		am.cancel(pi);//すでにあるアラームを止める
		// RTC_WAKEUP takes the wall-clock time from the Calendar and wakes the device; PERIOD is
		// 1000*60*60*2 = 7,200,000 ms.
		am.setRepeating(AlarmManager.RTC_WAKEUP, cl.getTimeInMillis(), PERIOD, pi);

	}

}
