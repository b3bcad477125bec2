/*
 * Shows diet log entries one week at a time as seven day cells on two alternating pages of a
 * ViewFlipperExt, and moves by a week or a month on swipes. onCreate sizes the cells from the
 * display size and a status-bar height, then calls setData. setData switches mViewNow to the other
 * page, shifts the anchor date mHiduke, resets that page's cells through initView, and fills the
 * cells for each Diet dated in the week. flipperTouchListener calls setData before flipping, so
 * the incoming page is already filled. Tapping a filled text opens DietActivity, and on return the
 * same week is redrawn with INICAL.
 */
package info.androidx.dietlistf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import info.androidx.dietlistf.db.Diet;
import info.androidx.dietlistf.db.DietDao;
import info.androidx.dietlistf.db.DietDetail;
import info.androidx.dietlistf.db.DietDetailDao;
import info.androidx.dietlistf.util.Kubun;
import info.androidx.dietlistf.util.RecodeDateTime;
import info.androidx.dietlistf.util.UtilEtc;
import info.androidx.dietlistf.util.UtilString;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Week
 */
public class WeekActivity extends Activity {

    /**
     * Intent extra key for the date string that becomes the initial mHiduke.
     */
    public static final String KEY_HIDUKE = "KEY_HIDUKE";

    /** ステータスバーの高さ */
	public static final String KEY_STATUS = "KEY_STATUS";
	/**
	 * setData code for the first draw and for redraws: unlike codes 0 to 4 it keeps the current
	 * page and the current date.
	 */
	public static final int INICAL = 9;
	
	/**
	 * The two week pages inside the flipper; setData alternates between them so the page being
	 * filled is the one about to be flipped in.
	 */
	private View mViewWeek1;
	private View mViewWeek2;
    /**
     * Scratch calendar that setData reparses from mHiduke before each step.
     */
    private Calendar mTmpcal = Calendar.getInstance();
	/**
	 * Used only by initView to walk the cells, separate from the calendar setData keeps.
	 */
	private Calendar mTmpcal2 = Calendar.getInstance();
    private DateFormat dfyyyymmdd = new SimpleDateFormat("yyyy-MM-dd");
    
	/**
	 * Codes for setData: 0 and 1 move a month forward or back, 2 and 4 move a week forward or
	 * back, 3 matches none of the shifts in setData.
	 */
	private static final int NEXTCALNUM = 0;
	private static final int PREVCALNUM = 1;
	private static final int NEXTCAL = 2;
	private static final int NOWCAL = 3;
	private static final int PREVCAL = 4;

	/**
	 * Anchor date of the shown week; the shown week is the one containing it, and setData rewrites
	 * it as yyyy-MM-dd after each shift.
	 */
	private String mHiduke;
	
	/** 対象年月日 */
	private String	mStartHiduke;
	/**
	 * Last day of the shown week, six days after mStartHiduke; both are yyyy-MM-dd, so the query's
	 * string comparison follows date order.
	 */
	private String	mEndHiduke;
	
	/** メモ */
	private TextView mTextviewMemo;
	/** 結果画像 */
	private ImageView mImageviewResult; 
	/** スクロールビュー */
	private ScrollView mScrollView01;

	/**
	 * Status-bar height from the intent, 0 when absent; a positive value replaces the computed
	 * one.
	 */
	private int mStatusBarHeight;
    
    private TextView mTextviewNow;
    private TextView mTextviewNow2;
    private TextView mTextviewNow3;
    private TextView mTextviewNow4;

    /** 数値の加工 */
    private DecimalFormat df = new DecimalFormat("##,###.##");
    private DecimalFormat df2 = new DecimalFormat("##,###");

	/**
	 * View ids of the seven day cells in display order; index 0 is the week's first day, so a
	 * weekday goes to index (DAY_OF_WEEK - 1 - FuncApp.mStartweek_key) mod 7.
	 */
	public static final Integer[] mWeekView={
		R.id.weekviewcell1,R.id.weekviewcell2,R.id.weekviewcell3,R.id.weekviewcell4,R.id.weekviewcell5,
		R.id.weekviewcell6,R.id.weekviewcell7
	};
	
	/**
	 * Cell size computed once in onCreate and applied to every cell by initView.
	 */
	private int mViewHeight;
	private int mViewWidth;
	
	private DietDao mDietDao;
	private DietDetailDao mDietDetailDao;

