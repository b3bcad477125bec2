/*
 * Shows one day's diet record (a Diet) with its detail rows (DietDetail) and lets the user edit,
 * copy, move or delete that day. onCreate loads the Diet named by the row id in the launch extras,
 * or saves a blank one when there are no extras, then setList fills the buttons, totals, reference
 * values and list from mDiet. mDiet is the shared state that every listener reads and replaces:
 * the previous and next buttons swap it for the adjacent date, and the edit dialog and the copy or
 * move dialogs save it back through DietDao. Detail rows are edited in DietDetailActivity, started
 * for a result, and setList runs again when that activity returns RESULT_OK. Number entry in the
 * edit dialog goes through DialogCalc, whose result returns through execCalc with the NUM_ code
 * passed when it was opened.
 */
package info.androidx.dietlistf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import info.androidx.dietlistf.db.Diet;
import info.androidx.dietlistf.db.DietDao;
import info.androidx.dietlistf.db.DietDetail;
import info.androidx.dietlistf.db.DietDetailDao;
import info.androidx.dietlistf.util.RecodeDateTime;
import info.androidx.dietlistf.util.UtilEtc;
import info.androidx.dietlistf.util.UtilFile;
import info.androidx.dietlistf.util.UtilString;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 毎日の記録（diet, dietdetail)
 */
public class DietActivity extends Activity implements DialogCalcImple
{
	public static final  String KEY_HIDUKE  = "KEY_HIDUKE";

  private static Display              mDisplay;

    /**
     * Request code used both for adding and for editing a detail; onActivityResult refreshes only
     * for this code.
     */
    public static final int REQUEST_EDIT = 0;

	 /**
	  * Extra key used in two directions: arriving here it holds a long Diet row id to load, and
	  * going to DietDetailActivity it holds a whole DietDetail object.
	  */
	 public static final String KEY_ROWID  = "KEY_ROWID";

    /**
     * Codes passed to DialogCalc; execCalc compares the num it receives against them to decide
     * which dialog button gets the entered value.
     */
    public static final  int NUM_SUMPRICE = 0;
    public static final  int NUM_WEIGHT = 1;

    public static final  int NUM_BODYFATPER = 2;

    public static final  int NUM_WEIGHT2 = 3;
    public static final  int NUM_BODYFATPER2 = 4;

	/**
	 * Theme table indexed first by FuncApp.mIntcolor_key and then by column: 0 is the new-detail
	 * button background and 1 is the diet summary button background. With seven rows,
	 * mIntcolor_key has to be 0 to 6 or the lookup throws ArrayIndexOutOfBoundsException.
	 */
	public static final Integer[][]              mBackgroundId = {
    {R.drawable.zzadd1, R.drawable.zzbutton_haikei1},
    {R.drawable.zzadd2, R.drawable.zzbutton_haikei2},
    {R.drawable.zzadd3, R.drawable.zzbutton_haikei3},
    {R.drawable.zzadd4, R.drawable.zzbutton_haikei4},
    {R.drawable.zzadd5, R.drawable.zzbutton_haikei5},
    {R.drawable.zzadd6, R.drawable.zzbutton_haikei6},
    {R.drawable.zzadd7, R.drawable.zzbutton_haikei7}
	};
    /**
     * df keeps up to two decimals and df2 none, both with grouping, so 1234.567 shows as
     * "1,234.57" and "1,235" in a locale with comma grouping and point decimals.
     */
    private DecimalFormat               df  = new DecimalFormat("##,###.##");
    private DecimalFormat               df2 = new DecimalFormat("##,###");
    /**
     * Holds whichever dialog was opened last, the edit dialog or the date dialog; the OK, cancel,
     * copy and move listeners all dismiss through this one field.
     */
    private Dialog                      mDialog;
    private DietDao                  mDietDao;
    private DietDetailDao           mDietDetailDao;
	private Bitmap                      mBitmap;
	/**
	 * Scratch calendar that UtilString.toCalendar fills each time a date title is built, so no new
	 * Calendar is needed for each title.
	 */
	private Calendar          mTmpcal = Calendar.getInstance();

private BitmapFactory.Options                 mOpts   = new BitmapFactory.Options();
	
	/**
	 * 変数定義
	 */					
    private TextView mTextviewContent      ;
	private Button mBtnDiet;
	private Button mBtnWeight;
	private Button mBtnBodyfatper;
	private int	mTodaYear;			// システム今日の年
	private int	mTodaMonth;		// システム今日の月
	private int mTodaDay;			// システム今日の日
	private int	year;				// 表示中の年
	private int	month;				// 　〃　月
	private int	day;	
	
  private DatePicker                  mDatePicker;

    private SharedPreferences           sharedPreferences;

	/**
	 * 変数定義（ダイアログ画面）
	 */

	private EditText mEditTextContent;
	
	private Button mBtnPlus;
	private Button mBtnMinus;
	private Button mBtnPlus2;
	private Button mBtnMinus2;

	private TextView mTextviewABodyfat;
	private TextView mTextViewSum;
    private TextView                    mTextViewGeneral;
	private TextView mTextViewGoal;
	private TextView mTextviewBmr;
	
	private Button mBtnPrevDay;
	private Button mBtnNextDay;
	private Button mBtnWeight2;
	private Button mBtnBodyfatper2;

