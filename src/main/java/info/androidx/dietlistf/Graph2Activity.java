/*
 * Shows a scrollable graph of one diet measure (weight, body fat percentage, a measure that needs
 * both, or summed calorie detail) over a span of one to sixty months ending at the displayed
 * month, and can mail a JPEG snapshot of the screen. onCreate reads the optional start date and
 * bar heights from the intent, wires the buttons and warns when records exist after today. Every
 * redraw goes through setData, which shifts the year or month and then calls getItemData.
 * getItemData queries DietDao for the span, walks backwards one day at a time to build a
 * gap-filled, newest-first list, and hands it to a fresh GraphView and the DivisionView scale.
 * Button listeners only change mIsFit, mNowGraph, mNowGraphMonth or the month, then call setData
 * again.
 */
package info.androidx.dietlistf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import info.androidx.dietlistf.db.Diet;
import info.androidx.dietlistf.db.DietDao;
import info.androidx.dietlistf.util.UtilEtc;
import info.androidx.dietlistf.util.UtilString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Holds the displayed year and month, the graph type and the span as instance fields, and every
 * redraw reads them, so change them before calling setData.
 */
public class Graph2Activity extends Activity  {

	/**
	 * Extras read in onCreate; each is optional, and a missing one leaves today's date or a height
	 * of 0.
	 */
	static public final String KEY_HIDUKE = "KEY_HIDUKE";//Stringで渡す
	static public final String KEY_STATUS = "KEY_STATUS";//int
	static public final String KEY_BTMBTN = "KEY_BTMBTN";//int

	/**
	 * Graph types, cycled in this order by changeClickListener; each one picks a label and a where
	 * clause in getItemData.
	 */
	static public final int GRAPH_WEIGHT = 1;
	static public final int GRAPH_BODYFATPER = 2;
	static public final int GRAPH_ABODYFAT = 3;
	static public final int GRAPH_CALORIE = 4;
	
	/**
	 * Span codes 1 to 8: code 1 walks at most 31 days, and codes 2 to 8 cover 3, 6, 12, 18, 24, 36
	 * and 60 months; the code plus 4 is the span button's image column.
	 */
	static public final int GRAPH_MONTH1 = 1;
	static public final int GRAPH_MONTH2 = 2;
	static public final int GRAPH_MONTH3 = 3;
	static public final int GRAPH_MONTH4 = 4;
	static public final int GRAPH_MONTH5 = 5;
	static public final int GRAPH_MONTH6 = 6;
	static public final int GRAPH_MONTH7 = 7;
	static public final int GRAPH_MONTH8 = 8;
	
	/**
	 * Step codes for setData: NEXTCALNUM and PREVCALNUM change the year, NEXTCAL and PREVCAL
	 * change the month with wrap-around; NOWCAL and INICAL match no branch, so they redraw the
	 * same month.
	 */
	private static final int NEXTCALNUM = 0;
	private static final int PREVCALNUM = 1;
	private static final int NEXTCAL = 2;
	private static final int NOWCAL = 3;
	private static final int PREVCAL = 4;

	public static final int INICAL = 9;

	
	/**
	 * Set once per process by the static block below, true when the platform release parses to 3.0
	 * or more.
	 */
	public static boolean bolNewV = false;
	static {
		// Only the first three characters are parsed, so "4.4.2" becomes 4.4 and sets the flag; a
		// non-numeric three-character prefix falls back to 2.3, and a shorter release such as "10"
		// is parsed whole.
		String strTmpV = Build.VERSION.RELEASE;
		float fVersion;
		if (strTmpV.length() >= 3) {
			strTmpV = strTmpV.substring(0,3);
			if (UtilString.checkNum(strTmpV)) {
				fVersion = Float.valueOf(strTmpV).floatValue();
			} else {
				fVersion = 2.3f;
			}
		} else {
			if (UtilString.checkNum(strTmpV)) {
				fVersion = Float.valueOf(strTmpV).floatValue();
			} else {
				fVersion = 0f;
			}
		}
		if (fVersion >= 3.0) {
			bolNewV = true;
		} else {
			bolNewV = false;
		}
	}

