/*
 * Shows one year as a list with one row per month that has weight records, giving the first and
 * last weight of the month and their difference. The starting date comes from the KEY_HIDUKE
 * extra, read with year, month and day at character positions 0-4, 5-7 and 8-10. The previous and
 * next arrows move the date by one year and rebuild the list. The list is also rebuilt through
 * outList on every resume.
 */
package info.androidx.dietlistf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.dietlistf.db.Diet;
import info.androidx.dietlistf.db.DietDao;
import info.androidx.dietlistf.util.UtilEtc;
import info.androidx.dietlistf.util.UtilString;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Todoのリストデータ表示
 *     
 */
public class TodoMonthListActivity extends Activity {	

	public static final String KEY_HIDUKE = "KEY_HIDUKE";

	
    private int mListNum = 0;

	private DietDao mDietDao;
	private ArrayList<Diet> groupData;	

	private ListAdapter mAdapter;
	private ListView mListView;

	private int year;		//年
	private int month;		//月
	private int day;		//日
	private String mNengetu;	//年月
	private String mHiduke;	
	private ImageView mBtnPrevDay;
	private ImageView mBtnNextDay;

	private TextView mTextEmpty;
	
	private Dialog mDialog;	
	/**
	 * Row chosen by FuncApp.mIntcolor_key, so the key must be 0 to 6; column 0 is the previous
	 * arrow and column 1 the next arrow.
	 */
	public static final Integer[][] mBackgroundId ={{
		R.drawable.zzgraph_left1,
		R.drawable.zzgraph_right1},
		{R.drawable.zzgraph_left2,
		R.drawable.zzgraph_right2},
		{R.drawable.zzgraph_left3,
		R.drawable.zzgraph_right3},
		{R.drawable.zzgraph_left4,
			R.drawable.zzgraph_right4},
		{R.drawable.zzgraph_left5,
			R.drawable.zzgraph_right5},
			{R.drawable.zzgraph_left6,
			R.drawable.zzgraph_right6},
			{R.drawable.zzgraph_left7,
			R.drawable.zzgraph_right7}};				
	
	private SharedPreferences sharedPreferences;	
	
	private static Display mDisplay;	//ディスプレイの画像サイズ
	private Calendar mTmpcal = Calendar.getInstance();
	private Diet mDiet;
	private String mSeekWord;	//リストの検索キーワード
	private DecimalFormat df = new DecimalFormat("##,###.##");
	
	/**
	 * Activity 起動時
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todomonthlist);
    	mDisplay = getWindowManager().getDefaultDisplay();        
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        FuncApp.getSharedPreferences(sharedPreferences,this);		
		mListNum = 0;
		mDietDao = new DietDao(this);
		mSeekWord = "";		
        LinearLayout layout = (LinearLayout) findViewById(R.id.main);
        layout.setBackgroundColor(FuncApp.mGraphBackColor);		
		mListView = (ListView)findViewById(R.id.ListView);
		mListView.setEmptyView(findViewById(R.id.TextviewEmpty));
		mBtnPrevDay = (ImageView)findViewById(R.id.BtnPrevDay);
		mBtnPrevDay.setImageResource(mBackgroundId[FuncApp.mIntcolor_key][0]);
		mBtnPrevDay.setOnClickListener(prevClickListener);
		mBtnNextDay = (ImageView)findViewById(R.id.BtnNextDay);
		mBtnNextDay.setImageResource(mBackgroundId[FuncApp.mIntcolor_key][1]);
		mBtnNextDay.setOnClickListener(nextClickListener);
		mTextEmpty = (TextView)findViewById(R.id.TextviewEmpty);
		mHiduke = "";
		Bundle bundle = getIntent().getExtras(); 
		if (bundle != null && bundle.get(KEY_HIDUKE) != null){
			mHiduke = bundle.getString(KEY_HIDUKE);	
			mNengetu = mHiduke.substring(0, 7);
			year = Integer.parseInt(mHiduke.substring(0, 4));		//年読み込み
			month = Integer.parseInt(mHiduke.substring(5, 7));		//月読み込み
			day = Integer.parseInt(mHiduke.substring(8, 10));		//日読み込み
		}
	}
	
	/**
	 * resumeで画面に戻ってきたときの実行
	 */
    @Override
	public void onResume() {
    	super.onResume();
		outList();
	}    
    	