  private DietDetailActivity mDietDetailDialog;


/**
	 * 画面コンポーネント
	 */		
	private ListView listView;
	
	private ArrayAdapter<DietDetail> mAdapter;

	/**
	 * Day record currently on screen. After moving to a date with no stored record, it is an
	 * unsaved Diet whose row id is null.
	 */
	private Diet mDiet;

	/**
	 * Set in onCreate as a template linked to the current Diet, then replaced by the tapped row
	 * when a list item is chosen.
	 */
	private DietDetail mDietDetail;

  /**
   * Row id read from the launch extras; it stays null when the activity was started without
   * extras.
   */
  private Long                      mrowid;

  /** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
			{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.diet);

        mDisplay = getWindowManager().getDefaultDisplay();

		// FuncApp's static settings (theme key, units, vibration, picture mode) are loaded here,
		// before any line below reads them.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);

// 小数点
    UtilEtc.setLocalDecimal(this);

    mrowid = null;

    mOpts.inPurgeable = true; //Tell to gc that whether it needs free memory, the Bitmap can be cleared
	mDietDetail = new DietDetail();

  mDietDao         = new DietDao(this);
  mDietDetailDao = new DietDetailDao(this);

  // File.mkdir creates only the last folder level, so the temp folder is created only when
  // MainActivity.APPDIR itself already exists.
  if(!UtilEtc.existsFile(MainActivity.APPDIR + "temp/")){
      File tempdir = new File(MainActivity.APPDIR + "temp/");
     tempdir.mkdir();
    }

  LinearLayout LayoutMain = (LinearLayout)findViewById(R.id.main);

  mTextviewContent = (TextView)findViewById(R.id.TextviewContent);
 	mTextviewContent.setOnClickListener(dietClickListener);  // データ修正
  
  // 情報取得
  Bundle bundle = getIntent().getExtras();
  // With extras that carry KEY_ROWID, the named record is loaded; with no extras at all, a blank
  // Diet is saved at once so it has a row id to which details can link.
  if (bundle != null) { 
		if (null != bundle.get(KEY_ROWID)) {
      mrowid = bundle.getLong(KEY_ROWID);
			mDiet  = mDietDao.load(mrowid);
      // When pictures are not kept in one shared folder (FuncApp.mIsManagePic false), each date
      // has its own folder named APPDIR + hiduke + "/", created here if absent.
      if (!FuncApp.mIsManagePic && (!UtilEtc.existsFile(MainActivity.APPDIR + mDiet.getHiduke() + "/"))) {
        File picdir = new File(MainActivity.APPDIR + mDiet.getHiduke() + "/");
        picdir.mkdir();
      }
		}
	} else {
		mDiet = new Diet();
    mDiet = mDietDao.save(mDiet);
	}
	// Links the template detail to the loaded or newly saved Diet by row id.
	mDietDetail.setDietid(mDiet.getRowid());
	
  LinearLayout layoutwk     = (LinearLayout)findViewById(R.id.LayoutFooter);
  layoutwk.setBackgroundColor(FuncApp.mCalendertitlecolor);	
	
	/**
	 * 全体マップ画面（ヘッダー部）
	 */
	mTodaYear  = Calendar.getInstance().get(Calendar.YEAR)       ;
	mTodaMonth = Calendar.getInstance().get(Calendar.MONTH) + 1  ;
	mTodaDay   = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) ;
	year    = mTodaYear  ;
	month   = mTodaMonth ;
	day     = mTodaDay   ;
	// A record with a non-empty date overrides today's date; a blank Diet keeps today. getHiduke
	// must not return null here.
	if (!mDiet.getHiduke().equals("")) {
	        Calendar cl = Calendar.getInstance();
	        cl = UtilString.toCalendar(mDiet.getHiduke(),cl);
	    	year    = cl.get(Calendar.YEAR) ;
	    	month   = cl.get(Calendar.MONTH) + 1;
	    	day     = cl.get(Calendar.DAY_OF_MONTH) ;
	}

  Button btnNew = (Button)findViewById(R.id.BtnNew);
  // Column 0 of the theme row gives the add button its image.
  btnNew.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][0]);
	btnNew.setOnClickListener(newClickListener);

	mBtnPrevDay = (Button) findViewById(R.id.BtnPrevDay);
	mBtnPrevDay.setOnClickListener(moveClickListener);

	mBtnNextDay = (Button) findViewById(R.id.BtnNextDay);
	mBtnNextDay.setOnClickListener(moveClickListener);

  mTextViewSum     = (TextView)findViewById(R.id.TextviewSumTitle);
  mTextViewGeneral     = (TextView)findViewById(R.id.TextviewGeneral);
  mTextViewGoal     = (TextView)findViewById(R.id.TextviewGoal);
  mTextviewBmr     = (TextView)findViewById(R.id.TextviewBmr);
  
  mBtnDiet = (Button)findViewById(R.id.BtnShop);
	mBtnDiet.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][1]);
	mBtnDiet.setOnClickListener(dietClickListener); // データ修正
	
	// Fills every view from mDiet, including its detail list.
	setList();
  }