	/**
	 * Static scratch calendar shared by all instances and reused by the toCalendar calls;
	 * getItemData sometimes swaps in a fresh instance.
	 */
	private static Calendar mTmpcal = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.graph2);
        
        // Its width, minus the scale's width, sizes the graph in getItemData.
        mDisplay = getWindowManager().getDefaultDisplay();

        mDietDao = new DietDao(this);

        //日付を初期化
		mHiduke = "";
        // Today's date is the default; a KEY_HIDUKE extra replaces it below.
        year = Calendar.getInstance().get(Calendar.YEAR);
        month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		//高さを初期化
		mStatusBarHeight = 0;
		mBtmbtnHeight = 0;

		//渡された値を取得する
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	// get() returns null both for a missing key and for a null value, and either case
        	// leaves the default in place.
        	if(!(extras.get(KEY_HIDUKE) == null)) {
            	mHiduke = extras.getString(KEY_HIDUKE);
            	
				//日付を渡す
            	mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
				year = mTmpcal.get(Calendar.YEAR);
				month = mTmpcal.get(Calendar.MONTH) + 1;
				day = mTmpcal.get(Calendar.DAY_OF_MONTH);
			}
        	if(!(extras.get(KEY_STATUS) == null)) {
            	mStatusBarHeight = extras.getInt(KEY_STATUS);
        	}
        	if(!(extras.get(KEY_BTMBTN) == null)) {
            	mBtmbtnHeight = extras.getInt(KEY_BTMBTN);
        	}
        }

		mGraphmain = (LinearLayout)findViewById(R.id.graphmain);

		mTxtTitle = (TextView)findViewById(R.id.TxtTitle);
		mTxtSubTitle = (TextView)findViewById(R.id.TxtSubTitle);

		mBtnFit = (ImageView)findViewById(R.id.BtnFit);
		// Images come from the row of mBackgroundId chosen by FuncApp.mIntcolor_key, so that key
		// must be 0 to 6; columns 0 and 1 are the arrows, 2 and 3 are fit off and fit on, 4 is the
		// type switch, and 5 to 12 are spans 1 to 8.
		mBtnFit.setImageResource(mBackgroundId[FuncApp.mIntcolor_key][2]);
		mBtnFit.setOnClickListener(fitClickListener);

		mBtnPrevDay = (ImageView)findViewById(R.id.BtnPrevDay);
		mBtnPrevDay.setImageResource(mBackgroundId[FuncApp.mIntcolor_key][0]);
		mBtnPrevDay.setOnClickListener(moveClickListener);
		mBtnNextDay = (ImageView)findViewById(R.id.BtnNextDay);
		mBtnNextDay.setImageResource(mBackgroundId[FuncApp.mIntcolor_key][1]);
		mBtnNextDay.setOnClickListener(moveClickListener);

		// Today's date, kept apart from year, month and day, which move with navigation; used only
		// for the future-record query below.
		mTodaYear = Calendar.getInstance().get(Calendar.YEAR);
		mTodaMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
		mTodaDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		//グラフ種類切替ボタン
		mBtnChange = (Button)findViewById(R.id.BtnChange);
		mBtnChange.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][4]);
		mBtnChange.setOnClickListener(changeClickListener);

		//背景色を入れる
		RelativeLayout linearHeader = (RelativeLayout)findViewById(R.id.linearheader);
		LinearLayout linearFoot = (LinearLayout)findViewById(R.id.linearfoot);
		linearHeader.setBackgroundColor(Color.parseColor("#FFFFFF"));
		linearFoot.setBackgroundColor(Color.parseColor("#FFFFFF"));

		//一日先からのデータがある場合、文言を出す
		String strsuusi = "weight > 0 and hiduke > '" + UtilString.dateformat(mTodaYear, mTodaMonth, mTodaDay) + "'";
		// Descending order puts the furthest future date first, and that date is the one shown in
		// the toast.
		String strsosuusi = "hiduke DESC";
		List<Diet> list = mDietDao.listOne(strsuusi, strsosuusi);
		if(list.size() > 0) {
			Diet diet = list.get(0);
			Toast.makeText(getApplicationContext(),getText(R.string.mirai2).toString() + " " + diet.getHiduke(), Toast.LENGTH_SHORT).show();
		}

    }
    
    @Override
    public void onResume() {
        // The first draw happens here, not in onCreate, and each return to the foreground redraws
        // the same month from the database.
        super.onResume();

		//データを取得し、描画する
		setData(INICAL);
    }

	/**
	 * Builds the title, the query range and the gap-filled day list for mNowGraph and
	 * mNowGraphMonth, then replaces the graph view and updates the scale, the average and the
	 * scroll position.
	 */
	private void getItemData() {
		String strGraphmonth = "";

		//グラフのフィールド
		String strField = "";
		// This label is later prefixed to the average in the subtitle.
		switch(mNowGraph) {
			case GRAPH_WEIGHT:
				strField = getText(R.string.weight).toString();
				break;
			case GRAPH_BODYFATPER:
				strField = getText(R.string.bodyfatper).toString();
				break;
			case GRAPH_ABODYFAT:
				strField = getText(R.string.tabodyfat).toString();
				break;
			case GRAPH_CALORIE:
				strField = getText(R.string.calorie).toString();
				break;
		}

		//地域を取得する
		Locale locale = getResources().getConfiguration().locale;
		String country = locale.getCountry();

		// The range always ends on the last day of the displayed month; getActualMaximum gives 29
		// for February in a leap year.
		String keepfromdate = UtilString.dateformat(this.year, this.month, 1);

		mTmpcal = UtilString.toCalendar(this.year, this.month, 1, mTmpcal);
		int nowMaxDay = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		String keeptodate = UtilString.dateformat(this.year, this.month, nowMaxDay);
		SimpleDateFormat sdf;

		// A span of n months starts on day 1 of month - (n-1), or wraps to month + (13-n) of the
		// year before when that is below 1.
		switch (mNowGraphMonth) {
			// Code 1 starts at the previous month, because the walk can reach back into it; month
			// 1 gives month 12 of the year before. The title is the displayed month, in Japanese
			// format for JP and in English otherwise.
			case GRAPH_MONTH1:
				keepfromdate = UtilString.dateformat(this.year, this.month, 1);
				mTmpcal = UtilString.toCalendar(this.year, this.month, 1, mTmpcal);
				if (country.equals("JP")) {
					sdf = new SimpleDateFormat("yyyy年MM月", Locale.JAPAN);
				} else {
					sdf = new SimpleDateFormat("MMMMM yyyy", Locale.US);
				}
				int yearction = 0;
				if((this.month-1) < 1) {
					yearction = 1;
				}
				int monthction = 1;
				int strActMonth = this.month;
				int strActYear = this.year;
				if(yearction == 1) {
					strActMonth = strActMonth + 11;
					strActYear = strActYear - 1;
				} else {
					strActMonth = strActMonth - monthction;
				}

				keepfromdate = UtilString.dateformat(strActYear, strActMonth, 1);
				strGraphmonth = sdf.format(mTmpcal.getTime());
				break;
			// Month 5 gives 3 to 5, titled "3 - 5"; month 2 wraps to month 12 of the year before,
			// titled "12 - 2".
			case GRAPH_MONTH2:
				yearction = 0;
				if((this.month-2) < 1) {
					yearction = 1;
				}
				monthction = 2;
				strActYear = this.year;
				strActMonth = this.month;
				if(yearction == 1) {
					strActMonth = strActMonth + 10;
					strActYear = strActYear - 1;
				} else {
					strActMonth = strActMonth - monthction;
				}
				keepfromdate = UtilString.dateformat(strActYear, strActMonth, 1);
				strGraphmonth = strActMonth + " - " + this.month;
				break;
			// Month 8 gives 3 to 8; month 3 wraps to month 10 of the year before.
			case GRAPH_MONTH3:
				yearction = 0;
				if((this.month-5) < 1) {
					yearction = 1;
				}
				monthction = 5;
				strActYear = this.year;
				strActMonth = this.month;
				if(yearction == 1) {
					strActMonth = strActMonth + 7;
					strActYear = strActYear - 1;
				} else {
					strActMonth = strActMonth - monthction;
				}
				keepfromdate = UtilString.dateformat(strActYear, strActMonth, 1);
				strGraphmonth = strActMonth + " - " + this.month;
				break;
			// Month 12 gives 1 to 12 of the same year; month 4 wraps to month 5 of the year
			// before, titled "5 - 4".
			case GRAPH_MONTH4:
				yearction = 0;
				if((this.month-11) < 1) {
					yearction = 1;
				}
				monthction = 11;
				strActYear = this.year;
				strActMonth = this.month;
				if(yearction == 1) {
					strActMonth = strActMonth + 1;
					strActYear = strActYear - 1;
				} else {
					strActMonth = strActMonth - monthction;
				}
				keepfromdate = UtilString.dateformat(strActYear, strActMonth, 1);
				strGraphmonth = strActMonth + " - " + this.month;
				break;
			// From here on the start year is first lowered by 1, 1, 2 or 4 years, then shifted
			// back 5 or 11 months. In year Y, month 8, this case gives Y-1 month 3 to Y month 8,
			// which is 18 months.
			case GRAPH_MONTH5:
				strActYear = this.year - 1;
				yearction = 0;
				if((this.month-5) < 1) {
					yearction = 1;
				}
				monthction = 5;
				strActMonth = this.month;

				//12か月をまたぐ場合
				if(yearction == 1) {
					strActMonth = strActMonth + 7;
					strActYear = strActYear - 1;
				} else {
					strActMonth = strActMonth - monthction;
				}

				keepfromdate = UtilString.dateformat(strActYear, strActMonth, 1);

				//表示値作成
				if (strActYear == this.year) {
					strGraphmonth = strActMonth + " - " + this.month;
				} else {
					strGraphmonth = strActYear + "/" + strActMonth + " - " + this.year + "/" + this.month;
				}
				break;
			// Year Y month 4 starts at month 5 of Y-2, which is 24 months, titled with both years
			// as "Y-2/5 - Y/4".
			case GRAPH_MONTH6:
				strActYear = this.year - 1;
				yearction = 0;
				if((this.month-11) < 1) {
					yearction = 1;
				}
				monthction = 11;
				strActMonth = this.month;
				if(yearction == 1) {
					strActMonth = strActMonth + 1;
					strActYear = strActYear - 1;
				} else {
					strActMonth = strActMonth - monthction;
				}

				keepfromdate = UtilString.dateformat(strActYear, strActMonth, 1);

				//表示値作成
				if (strActYear == this.year) {
					strGraphmonth = strActMonth + " - " + this.month;
				} else {
					strGraphmonth = strActYear + "/" + strActMonth + " - " + this.year + "/" + this.month;
				}
				break;
			// Year Y month 12 starts at month 1 of Y-2, which is 36 months.
			case GRAPH_MONTH7:
				strActYear = this.year - 2;
				yearction = 0;
				if((this.month-11) < 1) {
					yearction = 1;
				}
				monthction = 11;
				strActMonth = this.month;
				if(yearction == 1) {
					strActMonth = strActMonth + 1;
					strActYear = strActYear - 1;
				} else {
					strActMonth = strActMonth - monthction;
				}

				keepfromdate = UtilString.dateformat(strActYear, strActMonth, 1);

				//表示値作成
				if (strActYear == this.year) {
					strGraphmonth = strActMonth + " - " + this.month;
				} else {
					strGraphmonth = strActYear + "/" + strActMonth + " - " + this.year + "/" + this.month;
				}
				break;
			// Year Y month 12 starts at month 1 of Y-4, which is 60 months.
			case GRAPH_MONTH8:
				strActYear = this.year - 4;
				yearction = 0;
				if((this.month-11) < 1) {
					yearction = 1;
				}
				monthction = 11;
				strActMonth = this.month;
				if(yearction == 1) {
					strActMonth = strActMonth + 1;
					strActYear = strActYear - 1;
				} else {
					strActMonth = strActMonth - monthction;
				}

				keepfromdate = UtilString.dateformat(strActYear, strActMonth, 1);

				//表示値作成
				if (strActYear == this.year) {
					strGraphmonth = strActMonth + " - " + this.month;
				} else {
					strGraphmonth = strActYear + "/" + strActMonth + " - " + this.year + "/" + this.month;
				}
				break;
		}

		//年月を表示する
		mTxtTitle.setText(strGraphmonth);

		//データベースから取得する
		String mWhere;
		// Each clause keeps only rows with a positive value for the plotted field; the two
		// placeholders are filled in order from mSelectionArgs, and both bounds are inclusive.
		if (mNowGraph == GRAPH_WEIGHT) {
			mWhere = "(hiduke >= ? and hiduke <= ?) and weight > 0";
		} else if (mNowGraph == GRAPH_BODYFATPER) {
			mWhere = "(hiduke >= ? and hiduke <= ?) and bodyfatper > 0";
		} else if (mNowGraph == GRAPH_ABODYFAT) {
			mWhere = "(hiduke >= ? and hiduke <= ?) and weight > 0 and bodyfatper > 0";
		} else if (mNowGraph == GRAPH_CALORIE) {
			//buydetailのcalorieの合計値
			mWhere = "(hiduke >= ? and hiduke <= ?) AND buydetail.calorie > 0";
		} else {
			mWhere = "(hiduke >= ? and hiduke <= ?)";
		}
		String[] mSelectionArgs = new String[]{keepfromdate,keeptodate};

		List<Diet> list;
		// Both orderings sort by hiduke first, so the last element is the newest record in the
		// range.
		if (mNowGraph == GRAPH_CALORIE) {
			//buydetailのcalorieの合計値
			list = mDietDao.listDetailSum(mWhere, mSelectionArgs, "hiduke,buy._id");
		} else {
			//選択された体重、または体脂肪率
			list = mDietDao.list(mWhere, mSelectionArgs, "hiduke,_id");
		}

		List<Diet> keisanlist = new ArrayList<Diet>();
		boolean isKoumoku = true;
		Calendar osiCal;
		// The walk starts at the newest record's date when it falls in the displayed month;
		// otherwise it starts at the month's last day, with isKoumoku false because no record has
		// been met yet.
		if(list.size() > 0) {
			osiCal = Calendar.getInstance();
			Diet oyadiet = list.get(list.size()-1);
			osiCal.set(oyadiet.getFromy(), oyadiet.getFromm()-1, oyadiet.getFromd());
			if ((osiCal.get(Calendar.MONTH) + 1) != this.month || osiCal.get(Calendar.YEAR) != this.year) {
				osiCal = UtilString.toCalendar(keeptodate, mTmpcal = Calendar.getInstance());
				isKoumoku = false;
			}
		} else {
			osiCal = UtilString.toCalendar(keeptodate, mTmpcal = Calendar.getInstance());
			isKoumoku = false;
		}
		// Day of month where the walk starts; only the one-month stop rule uses it.
		int suujiDate = osiCal.get(Calendar.DATE);

		// The seed for gap filling is the newest record, or zeros when the walk starts at month
		// end, so days after the newest record stay 0 until a record is met.
		Diet oyadiet = null;
		if(isKoumoku) {
			oyadiet = list.get(list.size()-1);
		} else {
			oyadiet = new Diet();
			oyadiet.setWeight(0f);
			oyadiet.setBodyfatper(0f);
		}
		float minnaKoumoku = oyadiet.getWeight();
		float noKoumoku = oyadiet.getBodyfatper();
		
		//上記の変数を使用
		int nowHiduke;
		int nowMonth;
		int nowYear;
		int limit;
		boolean bolBreak;
		String strHiduke;
		boolean bolFind;
		Diet diet;
		
		// A hard cap on days walked, applied on top of the month-distance stop rule; the default
		// of 365 serves spans 1 to 4.
		switch (mNowGraphMonth) {
			case GRAPH_MONTH5:
				limit = 30*18;//最大540
				break;
			case GRAPH_MONTH6:
				limit = 30*24;//最大720
				break;
			case GRAPH_MONTH7:
				limit = 30*36;//最大1080
				break;
			case GRAPH_MONTH8:
				limit = 30*60;//最大1800
				break;
			default:
				limit = 365;
				break;
		}

		// Each pass handles one day and then steps osiCal back, so keisanlist ends up newest
		// first.
		for(int i=0;i < limit;i++){
			nowYear = osiCal.get(Calendar.YEAR);
			nowMonth = osiCal.get(Calendar.MONTH) + 1;
			nowHiduke = osiCal.get(Calendar.DATE);

			bolBreak = false;
			// The month distance counts whole years too. For example, displayed month 3 and
			// current month 12 of the year before give 15 - 12 = 3, which stops the three-month
			// range.
			int intTargetMonth = this.month + (this.year - nowYear) * 12;

			switch (mNowGraphMonth) {
				// Starting at month end, the walk stops on leaving the displayed month. Starting
				// on the 20th of month 5, it covers 20 down to 1, then April 30 down to 21, and
				// stops at April 20.
				case GRAPH_MONTH1:
					if (nowMaxDay == suujiDate) {
						if(this.month != nowMonth) {
							bolBreak = true;
						}
					} else {
						if(nowHiduke <= suujiDate && this.month != nowMonth) {
							bolBreak = true;
						}
					}
					// Whatever the dates, at most 31 days (i from 0 to 30) are kept.
					if (i > 30) {
						bolBreak = true;
					}
					break;
				case GRAPH_MONTH2:
					// Month distances 0, 1 and 2 are kept, which is three calendar months; the
					// longer spans below follow the same rule.
					if (intTargetMonth - nowMonth >= 3) {
						bolBreak = true;
					}
					break;
				case GRAPH_MONTH3:
					if (intTargetMonth - nowMonth >= 6) {
						bolBreak = true;
					}
					break;
				case GRAPH_MONTH4:
					if (intTargetMonth - nowMonth >= 12) {
						bolBreak = true;
					}
					break;
				case GRAPH_MONTH5:
					if (intTargetMonth - nowMonth >= 18) {
						bolBreak = true;
					}
					break;
				case GRAPH_MONTH6:
					if (intTargetMonth - nowMonth >= 24) {
						bolBreak = true;
					}
					break;
				case GRAPH_MONTH7:
					if (intTargetMonth - nowMonth >= 36) {
						bolBreak = true;
					}
					break;
				case GRAPH_MONTH8:
					if (intTargetMonth - nowMonth >= 60) {
						bolBreak = true;
					}
					break;
			}

			// The stopping day itself is not added.
			if (bolBreak) {
				break;
				//それ以外は全て表示
			} else {
				strHiduke = UtilString.dateformat(nowYear, nowMonth, nowHiduke);

				bolFind= false;
				// A linear scan per day; when records share a date, the first in query order is
				// used.
				for (Diet temp : list) {
					if(temp.getHiduke().equals(strHiduke)) {
						diet = temp;
						keisanlist.add(diet);
						// Once any record has been found, isKoumoku stays true and later gaps copy
						// oyadiet.
						isKoumoku = true;
						oyadiet = diet;
						bolFind = true;
						break;
					}
				}
				//見つからなかった場合
				if (!bolFind) {
					// A gap day copies weight and body fat from the last record found, which lies
					// later in time because the walk goes backwards: with records on the 10th and
					// the 7th, the 9th and 8th copy the 10th.
					diet = new Diet();
					diet.setHiduke(strHiduke);
					if (isKoumoku) {
						diet.setWeight(oyadiet.getWeight());
						diet.setBodyfatper(oyadiet.getBodyfatper());
					} else {
						diet.setWeight(minnaKoumoku);
						diet.setBodyfatper(noKoumoku);
					}
					keisanlist.add(diet);
				}
			}
			
			//一日前に戻す
			osiCal.add(Calendar.DATE, -1 );

		}

		// Its layout width is subtracted from the display width when sizing the graph.
		DivisionView mDivisionView = (DivisionView) findViewById(R.id.div_view);

		//横スクロール処理
		mRightHorizontalScrollView = (RightHorizontalScrollView)findViewById(R.id.rightHorizontalScrollView);

		//グラフ作成
		GraphView mGraphView = new GraphView(this, keisanlist, mDisplay.getWidth()-mDivisionView.getLayoutParams().width, mIsFit, mNowGraphMonth, mNowGraph, mBtnChange);

		// The scale's range comes from the max and min of the GraphView just built, so that graph
		// must exist first; invalidate redraws the scale.
		mDivisionView.setNowGraph(mNowGraph);
		mDivisionView.setRange(mGraphView.getMaxWeight(), mGraphView.getMinWeight());
		mDivisionView.invalidate();

		LinearLayout graphView = (LinearLayout)findViewById(R.id.graph_view);
		// Drops the previous graph so that redraws replace it instead of stacking.
		graphView.removeAllViews();
		graphView.addView(mGraphView);

		//平均値を出す
		DecimalFormat df = new DecimalFormat("#,###.##");
		// The pattern groups thousands and keeps at most two decimals, so 1234.567 shows as
		// 1,234.57 and 65.0 as 65.
		String strHeikin = df.format(mGraphView.getHeikin());
		mTxtSubTitle.setText(strField + " " + getText(R.string.heikin) + ":" + strHeikin);

		//右端までスクロールする
		mRightHorizontalScrollView.post(new Runnable(){
	// RightHorizontalScrollViewのメソッドを呼び出す。
			public void run(){
				// Posted to the UI queue so that it runs after the new graph has been added;
				// scrolling to the right end shows the newest day.
				mRightHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
			}
		}
		);

	}

	/**
	 * idata is one of the step codes; after moving the date it redraws and sets the span button's
	 * image.
	 */
	public void setData(int idata) {

		webviewzoom = 0;

		mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
		// Year steps keep the month as it is.
		if (idata == NEXTCALNUM) {
			this.year++;
		}
		if (idata == PREVCALNUM) {
			this.year--;
		}
		// Month steps wrap around: NEXTCAL on month 12 gives month 1 of the next year, and PREVCAL
		// on month 1 gives month 12 of the year before.
		if (idata == NEXTCAL) {
			this.month++;
			if (this.month >= 13) {
				this.month = 1;
				this.year++;
			}
		}
		if (idata == PREVCAL) {
			this.month--;
			if (this.month <= 0) {
				this.month = 12;
				this.year--;
			}
		}
		// Reads the year and month just updated, so it must come after the steps above.
		getItemData();

		//現在の移動ボタンをはっきりさせる
		mBtnChangeMonth = (Button)findViewById(R.id.BtnChangeMonth);
		// The listener is attached again on each call; the image column is the span code plus 4.
		mBtnChangeMonth.setOnClickListener(changeMonthClickListener);
		switch(mNowGraphMonth) {
			case GRAPH_MONTH1:
				mBtnChangeMonth.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][5]);
				break;
			case GRAPH_MONTH2:
				mBtnChangeMonth.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][6]);
				break;
			case GRAPH_MONTH3:
				mBtnChangeMonth.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][7]);
				break;
			case GRAPH_MONTH4:
				mBtnChangeMonth.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][8]);
				break;
			case GRAPH_MONTH5:
				mBtnChangeMonth.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][9]);
				break;
			case GRAPH_MONTH6:
				mBtnChangeMonth.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][10]);
				break;
			case GRAPH_MONTH7:
				mBtnChangeMonth.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][11]);
				break;
			case GRAPH_MONTH8:
				mBtnChangeMonth.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][12]);
				break;
		}

	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item id 1 is the id that onMenuItemSelected matches.
        menu.add(0, 1, 0, R.string.mail).setIcon(android.R.drawable.ic_menu_send);
        return true;
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        super.onMenuItemSelected(featureId, item);
        switch (item.getItemId()) {
        // Captures mGraphmain as a bitmap and hands it to outputPicture.
        case 1:

			//画面を画像として取り込む
			mGraphmain.setDrawingCacheEnabled(true);
			// The cache is copied before caching is turned off, because turning it off drops the
			// cached bitmap.
			Bitmap bmp = Bitmap.createBitmap(mGraphmain.getDrawingCache());
			mGraphmain.setDrawingCacheEnabled(false);

			if (bmp != null) {
				outputPicture(bmp);
			}
			break;
        }
        // Returns true for every item, marking it as handled.
        return true;
    }

  /**
   * Writes the bitmap to MainActivity.SCREENFILE, then opens the send chooser.
   */
  private void outputPicture(Bitmap bitmap){
  	//画像をファイルに保存
  	try{
  		File dir = new File(MainActivity.APPDIR);
  		// Creates the directory and any missing parents before the file is opened.
  		dir.mkdirs(); 
  		
  		// The old file is removed first, so the append-mode stream below starts an empty file
  		// instead of adding to old bytes.
  		File delfile = new File(MainActivity.SCREENFILE);   
  		if(delfile.exists()){
  	        delfile.delete();
  		}

  		FileOutputStream fOut = new FileOutputStream(MainActivity.SCREENFILE, true); 

    		// 画像をファイルに吐き出す。フォーマットはJPEG
        try {
            // JPEG at quality 50; the finally block closes the stream even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
        } finally {
            fOut.close();
        }
    	}catch(IOException e){
			// The exception is only printed; execMail runs after the try, whether or not the write
			// succeeded.
			e.printStackTrace();
    	}

		//メール作成
		execMail();

  }

  private void execMail() {
      Intent actionIntent = new Intent(Intent.ACTION_SEND); 
      actionIntent.setType("image/jpg");
      Uri uri = Uri.parse("file://" + MainActivity.SCREENFILE);
      actionIntent.putExtra(Intent.EXTRA_STREAM, uri);
      actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(actionIntent);
  }

	//DB操作
	private DietDao mDietDao;

	private DateFormat dfyyyymmdd = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * The displayed date, with a 1-based month; setData moves year and month, and getItemData
	 * builds every range from them.
	 */
	private int day;
	private int month;
	private int year;
	/**
	 * Raw date string from KEY_HIDUKE, or empty when none was passed; setData parses it again on
	 * each call.
	 */
	private String mHiduke;
	/**
	 * The screen opens on weight over the one-month span; the listeners cycle both values.
	 */
	private int mNowGraph = GRAPH_WEIGHT;
	private int mNowGraphMonth = GRAPH_MONTH1;
	
	/**
	 * Heights read from the intent extras, 0 when absent.
	 */
	private int mStatusBarHeight;
	private int mBtmbtnHeight;

	/**
	 * 画像ボタンの配列 
	 */
	public static final Integer[][] mBackgroundId = {
		{R.drawable.zzgraph_left1, R.drawable.zzgraph_right1, R.drawable.zzexpand1, R.drawable.zzshrink1, R.drawable.zzswitch1, R.drawable.zzgraph1_1, R.drawable.zzgraph3_1, R.drawable.zzgraph6_1, R.drawable.zzgraph12_1, R.drawable.zzgraph18_1, R.drawable.zzgraph24_1, R.drawable.zzgraph36_1, R.drawable.zzgraph60_1},
		{R.drawable.zzgraph_left2, R.drawable.zzgraph_right2, R.drawable.zzexpand2, R.drawable.zzshrink2, R.drawable.zzswitch2, R.drawable.zzgraph1_2, R.drawable.zzgraph3_2, R.drawable.zzgraph6_2, R.drawable.zzgraph12_2, R.drawable.zzgraph18_2, R.drawable.zzgraph24_2, R.drawable.zzgraph36_2, R.drawable.zzgraph60_2},
		{R.drawable.zzgraph_left3, R.drawable.zzgraph_right3, R.drawable.zzexpand3, R.drawable.zzshrink3, R.drawable.zzswitch3, R.drawable.zzgraph1_3, R.drawable.zzgraph3_3, R.drawable.zzgraph6_3, R.drawable.zzgraph12_3, R.drawable.zzgraph18_3, R.drawable.zzgraph24_3, R.drawable.zzgraph36_3, R.drawable.zzgraph60_3},
		{R.drawable.zzgraph_left4, R.drawable.zzgraph_right4, R.drawable.zzexpand4, R.drawable.zzshrink4, R.drawable.zzswitch4, R.drawable.zzgraph1_4, R.drawable.zzgraph3_4, R.drawable.zzgraph6_4, R.drawable.zzgraph12_4, R.drawable.zzgraph18_4, R.drawable.zzgraph24_4, R.drawable.zzgraph36_4, R.drawable.zzgraph60_4},
		{R.drawable.zzgraph_left5, R.drawable.zzgraph_right5, R.drawable.zzexpand5, R.drawable.zzshrink5, R.drawable.zzswitch5, R.drawable.zzgraph1_5, R.drawable.zzgraph3_5, R.drawable.zzgraph6_5, R.drawable.zzgraph12_5, R.drawable.zzgraph18_5, R.drawable.zzgraph24_5, R.drawable.zzgraph36_5, R.drawable.zzgraph60_5},
		{R.drawable.zzgraph_left6, R.drawable.zzgraph_right6, R.drawable.zzexpand6, R.drawable.zzshrink6, R.drawable.zzswitch6, R.drawable.zzgraph1_6, R.drawable.zzgraph3_6, R.drawable.zzgraph6_6, R.drawable.zzgraph12_6, R.drawable.zzgraph18_6, R.drawable.zzgraph24_6, R.drawable.zzgraph36_6, R.drawable.zzgraph60_6},
		{R.drawable.zzgraph_left7, R.drawable.zzgraph_right7, R.drawable.zzexpand7, R.drawable.zzshrink7, R.drawable.zzswitch7, R.drawable.zzgraph1_7, R.drawable.zzgraph3_7, R.drawable.zzgraph6_7, R.drawable.zzgraph12_7, R.drawable.zzgraph18_7, R.drawable.zzgraph24_7, R.drawable.zzgraph36_7, R.drawable.zzgraph60_7}
	};

	private TextView mTxtTitle;
	private TextView mTxtSubTitle;

	private ImageView mBtnFit;
	private Button mBtnChangeMonth;

    private float lastTouchX;
    private float lastTouchY;
    private int webviewzoom = 0;

    private ViewFlipperExt mFlipper;
	private Display mDisplay;
    
    //横スクロール用
  	private RightHorizontalScrollView mRightHorizontalScrollView;
  	private Button mBtnChange;
	private ImageView mBtnPrevDay;
	private ImageView mBtnNextDay;
	/**
	 * Passed to GraphView on each redraw; the fit button toggles it.
	 */
	private boolean mIsFit = false;

	// ハンドラ
	private Handler mHandler;
	
	//本日の年月日を保持する
	private int mTodaYear;
	/**
	 * Together with mTodaYear and mTodaDay, set once in onCreate and not moved by navigation.
	 */
	private int mTodaMonth;
	private int mTodaDay;

  	/**
  	 * The view captured as the mailed snapshot.
  	 */
  	private LinearLayout mGraphmain;
  	  
	/** 
	 * Fit表示ボタンが押されたときに呼び出されます。 
	 */  
	private View.OnClickListener fitClickListener = new View.OnClickListener() {  
        // Vibrates, toggles fit, swaps the icon between columns 2 and 3, then redraws the same
        // month.
        public void onClick(View v) {
			//振動処理の実行
			UtilEtc.exeVibrator(Graph2Activity.this, FuncApp.mIsVibrate);

			mIsFit = !mIsFit;
			if (mIsFit) {
				mBtnFit.setImageResource(mBackgroundId[FuncApp.mIntcolor_key][3]);
			} else {
				mBtnFit.setImageResource(mBackgroundId[FuncApp.mIntcolor_key][2]);
			}
			setData(INICAL);
        }  

	};
  
	/** 
	 * 日付移動ボタンが押されたときに呼び出されます。 
	 */  
	private View.OnClickListener moveClickListener = new View.OnClickListener() {  
        // Despite the button names, these step by a month through PREVCAL and NEXTCAL.
        public void onClick(View v) {
			//振動処理の実行
			UtilEtc.exeVibrator(Graph2Activity.this, FuncApp.mIsVibrate);
			
			if (v == mBtnPrevDay){
				setData(PREVCAL);
			}else if (v == mBtnNextDay){
				setData(NEXTCAL);
			}
			
        }  

	};
  
  
	/** 
	 * モード切替えボタンが押されたときに呼び出されます。 
	 */  
	private View.OnClickListener changeClickListener = new View.OnClickListener() {  
        public void onClick(View v) {
			//振動処理の実行
			UtilEtc.exeVibrator(Graph2Activity.this, FuncApp.mIsVibrate);
			
			// Cycles weight, body fat, both, calorie and back to weight; a value outside these
			// cases stays unchanged.
			switch(mNowGraph) {
				case GRAPH_WEIGHT:
					mNowGraph = GRAPH_BODYFATPER;
					break;
				case GRAPH_BODYFATPER:
					mNowGraph = GRAPH_ABODYFAT;
					break;
				case GRAPH_ABODYFAT:
					mNowGraph = GRAPH_CALORIE;
					break;
				case GRAPH_CALORIE:
					mNowGraph = GRAPH_WEIGHT;
					break;
			}
			setData(INICAL);
        }  

	};

	/** 
	 * 過去月数表示変更ボタンが押されたときに呼び出されます。 
	 */  
	private View.OnClickListener changeMonthClickListener = new View.OnClickListener() {  
        public void onClick(View v) {
			//振動処理の実行
			UtilEtc.exeVibrator(Graph2Activity.this, FuncApp.mIsVibrate);

			// Cycles the spans 1, 3, 6, 12, 18, 24, 36 and 60 months, then back to 1.
			switch(mNowGraphMonth) {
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
					mNowGraphMonth = GRAPH_MONTH5;
					break;
				case GRAPH_MONTH5:
					mNowGraphMonth = GRAPH_MONTH6;
					break;
				case GRAPH_MONTH6:
					mNowGraphMonth = GRAPH_MONTH7;
					break;
				case GRAPH_MONTH7:
					mNowGraphMonth = GRAPH_MONTH8;
					break;
				case GRAPH_MONTH8:
					mNowGraphMonth = GRAPH_MONTH1;
					break;
			}
			
			// INICAL keeps the displayed month, so only the new span takes effect.
			setData(INICAL);
        }  

	};
}