	/**
	 * Position at ACTION_DOWN, compared at ACTION_UP; all views sharing flipperTouchListener share
	 * these fields.
	 */
	private float lastTouchX;
	private float lastTouchY;
	
	private ViewFlipperExt mFlipper;

	private SharedPreferences sharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.weekview);

		sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
		// Runs before setData, whose layout, colours and text read FuncApp fields.
		FuncApp.getSharedPreferences(sharedPreferences, this);

		//データベース
		mDietDao = new DietDao(this);
		mDietDetailDao = new DietDetailDao(this);

		mHiduke = "";

		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			if(bundle.get(KEY_HIDUKE)!=null){
	            mHiduke = bundle.getString(KEY_HIDUKE);
			}
			if(bundle.get(KEY_STATUS)!=null){
	            mStatusBarHeight = bundle.getInt(KEY_STATUS);
			}
          	
		}

    	
		//ステータスバーの高さ
		Display disp = getWindowManager().getDefaultDisplay();
		//高さを取得（幅はdisp.getWidth()で取得)

		
		int mBmpHeight;
		// Four exact width-plus-height totals get a fixed status-bar height; any other total uses
		// the height of a system drawable's bitmap.
		int sum = disp.getHeight()+disp.getWidth();
		if(sum == 560){
			mBmpHeight = 19;
		}else if(sum == 800){
			mBmpHeight = 25;
		}else if(sum == 1280){
			mBmpHeight = 38;
		}else if(sum == 1334){
			mBmpHeight = 29;
		}else{
			//他の端末のステータスバーのビットマップを取得する
			int idBmpStatus = getResources().getIdentifier("stat_notify_sync_noanim","drawable", "android");
			Bitmap bmpStatus = BitmapFactory.decodeResource(getResources(),idBmpStatus);
			mBmpHeight = bmpStatus.getHeight();
		}
		
		//起動パラメータから得られたならパラメータを優先する
		if(mStatusBarHeight > 0){
			mBmpHeight = mStatusBarHeight;
		}

		//縦・横切り替え判定
		Configuration conf = getResources().getConfiguration();
		
		// Landscape gives three columns and two rows, portrait two columns and three rows; e.g.
		// portrait 480x800 sums to 1280, so the bar is 38, height (800-76)/3 = 241 and width 240.
		if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE){
			//横型の場合↓↓↓↓↓↓
			mViewHeight = (disp.getHeight()-(mBmpHeight*2)) / 2;
			mViewWidth = disp.getWidth()/3;

		}else{
			//縦型の場合↓↓↓↓↓↓
			mViewHeight = (disp.getHeight()-(mBmpHeight*2)) / 3;
			mViewWidth = disp.getWidth()/2;

		}
		
		mViewWeek1 = findViewById(R.id.LinearLayoutWeek1);
		mViewWeek2 = findViewById(R.id.LinearLayoutWeek2);
		// The first page starts as the current one, and the INICAL call below keeps it there.
		mViewNow = mViewWeek1;

		mFlipper = (ViewFlipperExt)findViewById(R.id.flipper);
		// initView attaches the same listener to every cell, title and scroll view, so a swipe
		// anywhere on a page moves it.
		mFlipper.setOnTouchListener(flipperTouchListener);

		setData(INICAL);

	}

	/**
	 * Fills the page in mViewNow with the week selected by set; callers flip the ViewFlipperExt
	 * only after this returns.
	 */
	public void setData(int set){

		//対象週は日付でセットされた曜日が含まれる週とする。
		
		mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
		
		// Any move switches to the other page, so the page currently on screen stays unchanged
		// during the flip animation.
		if(set != INICAL){
			//元ならbeforeへしまって、beforeならnowを表示

			if(mViewNow == mViewWeek1){				
				mViewNow = mViewWeek2;
			}else{				
				mViewNow = mViewWeek1;
			}
		}

		// Calendar.add clamps the day when a month is shorter, e.g. Jan 31 plus one month gives
		// the last day of February.
		if(set == NEXTCALNUM)mTmpcal.add(Calendar.MONTH, +1);
		if(set == PREVCALNUM)mTmpcal.add(Calendar.MONTH, -1);
		if(set == NEXTCAL)mTmpcal.add(Calendar.DATE, +7);
		if(set == PREVCAL)mTmpcal.add(Calendar.DATE, -7);
		
		// The shifted date is saved back, so the next swipe starts from it.
		mHiduke = dfyyyymmdd.format(mTmpcal.getTime());
		mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
		
		//カレンダーをセットする
		initView();
		
		//XX曜日
		Calendar calToday2 = UtilString.toCalendar(mHiduke, mTmpcal);
		int setNum = calToday2.get(Calendar.DAY_OF_WEEK) ;
		
		
		mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
		
		int increments;
		// Steps back to the week's first day: with mStartweek_key 1, a Wednesday (4) gives
		// -(4-1-1) = -2, and a Sunday (1) gives +1, which the next line turns into -6.
		increments = -(setNum-1-FuncApp.mStartweek_key);

		if(increments > 0)increments -= 7;
		
		mTmpcal.add(Calendar.DATE, increments);
		
		mStartHiduke = dfyyyymmdd.format(mTmpcal.getTime());
		
		//週終わり
		mTmpcal.add(Calendar.DATE, 6);
		mEndHiduke = dfyyyymmdd.format(mTmpcal.getTime());
		
		
		String where;
		where = "hiduke >= '"+ mStartHiduke + "'";
		where += " and hiduke <= '"+mEndHiduke+"'";
		
	    // Rows come in hiduke order; two entries on the same day write the same cell, so the later
	    // one is what shows.
	    List<Diet> entryList = mDietDao.list(where,null,"hiduke");

		int addpos;
	    
		for(int i=0;i<entryList.size();i++){
			
			// The weekday comes from the row's fromy/fromm/fromd fields, not from its hiduke
			// string.
			Calendar calDay = UtilString.toCalendar(entryList.get(i).getFromy(),entryList.get(i).getFromm(),entryList.get(i).getFromd(), mTmpcal);
			setNum = calDay.get(Calendar.DAY_OF_WEEK) ;
			
			List<Diet> listItems = new ArrayList<Diet>();
			listItems.add(entryList.get(i));
			
			if(listItems.size() > 0){
				// Same modulo mapping as mWeekView: with mStartweek_key 1, Sunday gives -1, which
				// becomes 6, the last cell.
				addpos = setNum-1-FuncApp.mStartweek_key;
				if(addpos < 0)addpos += 7;
				
				Diet diet = entryList.get(i);
				

				View lv = mViewNow.findViewById(mWeekView[addpos]);
				
				mTextviewNow = (TextView)lv.findViewById(R.id.TextviewNow);
				mTextviewNow2 = (TextView)lv.findViewById(R.id.TextviewNow2);
				mTextviewNow3 = (TextView)lv.findViewById(R.id.TextviewNow3);
				mTextviewNow4 = (TextView)lv.findViewById(R.id.TextviewNow4);
				mTextviewMemo = (TextView)lv.findViewById(R.id.TextviewMemo);


				DietDetail entryListDetail;
				String[] whereArgs={String.valueOf(diet.getRowid())};
				where = "shopid= ?";

				// Totals the detail rows whose shopid is this entry's rowid; calories are shown
				// only when the total is above zero.
				entryListDetail = mDietDetailDao.sumGroup(where, whereArgs);
				
				float detailcalcut = 0;					
				String kcaldata = "";
				
				if(entryListDetail.getCalorie() > 0){
						detailcalcut = entryListDetail.getCalorie();
						kcaldata = df.format(detailcalcut) + "kcal";
				}
				
				double kg = FuncApp.getKg(diet.getWeight());
				double cm = FuncApp.getCm(FuncApp.mBaseHeight);

                // BMI is kg over metres squared: 60 kg and 170 cm give 60 / 2.89, shown as 20.76.
                String bmi = df.format(kg / ((cm / 100D) * (cm / 100D)));
                
                String bmr = df2.format(FuncApp.getBmr(diet.getWeight()));
                
                // A BMR that formats as "0" is treated as absent and leaves its line blank.
                if(bmr.equals("0")){
                	bmr="";
                }else{
                	bmr = "BMR:" + bmr;
                }
                
                String memo = diet.getContent();
				//空の欄を前に詰める
				String add = "";
				// Moves later lines up into blank slots: with no calories, no BMR and memo "walk",
				// pass one gives kcal "", bmr "walk"; pass two gives kcal "walk" with the rest
				// blank; pass three changes nothing.
				for(int e = 0;e < 3;e ++){
					if(kcaldata.equals("")){
						kcaldata = bmr;
						bmr = memo;
						memo = "";
					}
				}

				// Body fat is appended after the weight only when it is positive.
				if(diet.getBodyfatper() > 0){
					add = "   " + df.format(diet.getBodyfatper()) + "%";
				}
				
				mTextviewNow.setText(df.format(diet.getWeight()) + FuncApp.mUnitofweight_name + add);
				mTextviewNow.setOnClickListener(scrollClickListener);
				// The tag is what scrollClickListener opens; initView clears it, so cells without
				// an entry open nothing.
				mTextviewNow.setTag(diet);

				mTextviewNow2.setText("BMI:" + bmi);
				mTextviewNow2.setOnClickListener(scrollClickListener);
				mTextviewNow2.setTag(diet);

				mTextviewNow3.setText(kcaldata);
				mTextviewNow3.setOnClickListener(scrollClickListener);
				mTextviewNow3.setTag(diet);
				
				mTextviewNow4.setText(bmr);
				mTextviewNow4.setOnClickListener(scrollClickListener);
				mTextviewNow4.setTag(diet);
				
				mTextviewMemo.setText(memo);
				mTextviewMemo.setOnClickListener(scrollClickListener);
				mTextviewMemo.setTag(diet);
				
				//補助イメージ
				int ret = info.androidx.dietlistf.R.drawable.nochage;
				
				// Compares with the latest entry dated before this one: lower weight shows down,
				// more than 0.2 lower shows down2 (60.5 to 60.2 gives down2), and higher weight
				// mirrors this with up and up2; equal weight or no earlier entry keeps nochage.
				String where2 = "hiduke < '" + diet.getHiduke() + "'";
				

			    List<Diet> lastList = mDietDao.listOne(where2,"hiduke DESC");

			    if(lastList.size() > 0){
					if(lastList.get(0).getWeight() > diet.getWeight()){
						ret = info.androidx.dietlistf.R.drawable.down;
						if(lastList.get(0).getWeight() - diet.getWeight() > 0.2){
							ret = info.androidx.dietlistf.R.drawable.down2;
						}
					}else if(lastList.get(0).getWeight() < diet.getWeight()){
						ret = info.androidx.dietlistf.R.drawable.up;
						if(diet.getWeight() - lastList.get(0).getWeight() > 0.2){
							ret = info.androidx.dietlistf.R.drawable.up2;
						}
					}
			    }
			    mImageviewResult = (ImageView)lv.findViewById(R.id.imageviewResult);
			    mImageviewResult.setImageResource(ret);
			}
		}
			
		return;
	}

	/**
	 * Classifies a finished touch as a tap, a week move or a month move; the swipe threshold in
	 * pixels comes from FuncApp.mTouchsensitivity 1 to 5 (10 to 40), and any other value uses 25.
	 */
	private View.OnTouchListener flipperTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			//スワイプの感度
			int sensitivity = 25;
			switch (FuncApp.mTouchsensitivity) {
			case 1:
				sensitivity = 10;
				break;
			case 2:
				sensitivity = 15;
				break;
			case 3:
				sensitivity = 25;
				break;
			case 4:
				sensitivity = 30;
				break;
			case 5:
				sensitivity = 40;
				break;
			}
			int SENSITIVITY = sensitivity;
			
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// タッチした瞬間に呼ばれる
					lastTouchX = event.getX();
					lastTouchY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					// タッチした瞬間と話した瞬間の X 座標を比べて、しきい値より大きく異なれば横スライドしたと判定
					float currentX2 = event.getX();
					float currentY2 = event.getY();
					
					// Result codes: 0 tap, 1 up, 2 down, 3 right, 4 left, and 11 or 12 for a long
					// vertical swipe inside a ScrollView.
					int autoscroll = 0;
					//下の処理のために最初に上下の入れ替え方法を選択する
					if(lastTouchY > currentY2){
						//上
						if(lastTouchY - currentY2 > SENSITIVITY){
							autoscroll = 1;
						}
					}
					if(lastTouchY < currentY2){
						//下
						if(currentY2 -lastTouchY > SENSITIVITY){
							autoscroll = 2;
						}
					}
					
					//1.論理上は左右スクロールと上下スクロールの同時発生が考えられる。
					//この場合も上下はそれぞれ上下スクロールのイベントで実行させ、左右スクロールは指の動きを加味して、
					//横でのみ処理させるようにする。
					
					//左右スクロール処理
					if(lastTouchX < currentX2){
						//右
						if(currentX2 -lastTouchX > SENSITIVITY){
							// A horizontal move replaces a vertical one only if it is longer: 40
							// px right and 30 px up at threshold 25 first gives 1, then 3.
							if(autoscroll == 0 || (Math.abs(currentX2-lastTouchX) > Math.abs(currentY2 - lastTouchY))){
								autoscroll = 3;
							}
						}
					}
					if(lastTouchX > currentX2){
						//左
						if(lastTouchX - currentX2 > SENSITIVITY){
							if(autoscroll == 0 || (Math.abs(currentX2-lastTouchX) > Math.abs(currentY2 - lastTouchY))){
								autoscroll = 4;
							}
						}
					}
					
					//上下スクロール処理
					if(v instanceof ScrollView){
						if(autoscroll == 1 || autoscroll == 2){
							//画面スクロールの最低スクロール量の閾値は感度の5倍
							if(Math.abs(lastTouchY - currentY2) > SENSITIVITY*5){										
								autoscroll = 10 + autoscroll;
							}
						}
					}										
					
					// 対応する処理を実行
					if(autoscroll == 0){
						Log.v("aaa", "click");
					}else if(autoscroll == 1){
						// Outside scroll views a vertical swipe changes the month but still
						// reaches the final return false.
						if (!(v instanceof ScrollView)){
							Log.v("aaa", "up");
							mFlipper.setInAnimation(Kubun.inFromButtom);
							mFlipper.setOutAnimation(Kubun.outToUp);
							setData(NEXTCALNUM);
							mFlipper.showNext();
						}
						
					}else if(autoscroll == 2){

						if (!(v instanceof ScrollView)){
							Log.v("aaa", "down");
							mFlipper.setInAnimation(Kubun.inFromUp);
							mFlipper.setOutAnimation(Kubun.outToButtom);
							setData(PREVCALNUM);
							mFlipper.showNext();
						}
					}else if(autoscroll == 3){
						Log.v("aaa", "right");
						//画面が右へ動く
						mFlipper.setInAnimation(Kubun.inFromLeft);
						mFlipper.setOutAnimation(Kubun.outToRight);
						// A right swipe loads the previous week into the other page and brings it
						// in with showPrevious.
						setData(PREVCAL);
						mFlipper.showPrevious();
						return true;

					}else if(autoscroll == 4){
						Log.v("aaa", "left");
						//画面が左へ動く
						mFlipper.setInAnimation(Kubun.inFromRight);
						mFlipper.setOutAnimation(Kubun.outToLeft);
						setData(NEXTCAL);
						mFlipper.showNext();
						return true;

					}else if(autoscroll == 11){
						if (v instanceof ScrollView){
							Log.v("aaa", "up");
							mFlipper.setInAnimation(Kubun.inFromButtom);
							mFlipper.setOutAnimation(Kubun.outToUp);
							setData(NEXTCALNUM);
							mFlipper.showNext();
							return true;
						}
						
					}else if(autoscroll == 12){
						if (v instanceof ScrollView){
							Log.v("aaa", "down");
							mFlipper.setInAnimation(Kubun.inFromUp);
							mFlipper.setOutAnimation(Kubun.outToButtom);
							setData(PREVCALNUM);
							mFlipper.showNext();
							return true;
						}
					}
					break;
				}
				// Returning false leaves the event to the view's own handling, so scroll views
				// still scroll and texts still get clicks; only horizontal swipes and handled
				// scroll-view swipes return true.
				return false;
		}
	};
	
    /**
     * Vibrates according to the setting, then opens the tapped entry in DietActivity with request
     * code 0; a view whose tag was cleared only vibrates.
     */
    private View.OnClickListener scrollClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
			UtilEtc.exeVibrator(WeekActivity.this, FuncApp.mIsVibrate);
			
            if((Diet)v.getTag() != null){
			    Diet diet = (Diet)v.getTag();
			    
				Intent i = new Intent(WeekActivity.this, DietActivity.class);
				i.putExtra("KEY_ROWID",diet.getRowid());
				startActivityForResult(i,0);
            }
        }
    };	
	
	/**
	 * Returns false, so the long press is not consumed; attaching it makes the views
	 * long-clickable.
	 */
	private View.OnLongClickListener weekLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			
			return false;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		//編集画面から戻ったら再表示する
		switch(requestCode){
		case 0:
		    // Coming back from the editor redraws the same week on the same page, showing any
		    // change.
		    setData(INICAL);
			break;
		}
	}

	/**
	 * Page that setData fills and initView resets; onCreate sets it before the first setData.
	 */
	private View mViewNow;
	/**
	 * Resets all seven cells of mViewNow, walking a calendar from the week's first day: size,
	 * white background, listeners, dated title, and empty texts, tags and image.
	 */
	private void initView(){
		//曜日ごとのセルの色分け 左列から始まる
		int toyear = Calendar.getInstance().get(Calendar.YEAR);
		int tomonth = Calendar.getInstance().get(Calendar.MONTH)+1;
		int today = Calendar.getInstance().get(Calendar.DATE);
		
		Calendar calToday = UtilString.toCalendar(mHiduke, mTmpcal2);		
		// Same start-of-week offset as setData, so cell i is the week's first day plus i.
		int offset = -(calToday.get(Calendar.DAY_OF_WEEK) - 1 -FuncApp.mStartweek_key);
		
		if(offset > 0)offset -= 7;
		
		//加算
		calToday.add(Calendar.DATE, offset);
		
		
		for(int i=0; i < mWeekView.length ; i++){
			View lv = mViewNow.findViewById(mWeekView[i]);
			LinearLayout llayout = (LinearLayout)lv.findViewById(R.id.weekviewcell);
			//背景色
			llayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			//サイズ
			llayout.getLayoutParams().width = mViewWidth;
			
			//高さが終端部である場合は半分にする
			if(i >= 5){
				// Example: a height of 241 gives 120 for cells 5 and 6.
				llayout.getLayoutParams().height = mViewHeight/2;
			}else{
				llayout.getLayoutParams().height = mViewHeight;
			}
			llayout.setOnTouchListener(flipperTouchListener);
			llayout.setOnLongClickListener(weekLongClickListener);

			//タイトル部分のみ色を変える
			TextView tv = (TextView)lv.findViewById(R.id.TextviewTitle);
			//スケジュールに応じて	土日の判断をする
			int addpos = calToday.get(Calendar.DAY_OF_WEEK)-1;
			
			switch (addpos) {
				case 0:
					//日曜日
					tv.setBackgroundColor(FuncApp.mCalendertitleSuncolor);
					tv.setTextColor(FuncApp.mFontSunColor);
					break;
				case 6:
					//土曜日
					tv.setBackgroundColor(FuncApp.mCalendertitleSuncolor);
					tv.setTextColor(FuncApp.mFontSatColor);
					break;

				default:
					tv.setBackgroundColor(FuncApp.mBuyMainBackColor);
					tv.setTextColor(Color.parseColor("#FFFFFF"));
					break;
				}
			//当日の場合は
			if(calToday.get(Calendar.YEAR) == toyear && calToday.get(Calendar.MONTH)+1 == tomonth && calToday.get(Calendar.DATE) == today){
				tv.setBackgroundColor(FuncApp.mGraphBackColor);
				tv.setTextColor(FuncApp.mFontTodayColor);
			}
			
			tv.setText(RecodeDateTime.toStaticStringNotime(calToday.getTimeInMillis()) + " " + getText(ConstApp.WEEKNANME[addpos]));
			tv.setOnTouchListener(flipperTouchListener);
			tv.setOnLongClickListener(weekLongClickListener);
			
			mScrollView01 = (ScrollView)lv.findViewById(R.id.ScrollView01);
			mScrollView01.setOnTouchListener(flipperTouchListener);		
		    // Every cell's texts and tags are cleared first, so days without an entry show and open
		    // nothing left over from the week drawn on this page before.
		    mImageviewResult = (ImageView)lv.findViewById(R.id.imageviewResult);
			mImageviewResult.setImageBitmap(null);
			mTextviewNow = (TextView)lv.findViewById(R.id.TextviewNow);
			mTextviewNow.setText("");
			mTextviewNow.setTag(null);
			mTextviewNow2 = (TextView)lv.findViewById(R.id.TextviewNow2);
			mTextviewNow2.setText("");
			mTextviewNow2.setTag(null);
			mTextviewNow3 = (TextView)lv.findViewById(R.id.TextviewNow3);
			mTextviewNow3.setText("");
			mTextviewNow3.setTag(null);
			mTextviewNow4 = (TextView)lv.findViewById(R.id.TextviewNow4);
			mTextviewNow4.setText("");
			mTextviewNow4.setTag(null);
			mTextviewMemo = (TextView)lv.findViewById(R.id.TextviewMemo);
			mTextviewMemo.setText("");
			mTextviewMemo.setTag(null);
			calToday.add(Calendar.DATE, 1);
		}
	
	}
	
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    }
}