	/**
	 * データを表示する
	 */
	public void outList(){
		
		// mListNum is only ever set to 0 here, so each call builds the list.
		if (mListNum!=0) return;
		setList();

	}
	
    public void setList(){

		// mNengetu is narrowed to the four-digit year, which prefixes the empty-list text.
		mNengetu = mHiduke.substring(0, 4);					//年の
		mTextEmpty.setText(mNengetu + " " + getText(R.string.emptydata).toString());
		groupData = new ArrayList<Diet>();
		String where = "";
		
		Calendar cl = Calendar.getInstance();
		cl.clear();
		cl.set(year,month-1,1);

	    // One query pair per month, 1 to 12, of the current year.
	    for(int i = 1; i<=12;i++){

	    	mTmpcal = UtilString.toCalendar(year,i,1,mTmpcal);
			String fromDate = UtilString.dateformat(year,i,1);
			// Day 31 serves as the inclusive upper bound for every month in the hiduke string
			// comparison below.
			String toDate = UtilString.dateformat(year,i,31);

		    where = "weight > 0" + " AND "
					+ "hiduke >= '" + fromDate + "'";			
		
		   where += " AND " + "hiduke <= '" + toDate + "'";
		
		    // Ascending order puts the month's first positive weight at index 0.
		    List<Diet> templist = mDietDao.listOne(where, "hiduke");	
			
		    where = "weight > 0" + " AND "
					+ "hiduke >= '" + fromDate + "'";
			
		    where += " AND " + "hiduke <= '" + toDate + "'";
			
			// Descending order over the same range puts the month's last weight at index 0.
			List<Diet> Dlist = mDietDao.listOne(where, "hiduke DESC");	
			
		    // Months without a positive weight are skipped, so the list can have fewer than 12
		    // rows.
		    if (templist.size() >0 && Dlist.size() >0){
			    Diet info = new Diet();				
			    // The row id holds the month number 1 to 12, not a database id.
			    info.setRowid((long) i);
			    // Keeps only the first seven characters of the date, the year and month part.
			    info.setHiduke(fromDate.substring(0,7));
			    info.setContent(UtilEtc.getCalcLocateString(df.format(templist.get(0).getWeight())) + FuncApp.mUnitofweight_name
			    		+ " -> " + UtilEtc.getCalcLocateString(df.format(Dlist.get(0).getWeight())) + FuncApp.mUnitofweight_name);
			    // The difference is last minus first; 70.0 falling to 68.5 gives -1.5.
			    info.setWeight(Dlist.get(0).getWeight()-templist.get(0).getWeight());
			    groupData.add(info);				
			}
	     
	    }	
		
		mAdapter = new TodoMonthListAdapter (this,R.layout.todomonthlist_row,groupData);
		mListView.setAdapter(mAdapter);	    	    

	}
	
    private View.OnClickListener nextClickListener = new View.OnClickListener() {

        public void onClick(View v) {
        	UtilEtc.exeVibrator(TodoMonthListActivity.this, FuncApp.mIsVibrate);
        	
    		// Parses the current date, steps one year ahead, and stores it back; Calendar.add
    		// turns 29 February into 28 February in a non-leap year.
    		mTmpcal = UtilString.toCalendar(mHiduke,mTmpcal);
    		mTmpcal.add(Calendar.YEAR, 1);
    		year = mTmpcal.get(Calendar.YEAR);			//年の
    		month = mTmpcal.get(Calendar.MONTH) + 1;
    		day = mTmpcal.get(Calendar.DATE);
			mHiduke = UtilString.dateformat(year,month,day);	        	
			setList();
        }
	};
	
    private View.OnClickListener prevClickListener = new View.OnClickListener() {

        public void onClick(View v) {
        	UtilEtc.exeVibrator(TodoMonthListActivity.this, FuncApp.mIsVibrate);
        	
    		mTmpcal = UtilString.toCalendar(mHiduke,mTmpcal);
    		// Same as the next button, but one year back.
    		mTmpcal.add(Calendar.YEAR, -1);
    		year = mTmpcal.get(Calendar.YEAR);			//年の
    		month = mTmpcal.get(Calendar.MONTH) + 1;
    		day = mTmpcal.get(Calendar.DATE);
			mHiduke = UtilString.dateformat(year,month,day);	        	
			setList();		
        }
	};
	

}
