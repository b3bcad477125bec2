/*
 * Shows a chart of logged weight or body-fat percentage in a WebView page loaded from the app's
 * assets. The chart can cover seven days or one, three, six or twelve months up to the shown
 * month. setData moves the shown date, chooses which of two flipper layouts gets a freshly
 * inflated chart view, and calls getItemData. getItemData queries DietDao for the date range and
 * turns the rows into JavaScript object-literal strings. Those strings, a title and a size sit in
 * a GraphObj that the page reads as the object named graph. Swipes page through time, taps zoom,
 * two buttons switch measure and span, and the menu mails a JPEG screenshot.
 */
package info.androidx.dietlistf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import info.androidx.dietlistf.db.Diet;
import info.androidx.dietlistf.db.DietDao;
import info.androidx.dietlistf.util.Kubun;
import info.androidx.dietlistf.util.UtilEtc;
import info.androidx.dietlistf.util.UtilString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class GraphActivity extends Activity {
	/**  Intent Key */
	public static final String KEY_HIDUKE = "KEY_HIDUKE";
	/**
	 * Extras read in onCreate: a date string that sets the starting year and month, and a
	 * status-bar height in pixels that setData subtracts twice from the display height.
	 */
	public static final String KEY_STATUS = "KEY_STATUS";
	/**
	 * Read into mBtmbtnHeight in onCreate; when an extra is absent, its height stays at zero.
	 */
	public static final String KEY_BTMBTN = "KEY_BTMBTN";
	/**
	 * Set once by the static initializer at the end of the class: true when the OS release parses
	 * to 3.0 or higher. setData uses it to pick the form of the chart URL.
	 */
	public static boolean bolNewV;
	
	/**
	 * Looked up again from the new view on every setData call, because each redraw inflates new
	 * buttons.
	 */
	private Button mBtnChange, mBtnChangeMonth;
	private Display mDisplay;
	private DietDao mDietDao;
	
	/**
	 * The two flipper children. mViewNow is the one that receives the next chart, and setData
	 * alternates it on every page move, so the flipper animates from the old chart to the new one.
	 */
	private LinearLayout mViewGraph1, mViewGraph2, mViewNow;
	/**
	 * Static scratch calendar, so every instance of this activity shares and overwrites it;
	 * onCreate, setData and getItemData each reload it before reading its fields.
	 */
	private static Calendar mTmpcal = Calendar.getInstance();
	/**
	 * Redraw code for setData that keeps the current date and layout; the codes below move the
	 * chart by a year or by one period instead.
	 */
	public static final int INICAL = 9;
	private static final int NEXTCAL = 2;
	private static final int NOWCAL = 3;
	private static final int PREVCAL = 4;
	/**
	 * Year step codes, sent by vertical swipes; NEXTCAL and PREVCAL above step one week or one
	 * month.
	 */
	private static final int NEXTCALNUM = 0;
	private static final int PREVCALNUM = 1;
	/**
	 * Span modes for mNowGraphMonth: 0 is seven days, 1 one month, 2 three months, 3 six months, 4
	 * twelve months.
	 */
	private static final int GRAPH_MONTH0 = 0;
	private static final int GRAPH_MONTH1 = 1;
	private static final int GRAPH_MONTH2 = 2;
	private static final int GRAPH_MONTH3 = 3;
	private static final int GRAPH_MONTH4 = 4;
	/**
	 * Measure modes for mNowGraph, toggled by the change button.
	 */
	private static final int GRAPH_WEIGHT = 1;
	private static final int GRAPH_BODYFATPER = 2;
	/**
	 * Date extra as passed in, empty when none was given; setData parses it into mTmpcal again on
	 * each call.
	 */
	private String mHiduke;
	/**
	 * Shown year, month numbered 1 to 12, and day; the day only moves in week mode.
	 */
	private int year, month, day;
	private int mStatusBarHeight; // 通知バーの高さ
	private int mBtmbtnHeight; // 下のボタンの高さ

	/**
	 * Tap counter for webViewClickListener, running 0 to 5; setData resets it because each redraw
	 * loads a fresh page.
	 */
	private int webviewzoom = 0;
	private WebView webview;
	/**
	 * Starts on the weight chart for one month; setData only reads these, so they survive page
	 * moves.
	 */
	private int mNowGraph = GRAPH_WEIGHT;
	private int mNowGraphMonth = GRAPH_MONTH1;
	private DateFormat dfyyyymmdd =  new SimpleDateFormat("yyyy-MM-dd");

	private ViewFlipperExt mFlipper;
	/**
	 * Position of the last ACTION_DOWN, compared with the ACTION_UP position to classify the
	 * gesture.
	 */
	private float lastTouchX;
	private float lastTouchY;
	/**
	 * Created anew on every setData call; GraphObj.setResult posts to it.
	 */
	private Handler mHandler;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.graph);
        mDisplay = getWindowManager().getDefaultDisplay();

        mDietDao = new DietDao(this);

        // Defaults are today's date and zero heights; the extras below override them only when
        // present.
        mHiduke = "";
		year = Calendar.getInstance().get(Calendar.YEAR);
		month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        mStatusBarHeight = 0;
        mBtmbtnHeight = 0;

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
        	if(bundle.get(KEY_HIDUKE) != null){
        		mHiduke = bundle.getString(KEY_HIDUKE);
        		// Only year and month are taken from the extra. The day stays at today's day,
        		// which week mode later clamps to the month's length.
        		mTmpcal = UtilString.toCalendar(mHiduke , mTmpcal);
        		year = mTmpcal.get(Calendar.YEAR);
        		month = mTmpcal.get(Calendar.MONTH) + 1;
        	}
        	if(bundle.get(KEY_STATUS) != null){
        		mStatusBarHeight = bundle.getInt(KEY_STATUS);
        	}
        	if(bundle.get(KEY_BTMBTN) != null){
        		mBtmbtnHeight = bundle.getInt(KEY_BTMBTN);
        	}
        }

        mViewGraph1 = (LinearLayout) findViewById(R.id.LinearLayoutWeek1);
        mViewGraph2 = (LinearLayout) findViewById(R.id.LinearLayoutWeek2);
        // The first chart goes into the first layout; setData with INICAL keeps it there.
        mViewNow = mViewGraph1;

        mFlipper =  (ViewFlipperExt) findViewById(R.id.flipper);

        // setData attaches the same listener to each chart WebView, and the listener tells the two
        // sources apart with instanceof.
        mFlipper.setOnTouchListener(flipperTouchListener);

    }

    @Override
	public void onResume() {
    	super.onResume();

		// Rebuilds the chart on every resume without moving the date, so it queries the stored
		// entries afresh each time.
		setData(INICAL);
    }

    /**
     * Fills obj with the title, series data and axis labels for the current measure, span and
     * date. setData calls it before loading the page. The default range is the whole shown month;
     * the span switch below narrows or widens it.
     */
    private void getItemData(GraphObj obj){

    	SimpleDateFormat sdf;
    	String graphlabel = "";

    	switch(mNowGraph){
	    	case GRAPH_WEIGHT:
	    		graphlabel = " " + getText(R.string.weight);
	    		break;
	    	case GRAPH_BODYFATPER:
	    		graphlabel = " " + getText(R.string.bodyfatper);
	    		break;
	    	default:
        		break;
    	}

		//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		//++ Graph title
		//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		mTmpcal = UtilString.toCalendar(year, month, 1, mTmpcal);
		sdf = new SimpleDateFormat("MMMMM yyyy", Locale.US);
		
		obj.setTitle(sdf.format(mTmpcal.getTime()) + graphlabel);


		//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		//++ Diet from,to and maxDays
		//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		String mFrom = UtilString.dateformat(year, month, 1);
		int mDays = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);
		String mTo = UtilString.dateformat(year, month, mDays);

		int fromcal_year, fromcal_month;

		// For every span except the week, mTo stays the last day of the shown month and only mFrom
		// moves back.
		switch(mNowGraphMonth){
	    	case GRAPH_MONTH0:
	    		// Week view: the 7 days ending on the current day, from day - 6 to day; the title
	    		// uses the MM-dd part of both ends.
	    		// A day carried over from a longer month is kept inside this month.
	    		day = Math.min(day, mDays);
	    		mTo = UtilString.dateformat(year, month, day);
	    		mTmpcal.set(year,(month -1), day);
	    		mTmpcal.add(Calendar.DATE, -6);
	    		mFrom = UtilString.dateformat(mTmpcal.get(Calendar.YEAR), mTmpcal.get(Calendar.MONTH) + 1 , mTmpcal.get(Calendar.DAY_OF_MONTH));
	    		obj.setTitle(mFrom.substring(5) + " - " + mTo.substring(5) + graphlabel);
	    		break;

	    	case GRAPH_MONTH1:
	    		mFrom = UtilString.dateformat(year, month, 1);
	    		break;

	    	// Three months including the shown one: month 5 starts at 3, and month 1 starts at 11
	    	// (1 + 10) of the previous year.
	    	case GRAPH_MONTH2:
	    		fromcal_year = year;
	    		fromcal_month = month;

	    		if((fromcal_month -2) < 1){
	    			fromcal_month = fromcal_month + 10;
	    			fromcal_year--;
	    		}else{
	    			fromcal_month = fromcal_month - 2;
	    		}
	    		mFrom = UtilString.dateformat(fromcal_year, fromcal_month, 1);
	    		obj.setTitle(fromcal_month + " - " + month + graphlabel);
	    		break;

	    	// Six months: month 8 starts at 3, and month 3 starts at 10 (3 + 7) of the previous
	    	// year.
	    	case GRAPH_MONTH3:
	    		fromcal_year = year;
	    		fromcal_month = month;

	    		if((fromcal_month -5) < 1){
	    			fromcal_month = fromcal_month + 7;
	    			fromcal_year--;
	    		}else{
	    			fromcal_month = fromcal_month - 5;
	    		}

	    		mFrom = UtilString.dateformat(fromcal_year, fromcal_month, 1);
	    		obj.setTitle(fromcal_month + " - " + month + graphlabel);
	    		break;

	    	// Twelve months: any month below 12 starts at the next month of the previous year,
	    	// e.g. month 4 starts at 5 a year earlier; month 12 starts at 1 of the same year.
	    	case GRAPH_MONTH4:
	    		fromcal_year = year;
	    		fromcal_month = month;
	    		if((fromcal_month -11) < 1){
	    			fromcal_month++;
	    			fromcal_year--;
	    		}else{
	    			fromcal_month = fromcal_month - 11;
	    		}

	    		mFrom = UtilString.dateformat(fromcal_year, fromcal_month, 1);
	    		obj.setTitle(fromcal_month + " - " + month + graphlabel);
	    		break;

    		default:
    	}

		// Rows come ordered by hiduke, then _id, so both series run from the oldest entry to the
		// newest.
		String[] whereArgs = {mFrom,mTo};
		List<Diet> dlist = mDietDao.list("(hiduke >= ? and hiduke <= ?)", whereArgs, "hiduke,_id");

    	// The strings are JavaScript object literals built by hand. The final data takes the form
    	// {items: [{label: '...', data:[a,b]},{label: '...', data: [g,g]}]}, and the axis takes
    	// the form {0:'5/1',1:'',2:'3'}, with one key per row index.
    	String sss = "{items: [{label: '" + getText(R.string.course) + "　', data:[";
    	String ssstarget = "{label: '" + getText(R.string.goal) + " ', data: [";
    	String sssaxis = "{";
    	int i = 0;
		// Last value written to the series, used to fill a zero reading; it starts at 0, so zero
		// rows at the start stay 0.
		float lastweight = 0;

    	// With no rows, two placeholder entries at the ends of the range draw a flat line at the
    	// base values, so the page never gets an empty series.
    	if(dlist.size() == 0){
    		Diet dummy = new Diet();
    		dummy.setHiduke(mFrom);
    		dummy.setWeight(FuncApp.mBaseWeight);
    		dummy.setBodyfatper(FuncApp.mBaseBodyfatperg);
    		dlist.add(dummy);

    		dummy = new Diet();
    		dummy.setHiduke(mTo);
    		dummy.setWeight(FuncApp.mBaseWeight);
    		dummy.setBodyfatper(FuncApp.mBaseBodyfatperg);

    		dlist.add(dummy);
    	}

    	int tmpm = 0;

    	// Each row adds one value to each series and one key to the axis; i counts rows from 1, so
    	// axis keys start at 0.
    	for(Diet data : dlist){
    		if(i > 0){
    			sss += ",";
    			ssstarget += ",";
	    		sssaxis += ",";
    		}
    		i++;

			switch(mNowGraph){
		    	case GRAPH_WEIGHT:
		    		// A zero weight takes the previous value, e.g. readings of 60.5, 0 and 61 plot
		    		// as 60.5, 60.5 and 61.
		    		if(data.getWeight() == 0){
		    			data.setWeight(lastweight);
		    		}
		    		sss += String.valueOf(data.getWeight());
		    		// The goal series repeats the base value once per row, giving a flat line of
		    		// the same length as the data.
		    		ssstarget += String.valueOf(FuncApp.mBaseWeight);
		    		lastweight = data.getWeight();

		    		break;
		    	case GRAPH_BODYFATPER:
		    		if(data.getBodyfatper() == 0){
		    			data.setBodyfatper(lastweight);
		    		}
					sss += String.valueOf(data.getBodyfatper());
					ssstarget += String.valueOf(FuncApp.mBaseBodyfatperg);
					lastweight = data.getBodyfatper();

		    	default:
	        		break;
			}

        	// Label thinning by row count. With 40 or more rows, every 8th index is labeled (0, 8,
        	// 16...); with 28 to 39, every 5th; with 14 to 27, every 3rd; with fewer, all of them.
        	// Unlabeled keys get an empty string, so the indexes stay continuous.
        	boolean daychk = false;
    		if(dlist.size() >= 40){
    			if(((i - 1) % 8) == 0){
    				daychk = true;
    			}
			}else if(dlist.size() >= 28){
				if(((i - 1) % 5) == 0){
    				daychk = true;
    			}
			}else if(dlist.size() >= 14){
				if(((i - 1) % 3) == 0){
    				daychk = true;
    			}
    		}else{
    			daychk = true;
    		}

        	// A month prefix is added only when the value built from getFromy and getFromm differs
        	// from that of the last labeled row. For a hiduke ending in -05-14, a prefixed label
        	// reads 5/14, with the leading zero of 05 removed.
        	String showdate = "";
        	if(tmpm != (data.getFromy() * 10000 + data.getFromm())){
        		showdate = data.getHiduke().substring(5, 7) + "/";
    			if(showdate.substring(0,1).equals("0")){
    				showdate = showdate.substring(1);
        		}
        	}

    		if(daychk){
        		sssaxis += String.valueOf((i -1)) + ":'" + showdate + data.getHiduke().substring(data.getHiduke().length() -2) + "'";
        	}else{
        		sssaxis += String.valueOf((i -1)) + ":''";
        	}


        	// tmpm advances only on labeled rows, so a month change that falls on an unlabeled row
        	// still puts the prefix on the next label.
        	if(daychk){
        		tmpm = data.getFromy() * 10000 + data.getFromm();
        	}

    	}
    	sss += "]}";
    	ssstarget += "]}";

    	// Closes the items array after the two series, giving the form shown above.
    	sss += "," + ssstarget + "]}";
    	sssaxis += "}";

		obj.setData(sss);
		obj.setLabel(sssaxis);

    }

    /**
     * 表示の変更
     */
    public void setData(int num){
    	// num is INICAL for a redraw in place, NEXTCALNUM or PREVCALNUM for a year step, and
    	// NEXTCAL or PREVCAL for a one-period step. Any other value swaps the layout and redraws
    	// without moving the date.
    	webviewzoom = 0;

		mTmpcal = UtilString.toCalendar(mHiduke , mTmpcal);

		// Any move writes the new chart into the other flipper child, so the caller's showNext or
		// showPrevious animates from the old chart to the new one.
		if(num != INICAL){
			if(mViewNow == mViewGraph1) {
				mViewNow = mViewGraph2;
			} else {
				mViewNow = mViewGraph1;
			}
		}

		// A vertical swipe moves a whole year.
		if(num == NEXTCALNUM){
			year++;
		}
		if(num == PREVCALNUM){
			year--;
		}

		// In week mode the date moves 7 days through Calendar, which carries month and year: day
		// 28 of a 30-day month becomes day 5 of the next month. In other modes only the month
		// steps, wrapping from 12 to 1 and moving the year.
		if(num == NEXTCAL){
			if(mNowGraphMonth == GRAPH_MONTH0){
				mTmpcal.set(year,(month -1), day);
		    	mTmpcal.add(Calendar.DATE, 7);
		    	year = mTmpcal.get(Calendar.YEAR);
		    	month = (mTmpcal.get(Calendar.MONTH) + 1);
		    	day = mTmpcal.get(Calendar.DAY_OF_MONTH);
			}else{
				month++;
		    	if(month >= 13){
		    		year++;
		    		month = 1;
		    	}
			}
		}

		if(num == PREVCAL){
			if(mNowGraphMonth == GRAPH_MONTH0){
				mTmpcal.set(year,(month -1), day);
		    	mTmpcal.add(Calendar.DATE, -7);
		    	year = mTmpcal.get(Calendar.YEAR);
		    	month = (mTmpcal.get(Calendar.MONTH) + 1);
		    	day = mTmpcal.get(Calendar.DAY_OF_MONTH);
			}else{
				month--;
		    	if(month <= 0){
		    		year--;
		    		month = 12;
		    	}
			}
		}
		// The target layout's old content is dropped and a fresh graphone view is inflated, so the
		// buttons and WebView looked up below are the new ones.
		mViewNow.removeAllViews();

		LayoutInflater inflater =(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.graphone, null);
		mViewNow.addView(view);

        //-----------------------------------------------------------------------
        // グラフボタン
        //-----------------------------------------------------------------------
        mBtnChange = (Button) mViewNow.findViewById(R.id.BtnChange);
        mBtnChange.setOnClickListener(changeClickListener);

        mBtnChangeMonth = (Button) mViewNow.findViewById(R.id.BtnChangeMonth);
        mBtnChangeMonth.setOnClickListener(changeMonthClickListener);
        // The button image shows the current span; span 2 is three months, span 3 six months and
        // span 4 twelve months.
        switch(mNowGraphMonth){
        	case GRAPH_MONTH0:
        		mBtnChangeMonth.setBackgroundResource(R.drawable.month0);
        		break;
	    	case GRAPH_MONTH1:
        		mBtnChangeMonth.setBackgroundResource(R.drawable.month1);
	    		break;
	    	case GRAPH_MONTH2:
        		mBtnChangeMonth.setBackgroundResource(R.drawable.month3);
	    		break;
	    	case GRAPH_MONTH3:
        		mBtnChangeMonth.setBackgroundResource(R.drawable.month6);
	    		break;
	    	case GRAPH_MONTH4:
        		mBtnChangeMonth.setBackgroundResource(R.drawable.month12);
	    		break;
    		default:
        		break;
        }

        webview = (WebView) view.findViewById(R.id.web_view); // WebViewの設定
		// The current second and millisecond joined as digits, used below as a query value so that
		// loads at different moments ask for different URLs.
		String mRandomstr = String.valueOf(Calendar.getInstance().get(Calendar.SECOND)) + String.valueOf(Calendar.getInstance().get(Calendar.MILLISECOND));

		mHandler = new Handler();
		GraphObj mGb = new GraphObj();
		// Chart size in pixels, passed to the page as a widthxheight string. For example, a 480 by
		// 800 display with a 25-pixel status bar gives 470x748 on most models (800 - 50 - 2).
		int width = mDisplay.getWidth() - 10;
		int height = (mDisplay.getHeight() - (mStatusBarHeight*2));

		// Models whose name contains one of these strings lose 82 pixels of height instead of 2.
		if(Build.MODEL.indexOf("Kindle") >= 0){
			height = height - 82;
		}else if((Build.MODEL.indexOf("KFOT") >= 0) || (Build.MODEL.indexOf("KFTT") >= 0)){
			height = height - 82;
		}else{
			height = height - 2;
		}

		getResources().getConfiguration();

		mGb.setWidth(String.valueOf(width) + "x" + String.valueOf(height));

		// Filled before the page loads, so the graph object already holds title, data and labels
		// whenever the page reads them.
		getItemData(mGb);

		webview.setPadding(0, 0, 0, 0);
        webview.setInitialScale(100);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.getSettings().setJavaScriptEnabled(true); // JavaScriptの許可
        // Exposes mGb to the page as the object graph; on newer API levels the page can call only
        // its @JavascriptInterface getters.
        webview.addJavascriptInterface(mGb, "graph"); // JavaScriptのインターフェースを追加
        // Touches on the chart go through the flipper's listener, which moves the chart only for
        // long drags.
        webview.setOnTouchListener(flipperTouchListener);
        webview.setOnClickListener(webViewClickListener);
        // Releases below 3.0 get the asset URL with the query string; newer ones get the bare URL.
        if(!bolNewV){
        	webview.loadUrl("file:///android_asset/graph.html" + "?sss=" + mRandomstr); // レンダリング
        }else{
        	webview.loadUrl("file:///android_asset/graph.html");
		}
        webviewzoom = 0;
    }
    /***************************************************************
	 * 
	 * オプションメニュー 
	 * 
	 ***************************************************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		//----------------------------------------------------------------
		// メール
		//----------------------------------------------------------------
		menu.add(0, Menu.FIRST + 0, Menu.NONE, R.string.mail)
		.setIcon(android.R.drawable.ic_menu_send);

		// The single item above has id Menu.FIRST, which onMenuItemSelected checks.
		return true;
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);

		// Captures the whole window from the root view as a bitmap and passes it to outputPicture.
		if(item.getItemId() == Menu.FIRST + 0){
			View v = mViewNow.getRootView();
			v.setDrawingCacheEnabled(true);
			// The bitmap is copied before the drawing cache is disabled, since disabling the cache
			// can free the cached bitmap. No cache gives no bitmap.
			Bitmap cache = v.getDrawingCache();
			Bitmap bitmap = (cache != null) ? Bitmap.createBitmap(cache) : null;
			v.setDrawingCacheEnabled(false);

			if(bitmap != null){
				outputPicture(bitmap);
			}
		}

		return true;
	}
	/***************************************************************
	 * 
	 * 画面画像を保存してメール送信のインテントを開く 
	 * 
	 ***************************************************************/
	private void outputPicture(Bitmap bitmap) {
		try {
			// Creates the app folder and removes any earlier screenshot before writing a JPEG at
			// quality 50; because of the delete, the append-mode stream starts on an empty file.
			File f = new File(MainActivity.APPDIR);
			f.mkdirs();

			File f1 = new File(MainActivity.SCREENFILE);
			if(f1.exists()){
				f1.delete();
			}

			FileOutputStream fos = new FileOutputStream(MainActivity.SCREENFILE, true);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			fos.close();
		}catch(IOException e) {

			e.printStackTrace();
			// No mail without the picture.
			return;
		}

		// Reached only when the write finished without an IOException.
		execMail();
	}
	/***************************************************************
	 * 
	 * メール送信のインテントを開く 
	 * 
	 ***************************************************************/
	private void execMail() {
		// Offers the saved file as an image attachment to whichever app handles ACTION_SEND,
		// passing it as a file URI built from SCREENFILE.
		Intent myIntent = new Intent(Intent.ACTION_SEND);
		myIntent.setType("image/jpg");
		Uri uri = Uri.parse("file://" + MainActivity.SCREENFILE);
		myIntent.putExtra(Intent.EXTRA_STREAM, uri);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(myIntent);

    }

	/***************************************************************
	 * 
	 * 画面全体のタッチイベント 
	 * 
	 ***************************************************************/
    private View.OnTouchListener flipperTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Minimum travel in pixels for a swipe: settings 1 to 5 map to 10, 15, 25, 30 and 40,
			// and any other setting keeps 25.
			int SENSITIVITY = 25; // タッチ感度 	

			switch(FuncApp.mTouchsensitivity){
		    	case 1:
		    		SENSITIVITY = 10;
		    		break;
		    	case 2:
		    		SENSITIVITY = 15;
		    		break;
		    	case 3:
		    		SENSITIVITY = 25;
		    		break;
		    	case 4:
		    		SENSITIVITY = 30;
		    		break;
		    	case 5:
		    		SENSITIVITY = 40;
		    		break;
			}

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastTouchX = event.getX();
					lastTouchY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					float currentX = event.getX();
					float currentY = event.getY();

					// 0:クリック 1:上 2:下 3:右 4:左
					int switcher = 0;

					// 上
				    if (lastTouchY > currentY) {
				    	if(lastTouchY - currentY > SENSITIVITY){
				    		switcher = 1;
				    	}
				    }
				    // 下
				    if (lastTouchY < currentY) {
				    	if(currentY - lastTouchY > SENSITIVITY){
				    		switcher = 2;
				    	}
				    }
				    // 右
				    if (lastTouchX < currentX) {
				    	if(currentX - lastTouchX > SENSITIVITY){
					    	// A horizontal move replaces a vertical result only when it is the
					    	// larger one. With sensitivity 25, dx 40 and dy -30 give 3 (right),
					    	// while dx 30 and dy -40 stay 1 (up).
					    	if(switcher == 0 || (Math.abs(currentX - lastTouchX) > Math.abs(currentY - lastTouchY))){
					    		switcher = 3;
					    	}
				    	}
				    }
				    // 左
				    if (lastTouchX > currentX) {
				    	if(lastTouchX - currentX > SENSITIVITY){
					    	if(switcher == 0 || (Math.abs(currentX - lastTouchX) > Math.abs(currentY - lastTouchY))){
					    		switcher = 4;
					    	}
				    	}
				    }

				    // WebView上では大きく動かしたときだけ画面を切り替える
				    if(view instanceof WebView){
				    	// On the chart, a swipe counts only beyond five times the sensitivity, 125
				    	// pixels at the default 25; such swipes become 11 to 14, while smaller
				    	// ones stay 1 to 4 and are ignored below.
				    	if(switcher == 1 || switcher == 2){
							int topd = 5;
							if (Math.abs(lastTouchY - currentY) > (SENSITIVITY *topd)){
								switcher += 10;
							}
				    	}
				    	if(switcher == 3 || switcher == 4){
							int topd = 5;
							if (Math.abs(lastTouchX - currentX) > (SENSITIVITY*topd)){
								switcher += 10;
							}
				    	}
				    }

				    // Up moves a year forward and down a year back; left moves one period forward
				    // and right one period back. Horizontal moves on the flipper and chart codes
				    // 11 to 14 return true, while vertical moves on the flipper return false.
				    switch(switcher){
						case 0:
							Log.v("aaa", "click");
							// A tap on the chart runs the zoom step; the event still returns
							// false, so the WebView gets it too.
							if(view instanceof WebView){
						    	webViewClickListener.onClick(view);
							}
							break;
						case 1:
							// Small drags on the chart fall through to return false, so the
							// WebView handles them itself.
							if(view instanceof WebView){
							}else{
								Log.v("aaa", "up");
						    	mFlipper.setInAnimation(Kubun.inFromButtom);
								mFlipper.setOutAnimation(Kubun.outToUp);
								setData(NEXTCALNUM);
					            mFlipper.showNext();
							}
							break;
						case 2:
							if(view instanceof WebView){
							}else{
								Log.v("aaa", "down");
						    	mFlipper.setInAnimation(Kubun.inFromUp);
								mFlipper.setOutAnimation(Kubun.outToButtom);
								setData(PREVCALNUM);
					            mFlipper.showNext();
							}
							break;
						case 3:
							if(view instanceof WebView){
							}else{
								Log.v("aaa", "right");
						    	mFlipper.setInAnimation(Kubun.inFromLeft);
								mFlipper.setOutAnimation(Kubun.outToRight);
								setData(PREVCAL);
					            mFlipper.showPrevious();
					            return true;
							}
							break;
						case 4:
							if(view instanceof WebView){
							}else{							
								Log.v("aaa", "left");
						    	mFlipper.setInAnimation(Kubun.inFromRight);
								mFlipper.setOutAnimation(Kubun.outToLeft);
								setData(NEXTCAL);
					            mFlipper.showNext();
					            return true;
							}
							break;
						case 11:
							if(view instanceof WebView){
								Log.v("aaa", "up");
						    	mFlipper.setInAnimation(Kubun.inFromButtom);
								mFlipper.setOutAnimation(Kubun.outToUp);
								setData(NEXTCALNUM);
					            mFlipper.showNext();
					            return true;
							}
							break;
						case 12:
							if(view instanceof WebView){
								Log.v("aaa", "down");
						    	mFlipper.setInAnimation(Kubun.inFromUp);
								mFlipper.setOutAnimation(Kubun.outToButtom);
								setData(PREVCALNUM);
					            mFlipper.showNext();
					            return true;
							}
							break;
						case 13:
							if(view instanceof WebView){
								Log.v("aaa", "right");
						    	mFlipper.setInAnimation(Kubun.inFromLeft);
								mFlipper.setOutAnimation(Kubun.outToRight);
								setData(PREVCAL);
					            mFlipper.showPrevious();
					            return true;
							}
							break;
						case 14:
							if(view instanceof WebView){
								Log.v("aaa", "left");
						    	mFlipper.setInAnimation(Kubun.inFromRight);
								mFlipper.setOutAnimation(Kubun.outToLeft);
								setData(NEXTCAL);
					            mFlipper.showNext();
					            return true;
							}
							break;
				    }
			}

			// false leaves the event to the view's own handling, and every ACTION_DOWN ends here.
			return false;
		}
    };
    
	
    private View.OnClickListener changeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(GraphActivity.this, FuncApp.mIsVibrate);
			
			// Toggles between weight and body fat, then redraws in place without moving the date.
			switch(mNowGraph){
		    	case GRAPH_WEIGHT:
		    		mNowGraph = GRAPH_BODYFATPER;
		    		break;
		    	case GRAPH_BODYFATPER:
		    		mNowGraph = GRAPH_WEIGHT;
		    		break;
	    		default:
	        		break;
			}
			setData(INICAL);
		}
	};
    private View.OnClickListener changeMonthClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(GraphActivity.this, FuncApp.mIsVibrate);
			
			// Cycles the span from week to 1, 3, 6 and 12 months, then back to week. The redraw
			// keeps the date, so the week shows the seven days ending on the current day.
			switch(mNowGraphMonth){
		    	case GRAPH_MONTH0:
		    		mNowGraphMonth = GRAPH_MONTH1;
		    		break;
		    	case GRAPH_MONTH1:
		    		mNowGraphMonth = GRAPH_MONTH2;
		    		break;
		    	case GRAPH_MONTH2:
		    		mNowGraphMonth = GRAPH_MONTH3;
		    		break;
		    	case GRAPH_MONTH3:
		    		mNowGraphMonth = GRAPH_MONTH4;
		    		break;
		    	case GRAPH_MONTH4:
		    		mNowGraphMonth = GRAPH_MONTH0;
		    		break;
	    		default:
	        		break;
			}
			setData(INICAL);
		}
	};

    private View.OnClickListener webViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(GraphActivity.this, FuncApp.mIsVibrate);
			
			// After a redraw, taps 1 to 3 zoom out and taps 4 to 6 zoom in; then the counter wraps
			// to 0 and the cycle repeats.
			if(webviewzoom >= 0 && webviewzoom <= 2){
				webview.zoomOut();
			}else{
				webview.zoomIn();
			}

			webviewzoom++;
			if(webviewzoom > 5){
				webviewzoom = 0;
			}
			
		}
	};



    /**
     * クラス
     */
    class GraphObj{
        /**
         * Title, series data, axis labels and size, set before the page loads and returned
         * unchanged to it.
         */
        private String mGraphdata;
        private String mGraphlabel;
        private String mGraphWidth;
        private String mGraphTitle;

        GraphObj(){}

        GraphObj(String graphdata){
            setData(graphdata);
        }

        public void setData(String s){
        	mGraphdata = s;
        }
        @JavascriptInterface
        public String getData(){
        	return mGraphdata;
        }

        public void setLabel(String s){
            mGraphlabel = s;
        }
        @JavascriptInterface
        public String getLabel(){
            return mGraphlabel;
        }
        public void setWidth(String s){
            mGraphWidth = s;
        }
        @JavascriptInterface
        public String getWidth(){
            return mGraphWidth;
        }
        public void setTitle(String s){
            mGraphTitle = s;
        }
        @JavascriptInterface
        public String getTitle(){
            return mGraphTitle;
        }


        // JavaScriptからのコールのテスト
        public void setResult(final String s){
            mHandler.post(new Runnable() {
                @Override
                public void run(){
                }
            });
        }
    }

    static{
    	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    	//+++ OS Version
    	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    	float newver = 2.3f;
    	// Release strings of 3 or more characters are cut to 3: 5.1.1 becomes 5.1, which parses to
    	// 5.1. If the cut text fails checkNum, newver keeps its start value of 2.3. Shorter
    	// strings parse whole, so 9 gives 9.0, and a short non-numeric string gives 0.
    	String v = android.os.Build.VERSION.RELEASE;
    	//ソフトウェアバージョン(Android2.0.1)の場合2.0.1を取得
    	//Android2.0.10の場合も「2.0.10」を取得するため3桁に切り捨て
    	if(v.length() >= 3){ 
    		v = v.substring(0, 3);
    		if(UtilString.checkNum(v)){
    			newver = Float.valueOf(v).floatValue();
    		}
    	}else{
    		if(UtilString.checkNum(v)){
    			newver = Float.valueOf(v).floatValue();
    		}else{
    			newver = 0.0f;
    		}
    	}
    	
    	// A parsed value of 3.0 or higher sets bolNewV; 2.3 leaves it false.
    	if(newver >= 3.0f){
    		bolNewV = true;
    	}else{
    		bolNewV = false;
    	}
    }
}
