/*
 * Handles a broadcast by posting a weight-record reminder notification under set conditions. It
 * posts only in the 6 and 7 o'clock hours, only if today differs from FuncApp.mSeiriNotification,
 * and only if the latest earlier positive-weight record is 2 or 4 days old by UtilString.getKeika.
 * onReceive loads settings, runs these checks, asks getKeikaDays for the gap through DietDao,
 * optionally vibrates and picks a random message. It then replaces any existing notification with
 * one that opens MainActivity and finally saves today's date under "seirinotif".
 */
package info.androidx.dietlistf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import info.androidx.dietlistf.db.Diet;
import info.androidx.dietlistf.db.DietDao;
import info.androidx.dietlistf.util.UtilString;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class TodoReceiver extends BroadcastReceiver {

    /**
     * Vibration length in milliseconds passed to Vibrator.vibrate.
     */
    private int mVibTime=30;
    private Calendar mNowcalen;
    private String mNowdate;
    private SharedPreferences sharedPreferences;
    private Calendar mTmpcal = Calendar.getInstance();
    private  MediaPlayer mp;
    private AudioManager audio;
    private DietDao mDietDao;

    /**
     * String resources picked at random: alarmmsg1 after a two-day gap, alarmmsg3 after a four-day
     * gap.
     */
    public static final Integer[] alarmmsg1 = {R.string.alarmmsg11,  R.string.alarmmsg12,  R.string.alarmmsg13};
    public static final Integer[] alarmmsg3 = {R.string.alarmmsg31,  R.string.alarmmsg32,  R.string.alarmmsg33,  R.string.alarmmsg34};

    public void onReceive(Context context, Intent intent){
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Refreshes FuncApp's settings before the checks below read FuncApp.mSeiriNotification and
        // FuncApp.mIsVibrate.
        FuncApp.getSharedPreferences(sharedPreferences,context);
        mDietDao = new DietDao(context);

        //システムの日付を取得
        Calendar cal = Calendar.getInstance();
        int nenn = cal.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added to get 1 to 12.
        int tuki = cal.get(Calendar.MONTH) + 1;
        int hi = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        String ymd = UtilString.dateformat(nenn,tuki,hi);

        //アラームメッセージ出力済日付　または　時間外
        if (ymd.equals(FuncApp.mSeiriNotification)==true || (hour==6 || hour==7) == false) {
            return;
        }

        int keika = getKeikaDays(nenn,tuki, hi);
        // Continues only for a gap of exactly 2 or 4 days; a result of 0, meaning no record or a
        // failed parse, also stops here.
        if ((keika==2 || keika==4) == false) {
            return;
        }

        //バイブ
        Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        if ((FuncApp.mIsVibrate==true) ){
            vibrator.vibrate(mVibTime);
        }

        //メッセージ取得
        String msg = "";
        try{
            Random rand = new Random();
            if (keika == 2){
                msg = context.getText(alarmmsg1[rand.nextInt(alarmmsg1.length)]).toString();
            }else{
                // Reached only when keika is 4, so the message always starts with "3".
                msg = String.valueOf(keika - 1) + context.getText(alarmmsg3[rand.nextInt(alarmmsg3.length)]).toString();
            }
        }catch(Exception ex){
            // If fetching the text fails, msg stays empty and the notification is still posted.
            Log.v("aaa", ex.toString());
        }

        final NotificationManager    mManager;
        mManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        //通知の情報
        Intent i;
        i = new Intent(context, MainActivity.class);
        // Packs year, month, day and minute into one int, e.g. month 3, day 5, minute 7 adds 30507
        // to nenn*1000000; the hour is not included.
        i.putExtra("2", nenn * 1000000 + tuki * 10000 + hi * 100 + minute);
        // The type takes part in intent matching, so an intent from a different minute is not
        // matched to an existing PendingIntent with request code 0 and stale extras.
        i.setType(String.valueOf(nenn * 1000000 + tuki * 10000 + hi * 100 + minute));
        PendingIntent pendinint;
        pendinint = PendingIntent.getActivity(context, 0, i, 0);
        Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon)
                .setTicker(context.getText(R.string.app_name)).setContentTitle(context.getText(R.string.app_name)).setContentText(msg).setContentIntent(pendinint).build();

        //通知の登録
        mManager.cancelAll();
        // All earlier notifications are cleared first, and the id R.string.app_name is reused, so
        // at most this one remains.
        mManager.notify(R.string.app_name, notification);

        SharedPreferences.Editor ed = sharedPreferences.edit();
        // Saves today's date so later broadcasts today can see that a notice was already sent.
        ed.putString("seirinotif", ymd);
        ed.commit();

    }

    //指定日より前の直近の体重記録日からの経過日数を取得
    //param nenn, tuki, hi:日付
    //return 経過日数（記録なし・取得失敗時は0）
    public int getKeikaDays(int nenn, int tuki, int hi){
        int i = 0;
        String where;
        List<Diet> items ;
        String orderby;

        String nowYmd = UtilString.dateformat(nenn,tuki,hi);
        where = "weight > 0 AND hiduke < " + "'"+ nowYmd + "'";
        orderby = "hiduke DESC";
        items = mDietDao.listOne(where, orderby);
        if (items.size() > 0 && items.get(0).getWeight() >0){
            try{
                // The text from getKeika is parsed as an int; a failure is logged and leaves the
                // result at 0.
                i=Integer.valueOf(UtilString.getKeika(items.get(0).getHiduke()));
            }catch(Exception ex){
                Log.v("aaa", ex.toString());
            }
        }

        return i;
    }

}