/**
	 * ハードコーディング　OnClickListener
	 */


    /**
	 * ●明日、前日移動ボタン OnClickListener
	 */
	private View.OnClickListener moveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(DietActivity.this, FuncApp.mIsVibrate);
			
			// Starts at -1 so any view other than the next button moves back one day.
			int nextback = -1;
			if (v == mBtnNextDay) {
				nextback = 1;
			}            			   			
			
			// clear() drops the time fields so only the date is set; getFromm is 1-based, hence
			// the -1. add carries over months and years, so the first of a month minus one day
			// gives the last day of the month before.
			Calendar cal = Calendar.getInstance();
			cal.clear();
			cal.set(mDiet.getFromy()  , mDiet.getFromm() - 1,mDiet.getFromd()  );
			cal.add(Calendar.DAY_OF_MONTH, nextback);
			
			// Builds the date string used for the exact-match lookup below.
			String hiduke = UtilString.dateformat(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH) + 1,cal.get(Calendar.DAY_OF_MONTH));
			String[] args = {hiduke};    
			// If several rows share the date, the first row in the returned list is the one shown.
			List<Diet> list = mDietDao.list("hiduke = ?" , args,"hiduke,_id");
	   	 	// If a record already exists for the new date it is shown. Otherwise an unsaved Diet
	   	 	// carrying only that date is shown, and it gets a row id when OK in the edit dialog
	   	 	// saves it or when a detail is added to it.
	   	 	if (list.size() > 0) {
				mDiet = list.get(0);
			} else {
				mDiet = new Diet();	
				mDiet.setHiduke(hiduke);
			}
			// Redraws the title, summary, totals and list for the new mDiet.
			setList();
		}
	};	

	/**
	 * ●新規追加ボタン OnClickListener
	 */
	private View.OnClickListener newClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(DietActivity.this, FuncApp.mIsVibrate);
			
			// The new DietDetail carries only the parent Diet id, so DietDetailActivity receives a
			// blank row tied to this day.
			Intent i = new Intent(DietActivity.this, DietDetailActivity.class);
			DietDetail rowBean = new DietDetail();
			// 未保存の日（前日・翌日移動）はここで保存して明細の親にする
			if (mDiet.getRowid() == null) mDiet = mDietDao.save(mDiet);
			rowBean.setDietid(mDiet.getRowid());
			i.putExtra(KEY_ROWID, rowBean);
			// The result returns through onActivityResult with REQUEST_EDIT.
			startActivityForResult(i, REQUEST_EDIT);
		}
	};

	/**
	 * ●データ修正ボタン OnClickListener
	 */		
	private View.OnClickListener dietClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(DietActivity.this, FuncApp.mIsVibrate);
			// A new Dialog is built on each tap, so mBtnWeight, mBtnBodyfatper and the other
			// dialog fields always point at the views of the latest dialog. The plus, minus and
			// body-fat code reads those fields.
			mDialog = new Dialog(DietActivity.this);
		    mDialog.setContentView(R.layout.dialogdiet);
				
		    // Title is the label text followed by the formatted date of mDiet.
		    mDialog.setTitle(getText(R.string.titleetc) + " (" + RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(mDiet.getHiduke(), mTmpcal).getTimeInMillis()) +")");

        TableRow tableRowTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
        tableRowTitle.setBackgroundColor(Color.parseColor("#FFFFFF"));

        TextView TextviewMsg = (TextView)mDialog.findViewById(R.id.TextviewMsg);
        // Dates are compared as single integers of the form year*10000 + month*100 + day, so month
        // 3 day 5 gives 305 and later days always give larger numbers. The message is shown only
        // when the displayed day (mDiet's, after any move) is after today.
        if ((mDiet.getFromy() * 10000 + mDiet.getFromm()*100 + mDiet.getFromd()) > (mTodaYear * 10000 + mTodaMonth*100 + mTodaDay) ) {
                     TextviewMsg.setVisibility(View.VISIBLE);
        } else {
                     TextviewMsg.setVisibility(View.GONE);
        }


      // Until OK is pressed, the button texts hold the edited values, with the unit suffix that
      // later parsing strips off.
      mBtnWeight = (Button)mDialog.findViewById(R.id.BtnWeight);
	        mBtnWeight.setOnClickListener(numberClickListener);
	        float weight = mDiet.getWeight();
	        mBtnWeight.setText(  df.format(weight) + FuncApp.mUnitofweight_name);

        mBtnBodyfatper = (Button)mDialog.findViewById(R.id.BtnBodyfatper);
	        mBtnBodyfatper.setOnClickListener(numberClickListener);
	        float bodyfatper = mDiet.getBodyfatper();
	        mBtnBodyfatper.setText(  df.format(bodyfatper) + "%");

        mTextviewABodyfat = (TextView)mDialog.findViewById(R.id.TextviewABodyfat);

         // Runs after both buttons have text, because it parses both of them.
         setABodyfat();

	    mEditTextContent = (EditText) mDialog.findViewById(R.id.EditTextContent);

	    mEditTextContent.setText(mDiet.getContent()); 

	    /**
		 * ● +-
		 */		
	    mBtnPlus = (Button)mDialog.findViewById(R.id.BtnPlus);
	    // The plus and minus buttons show only theme images, columns 11 and 12 of MainActivity's
	    // table.
	    mBtnPlus.setText("");
	    mBtnPlus.setBackgroundResource(MainActivity.mBackgroundId[FuncApp.mIntcolor_key][11]);
	     mBtnPlus.setOnClickListener(plusminusClickListener);
	    
	    mBtnMinus = (Button)mDialog.findViewById(R.id.BtnMinus);
	    mBtnMinus.setText("");
	    mBtnMinus.setBackgroundResource(MainActivity.mBackgroundId[FuncApp.mIntcolor_key][12]);
	     mBtnMinus.setOnClickListener(plusminusClickListener);

	    mBtnPlus2 = (Button)mDialog.findViewById(R.id.BtnPlus2);
	    mBtnPlus2.setText("");
	    mBtnPlus2.setBackgroundResource(MainActivity.mBackgroundId[FuncApp.mIntcolor_key][11]);
	     mBtnPlus2.setOnClickListener(plusminus2ClickListener);
	    
	    mBtnMinus2 = (Button)mDialog.findViewById(R.id.BtnMinus2);
	    mBtnMinus2.setText("");
	    mBtnMinus2.setBackgroundResource(MainActivity.mBackgroundId[FuncApp.mIntcolor_key][12]);
	     mBtnMinus2.setOnClickListener(plusminus2ClickListener);
	    
      // OK and cancel share theme column 9 with white text.
      Button btnOk02      = (Button)mDialog.findViewById(R.id.BtnOk);
      btnOk02.setBackgroundResource(MainActivity.mBackgroundId[FuncApp.mIntcolor_key][9]);
      btnOk02.setTextColor(Color.parseColor("#FFFFFF"));

      Button btnCancel02  = (Button)mDialog.findViewById(R.id.BtnCancel);
      btnCancel02.setBackgroundResource(MainActivity.mBackgroundId[FuncApp.mIntcolor_key][9]);
      btnCancel02.setTextColor(Color.parseColor("#FFFFFF"));
	    
	    btnOk02.setOnClickListener(okDialogClickListener);
	    btnCancel02.setOnClickListener(cancelDialogClickListener);
	    
	    mDialog.show();
	}
		
    };

	// ＋－ボタンを押したときの実行内容を記述します
	private View.OnClickListener plusminusClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			UtilEtc.exeVibrator(DietActivity.this, FuncApp.mIsVibrate);

		    // Steps by 0.1. The text is parsed by removing the unit, converting the locale form
		    // with getCalcLocateString and removing UtilEtc.SEPARATE_POINT. Text that still is not
		    // a number makes Float.valueOf throw NumberFormatException.
		    float moveint = 0.1f;
		    float kosuu = Float.valueOf(UtilEtc.getCalcLocateString(mBtnWeight.getText().toString().replace(FuncApp.mUnitofweight_name, "")).replace(UtilEtc.SEPARATE_POINT, ""));
		    
		    if (v == mBtnPlus) {
			    kosuu += moveint;
		    } else {
			    // Minus applies only above zero, so 0 stays 0. df rounds to two decimals, so float
			    // drift stays hidden; 60.0 plus one step shows "60.1".
			    if (kosuu > 0) kosuu -= moveint;
		    }
		    
			// Writes the new value back with the unit suffix, and the fat-mass figure is then
			// recomputed.
			mBtnWeight.setText(df.format(kosuu) + FuncApp.mUnitofweight_name);
			
            setABodyfat();
		}
	};

	// ＋－ボタンを押したときの実行内容を記述します
	private View.OnClickListener plusminus2ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			UtilEtc.exeVibrator(DietActivity.this, FuncApp.mIsVibrate);

		    float moveint = 0.1f;
		    // Same step and parsing as for weight, but the suffix removed is "%".
		    float kosuu = Float.valueOf(UtilEtc.getCalcLocateString(mBtnBodyfatper.getText().toString().replace("%", "")).replace(UtilEtc.SEPARATE_POINT, "")).floatValue();
		    
		    if (v == mBtnPlus2) {
			    kosuu += moveint;
		    } else {
			    if (kosuu > 0) kosuu -= moveint;
		    }
			// Writing the text back is what holds the value; nothing is stored until OK.
			mBtnBodyfatper.setText(df.format(kosuu) + "%");

            setABodyfat();
		}
	};

	/**
	 * ●数字電卓ボタン OnClickListener
	 */		
	private View.OnClickListener numberClickListener = new View.OnClickListener() {
		// 独自のイベントを記述します
		
		public void onClick(View v) {
			

			// Each branch passes the current number without its suffix plus the matching NUM_
			// code, which execCalc later uses to choose the button.
			String str;
			DialogCalc numberDlg;
			if (v == mBtnWeight) {
                str = ((Button)v).getText().toString().replace(FuncApp.mUnitofweight_name, "");
	            numberDlg = new DialogCalc(DietActivity.this, str, NUM_WEIGHT);
	            numberDlg.show();
            }
            if (v == mBtnBodyfatper) {
                str = ((Button)v).getText().toString().replace("%", "");
	            numberDlg = new DialogCalc(DietActivity.this, str, NUM_BODYFATPER);
		        numberDlg.show();
	        }
            if (v == mBtnWeight2) {
                str = ((Button)v).getText().toString().replace(FuncApp.mUnitofweight_name, "");
                numberDlg = new DialogCalc(DietActivity.this, str, NUM_WEIGHT2);
                numberDlg.show();
            }
            if (v == mBtnBodyfatper2) {
                str = ((Button)v).getText().toString().replace("%", "");
                numberDlg = new DialogCalc(DietActivity.this, str, NUM_BODYFATPER2);
                numberDlg.show();
            }
		}
	};


	/**
	 * データ修正ダイアログＯＫボタン OnClickListener
	 */		
	private View.OnClickListener okDialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(DietActivity.this, FuncApp.mIsVibrate);
			
                // The title stores the weight button text as shown, unit included.
                mDiet.setTitle(mBtnWeight.getText().toString());
	            mDiet.setContent(mEditTextContent.getText().toString());

				// 数値チェック
	            String str = UtilEtc.getCalcLocateString(mBtnWeight.getText().toString()).replace(UtilEtc.SEPARATE_POINT, "").replace(FuncApp.mUnitofweight_name, "");
	            if (!UtilString.checkNum(str)) str = "0";
	            mDiet.setWeight(Float.valueOf(str));
	            
	            str = UtilEtc.getCalcLocateString(mBtnBodyfatper.getText().toString()).replace(UtilEtc.SEPARATE_POINT, "").replace("%", "");
	            if (!UtilString.checkNum(str)) str = "0";
	            mDiet.setBodyfatper(Float.valueOf(str));
	            
	            // save returns the stored Diet, and reassigning it gives a new record its row id,
	            // which later detail adds and list queries use.
	            mDiet = mDietDao.save(mDiet);

	 			// The body-fat suffix appears only above zero; weight 65.2 with 18 percent shows
	 			// "65.2" + unit + "   18%".
	 			String strbodyfatper = "";
	            float bodyfatper = mDiet.getBodyfatper();
	            if (bodyfatper > 0) strbodyfatper = "   " + df.format(mDiet.getBodyfatper()) + "%";
	            
	            mBtnDiet.setText(df.format(mDiet.getWeight()) + FuncApp.mUnitofweight_name + strbodyfatper);	
         		 mTextviewContent.setText(mDiet.getContent());				

	            // setList redraws everything from the saved record, including the texts set just
	            // above.
	            setList();

			// The dialog is closed only after the save and redraw.
			mDialog.dismiss();
		}
	};
	
	/**
	 * データ修正ダイアログ取消しボタン OnClickListener
	 */		
	private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(DietActivity.this, FuncApp.mIsVibrate);
			
    		mDialog.dismiss();

		}
	};


    /**
	 * メイン画面の表示setList
	 */		

    private void setTitleEx(){		
 		// The title changes only when the record has a date, so a blank date keeps the previous
 		// title.
 		if (!mDiet.getHiduke().equals("")) {
			setTitle( getString(R.string.app_name) + " " + RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(mDiet.getHiduke(), mTmpcal).getTimeInMillis()));    		
 		}
    }

	public void setList(){  

        // Reads only mDiet and FuncApp settings, so it can be called after any change to either.
        setTitleEx();
	
    	// Button表示
		String strbodyfatper = "";
        float bodyfatper = mDiet.getBodyfatper();
        // Same summary format as after OK: weight with unit, and body fat only when it is above
        // zero.
        if (bodyfatper > 0) strbodyfatper = "   " + df.format(mDiet.getBodyfatper()) + "%";
        
        mBtnDiet.setText(df.format(mDiet.getWeight()) + FuncApp.mUnitofweight_name + strbodyfatper);		
	     mTextviewContent.setText(mDiet.getContent());

	    // リスト一覧表示
	    String[] args = {String.valueOf(mDiet.getRowid())};
		// Details are ordered by jikan.
		List<DietDetail> list = mDietDetailDao.list("shopid= ?", args , "jikan");

	    mAdapter = new DietAdapter(this, R.layout.diet_row, list);
	    // 合計(上段)
	    float sum  = 0;
		// Total calories of all rows; 300.5 and 450 give "750.5kcal", and an empty list gives 0.
		for (DietDetail bean: list) {
			sum += bean.getCalorie();      		  
		}

	    DecimalFormat fmsum = new DecimalFormat("##,###.##") ;  
        mTextViewSum.setText(getText(R.string.sum) + " " + fmsum.format(sum) + "kcal");
  		
    // 基礎データ
  		double BMI = 22f; 
  		double baseweightkg    = (FuncApp.getCm(FuncApp.mBaseHeight)/100f) * (FuncApp.getCm(FuncApp.mBaseHeight)/100f) * BMI;
  		
  		String baseweightstr = "";
  		// A unit setting of "0" shows kilograms; any other value converts to pounds with
  		// getLbfromKg.
  		if (FuncApp.mUnitofweight.equals("0")) {
            baseweightstr = fmsum.format(baseweightkg);
        } else {
            baseweightstr = fmsum.format(FuncApp.getLbfromKg(baseweightkg));
        }
  	
  		// Calorie range is 25 to 30 kcal per kg of the reference weight, so 56.32 kg gives "1,408
  		// - 1,690".
  		double lowcalorie    = baseweightkg * 25;
  		double highcalorie   = baseweightkg * 30;
  		// Goal calorie range is 25 and 30 times the goal weight, each passed through
  		// FuncApp.getKg.
  		double baseweightlow = FuncApp.getKg(25f * FuncApp.mBaseWeight);  
  		double baseweighthigh = FuncApp.getKg(30f * FuncApp.mBaseWeight);

        String strmaxminbodyfatstr = "";
        List<String> maxminbodyfatwk = FuncApp.getBodyfatperStandard();
        // The standard body-fat band is shown only when exactly two values come back and the first
        // is not empty.
        if (maxminbodyfatwk.size() == 2) {
            if (!maxminbodyfatwk.get(0).equals("")) {
                strmaxminbodyfatstr = "\n" + getText(R.string.bodyfatper) + " ";
                strmaxminbodyfatstr += getText(R.string.averages) + "- " + maxminbodyfatwk.get(0) + "  ";
                strmaxminbodyfatstr += getText(R.string.averages) + "+ " + maxminbodyfatwk.get(1);
            }
        }

    // 一般
  		String strGeneraltext = getText(R.string.averages) + " " + baseweightstr + FuncApp.mUnitofweight_name + "  " + df2.format(lowcalorie) + " - " + df2.format(highcalorie) + "kcal";
        strGeneraltext += strmaxminbodyfatstr;
        mTextViewGeneral.setText(strGeneraltext);
  	
  	// 目標
  		String strbodyfatperstr = "";
        // Goal body fat is appended only when it is above zero.
        if (FuncApp.mBaseBodyfatperg > 0) strbodyfatperstr = " " + fmsum.format(FuncApp.mBaseBodyfatperg) + "%";
  		mTextViewGoal.setText(getText(R.string.goal) + " " + fmsum.format(FuncApp.mBaseWeight) + FuncApp.mUnitofweight_name + "  "  + df2.format(baseweightlow) +  " - "  + df2.format(baseweighthigh) + "kcal" + strbodyfatperstr);
  		
    // BMR

        String strbmr = "";
        // The BMR line is cleared when the formatted value is "0".
        String bmr = df2.format(FuncApp.getBmr(mDiet.getWeight()));
        if (!bmr.equals("0")) strbmr = "BMR:" + bmr + "kcal";
        mTextviewBmr.setText(strbmr);
  		
		// The list view gets a new adapter on each call; the empty view shows when there are no
		// rows.
		listView = (ListView) findViewById(R.id.ListView01);
	    listView.setEmptyView(findViewById(R.id.TextviewEmpty));
	    listView.setAdapter(mAdapter); 
	    listView.setOnItemClickListener(listOnItemClickListener);
    }



    private void setABodyfat() {

        // These fields are set only when the edit dialog is built, so before that the method
        // returns without doing anything.
        if (mBtnWeight == null) return;
        if (mBtnBodyfatper == null) return;
        if (mTextviewABodyfat == null) return;
        // 体脂肪値に変更する
        float weight = Float.valueOf(UtilEtc.getCalcLocateString(mBtnWeight.getText().toString().replace(FuncApp.mUnitofweight_name, "")).replace(UtilEtc.SEPARATE_POINT, ""));
        float bodyfatper = Float.valueOf(UtilEtc.getCalcLocateString(mBtnBodyfatper.getText().toString().replace("%", "")).replace(UtilEtc.SEPARATE_POINT, "")).floatValue();

        // Fat mass is weight times percent / 100, so 60 with 25 percent shows "15" plus the unit;
        // a percent of zero clears the text.
        if (bodyfatper > 0) {
            mTextviewABodyfat.setText(df.format(weight * bodyfatper / 100)  + FuncApp.mUnitofweight_name);
        } else {
            mTextviewABodyfat.setText("");
        }
    }

	 @Override  
	  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {  
		super.onActivityResult(requestCode, resultCode, intent);		
		
		// A cancelled detail edit leaves the list as it was; only RESULT_OK triggers a redraw.
		if (requestCode == REQUEST_EDIT) {
			if (resultCode == RESULT_OK) {
				setList();
			}
		}
	}
	    
	private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,long id) {
			// The tapped row is kept in mDietDetail and sent whole to DietDetailActivity for
			// editing.
			mDietDetail = mAdapter.getItem(position);
			UtilEtc.exeVibrator(DietActivity.this, FuncApp.mIsVibrate);
			
			Intent i = new Intent(DietActivity.this, DietDetailActivity.class);
			i.putExtra(KEY_ROWID, mDietDetail);
			startActivityForResult(i, REQUEST_EDIT);	
		}

	};
	
	@Override
	public void execCalc(String value, String type, int num) {
		// The value is converted with getCalcLocateString and written with the matching suffix,
		// then the fat mass is recomputed; the type argument is not read.
		if (num == NUM_WEIGHT) {
            mBtnWeight.setText(   UtilEtc.getCalcLocateString(value)  + FuncApp.mUnitofweight_name);

            setABodyfat();
        }
        if (num == NUM_BODYFATPER) {
            mBtnBodyfatper.setText(   UtilEtc.getCalcLocateString(value)  + "%");

            setABodyfat();
        }
		if (num == NUM_WEIGHT2) {
            mBtnWeight2.setText(  UtilEtc.getCalcLocateString(value)   + FuncApp.mUnitofweight_name);

            setABodyfat();
        }
        if (num == NUM_BODYFATPER2) {
            mBtnBodyfatper2.setText(   UtilEtc.getCalcLocateString(value)  + "%");

            setABodyfat();
        }
	}

	/**
	 * Nothing happens here for this activity.
	 */
	@Override
	public void backCalc(int i) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    //OptionsMenuを作成する
	    //MenuItemを追加する
	    super.onCreateOptionsMenu(menu);
	    // Item ids 0 (change date) and 2 (delete) match the cases in onMenuItemSelected.
	    menu.add(Menu.NONE, 0,
	             0, R.string.editbuy).setIcon(android.R.drawable.ic_menu_edit);

        menu.add(Menu.NONE, 2, 0, R.string.deletebuy).setIcon(android.R.drawable.ic_menu_delete);

    return true;
	}


	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
	    //メニューボタンが選択された時の処理
	    super.onMenuItemSelected(featureId, item);

	    // Case 0 opens a date dialog whose copy and move buttons each ask for confirmation before
	    // acting.
	    switch(item.getItemId()){
	        case 0:
                // 日付の変更
                mDialog = new Dialog(this);
                mDialog.setContentView(R.layout.dialogbuydetailcopy);

                mDialog.setTitle(RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(mDiet.getHiduke(), mTmpcal).getTimeInMillis()));

                TableRow tableRowTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
                tableRowTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);

                mDatePicker = (DatePicker) mDialog.findViewById(R.id.DatePickerHiduke);

                // Both Calendar.MONTH and DatePicker use months counted from 0, so the month is
                // passed on unchanged.
                Calendar cal = Calendar.getInstance();
                cal = UtilString.toCalendar(mDiet.getHiduke(), cal);
                int y = cal.get(Calendar.YEAR);
                int m = cal.get(Calendar.MONTH);
                int d = cal.get(Calendar.DAY_OF_MONTH) ;

                // The change listener does nothing; the picked date is read from mDatePicker only
                // when copy or move is confirmed.
                mDatePicker.init(y, m, d, new DatePicker.OnDateChangedListener(){
                    public void onDateChanged(DatePicker view,
                                              int year, int monthOfYear,
                                              int dayOfMonth) {
                        // 変更時に何か行う場合
                    }
                });

                Button btnCopy = (Button)mDialog.findViewById(R.id.BtnCopy);
                Button btnMove = (Button)mDialog.findViewById(R.id.BtnMove);
                Button btnCancel = (Button)mDialog.findViewById(R.id.BtnCancel);

                btnCopy.setOnClickListener(copyDialogClickListener);
                btnMove.setOnClickListener(moveDialogClickListener);
                // Cancel reuses the edit dialog's cancel listener, which dismisses whatever dialog
                // mDialog holds.
                btnCancel.setOnClickListener(cancelDialogClickListener);

                mDialog.show();
                break;

            case 1: {
                execMail();
                break;
                }

            // Delete asks first. On OK it removes the Diet and then its details, and finish closes
            // the screen.
            case 2:
	            AlertDialog.Builder adb = new AlertDialog.Builder(this);
	            adb.setTitle(mDiet.getHiduke());
	            adb.setMessage(R.string.deleteMsg);
	            adb.setPositiveButton("OK", new DialogInterface.OnClickListener(){
	                public void onClick(DialogInterface dialog, int which) {
	                    mDietDao.delete(mDiet);
	                    mDietDetailDao.delete(mDiet);

	                    finish();
	                    }
	                });
	            adb.setNegativeButton("No", new DialogInterface.OnClickListener(){
	                public void onClick(DialogInterface dialog, int which) {
	                    } 
	                });
	            adb.create().show();
	            break;
	        default:
	            break;
	    }
	    return true;
	}

    // コピーダイアログ OnClickListener
    private View.OnClickListener copyDialogClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            AlertDialog.Builder adb = new AlertDialog.Builder(DietActivity.this);
            adb.setTitle(RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(mDiet.getHiduke(), mTmpcal).getTimeInMillis()));
            adb.setMessage(R.string.copyMsg);
            adb.setPositiveButton("OK", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                    // コピー実行
                    String hidukeshoptemp = mDiet.getHiduke();

              // リスト取得
                    String[] args = {String.valueOf(mDiet.getRowid())};
                    // Details are read while mDiet still has the original row id; the id is
                    // replaced below.
                    List<DietDetail> list = mDietDetailDao.list("shopid= ?", args);

               // 日付
                    String hiduke = "";
                    // Each part is padded by prefixing zeros and keeping the last digits: year 987
                    // gives "0987" and month 3 gives "03", so the result reads year-month-day.
                    String strtemp = "0000" + String.valueOf(mDatePicker.getYear());
                    hiduke += strtemp.substring(strtemp.length()-4);

                    strtemp = "00" + String.valueOf(mDatePicker.getMonth() + 1);
                    hiduke += "-" + strtemp.substring(strtemp.length()-2);

                    strtemp = "00" + String.valueOf(mDatePicker.getDayOfMonth());
                    hiduke += "-" + strtemp.substring(strtemp.length()-2);

                    mDiet.setHiduke(hiduke);
                    // Clearing the row id makes save insert a new Diet, and mDiet then refers to
                    // the copy.
                    mDiet.setRowid(null);
                    mDiet = mDietDao.save(mDiet);

                //　明細
                    for (DietDetail detail1: list) {
                        String fpath = "";
                        String allpath = "";
                        // The source path is built from detail1 before its row id is cleared and
                        // saved again, and the target path after, so each path uses the ids
                        // current at that point.
                        if (FuncApp.mIsManagePic) {
                            fpath = MainActivity.APPDIR + "/" + FuncApp.getPicnum(detail1) + "s.jpg";
                        } else {
                            fpath = MainActivity.APPDIR + hidukeshoptemp + "/"
                                    +  FuncApp.getPicnum(detail1) + "s.jpg";

                            // In per-date mode the target date folder is created if it is absent.
                            if(!UtilEtc.existsFile(MainActivity.APPDIR + mDiet.getHiduke() + "/")){
                                File picdir = new File(MainActivity.APPDIR + mDiet.getHiduke() + "/");
                                picdir.mkdir();
                            }
                        }

                        // The cleared id makes save insert a new detail linked to the copied Diet.
                        detail1.setRowid(null);
                        detail1.setDietid(mDiet.getRowid());
                        detail1 = mDietDetailDao.save(detail1);

                        // 画像コピー
                        if (FuncApp.mIsManagePic) {
                            allpath = MainActivity.APPDIR + "/" + FuncApp.getPicnum(detail1) + "s.jpg";
                        } else {
                            allpath = MainActivity.APPDIR + mDiet.getHiduke() + "/" + FuncApp.getPicnum(detail1) + "s.jpg";
                        }
                        File f = new File(fpath);
                        // Only existing pictures are copied; a copy failure is logged and the loop
                        // goes on with the next detail.
                        if (f.exists()) {
                            try {
                                UtilEtc.copyFile(fpath, allpath);
                            } catch(Exception e) {
                                Log.e("error -- ", e.toString(), e);
                            }
                        }
                    }


                    // Only the title and dialog are updated after the copy.
                    setTitleEx();
                    mDialog.dismiss();
                }
            });
            adb.setNegativeButton("No", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                    }
                });
            adb.create().show();
        }
    };

    // 移動ダイアログ OnClickListener
    private View.OnClickListener moveDialogClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            AlertDialog.Builder adb = new AlertDialog.Builder(DietActivity.this);
            adb.setTitle(RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(mDiet.getHiduke(), mTmpcal).getTimeInMillis()));
            adb.setMessage(R.string.moveMsg);
            adb.setPositiveButton("OK", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                    // 移動実行

                    String hidukeshoptemp = mDiet.getHiduke();

                    // Same zero padding as in copy.
                    String hiduke = "";
                    String strtemp = "0000" + String.valueOf(mDatePicker.getYear());
                    hiduke += strtemp.substring(strtemp.length()-4);

                    strtemp = "00" + String.valueOf(mDatePicker.getMonth() + 1);
                    hiduke += "-" + strtemp.substring(strtemp.length()-2);

                    strtemp = "00" + String.valueOf(mDatePicker.getDayOfMonth());
                    hiduke += "-" + strtemp.substring(strtemp.length()-2);

                    mDiet.setHiduke(hiduke);
                    // The row id is kept, so save updates the same record, and its details stay
                    // linked through the unchanged id.
                    mDiet = mDietDao.save(mDiet);

                    // Only per-date picture folders have to follow the new date. The old folder is
                    // renamed when it exists, or its pictures are moved into the new date's folder
                    // when that one exists already.
                    if (!FuncApp.mIsManagePic) {
                        // フォルダの移動
                        String strReadFile =  MainActivity.APPDIR + hidukeshoptemp + "/";
                        String strWriteFile =  MainActivity.APPDIR + mDiet.getHiduke() + "/";

                        File fileDirRead = new File(strReadFile);
                        if(fileDirRead.isDirectory()){
                            File fileDirWrite = new File(strWriteFile);
                            // Renaming is tried first. If it fails and the copy succeeds, the old
                            // folder is deleted; if both fail, the old folder stays where it is.
                            if (!fileDirRead.renameTo(fileDirWrite) && UtilFile.copyDirectry(fileDirRead, fileDirWrite)) {
                                UtilFile.deleteDirectory(strReadFile);
                            }
                        }

                    }
                    // The title now shows the new date.
                    setTitleEx();
                    mDialog.dismiss();
                }
            });
            adb.setNegativeButton("No", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                    }
                });
            adb.create().show();
        }
    };

	private void execMail() {
	    // The mail body is the title, then the content when it is not empty, then one extra line
	    // break for each list row.
	    String str = mDiet.getTitle() + System.getProperty("line.separator");
	    
	    if (!mDiet.getContent().equals("")) {
	    	str += mDiet.getContent();
	    	str += System.getProperty("line.separator");
		}

	    for (int j=0;j < mAdapter.getCount(); j++) {
	    	if (!"".equals("")) {
	    		str += System.getProperty("line.separator");
	    	}
        str += System.getProperty("line.separator");
        }
	    // ACTION_SENDTO with a bare mailto: URI opens a mail app with an empty subject and no
	    // recipient.
	    Uri uri = Uri.parse("mailto:");
	    Intent i = new Intent(Intent.ACTION_SENDTO,uri);
	    i.putExtra(Intent.EXTRA_SUBJECT, "");
	    i.putExtra(Intent.EXTRA_TEXT, str);
	    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(i);

	}


    /**
     * Only the superclass cleanup runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
			
}
