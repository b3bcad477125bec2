/*
 * Shows a month calendar of daily weight records and lets the user select a day, edit its record,
 * attach photos and stamp icons on it. Two calendar pages sit in a flipper: setData toggles
 * mViewNow, moves year/month, and has calcFields fill that page before the caller flips to it.
 * Selecting a cell goes through onClickText, selectedTask and setToday, which load the day's Diet
 * row into mSeleDiet and show weight, body fat, BMI band, calorie total and a photo gallery. The
 * fields year, month, day, mSeleDiet and mSeleCalone are shared by all these methods, so setData
 * must run after any change to year or month. While mMode is on, selecting a day toggles icons
 * stored as DayMemo rows. onStop and onDestroy copy the database to a backup file, and onCreate
 * restores from it when opening the database fails.
 */
package info.androidx.dietlistf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import info.androidx.dietlistf.db.DatabaseOpenHelper;
import info.androidx.dietlistf.db.DayMemo;
import info.androidx.dietlistf.db.DayMemoDao;
import info.androidx.dietlistf.db.Diet;
import info.androidx.dietlistf.db.DietDao;
import info.androidx.dietlistf.db.DietDetail;
import info.androidx.dietlistf.db.DietDetailDao;
import info.androidx.dietlistf.db.Holiday;
import info.androidx.dietlistf.db.Iconhistory;
import info.androidx.dietlistf.db.IconhistoryDao;
import info.androidx.dietlistf.util.AbstractBaseActivity;
import info.androidx.dietlistf.util.CoverFlow;
import info.androidx.dietlistf.util.Kubun;
import info.androidx.dietlistf.util.RecodeDateTime;
import info.androidx.dietlistf.util.UtilCipher;
import info.androidx.dietlistf.util.UtilEtc;
import info.androidx.dietlistf.util.UtilFile;
import info.androidx.dietlistf.util.UtilImage;
import info.androidx.dietlistf.util.UtilNet;
import info.androidx.dietlistf.util.UtilString;
import info.androidx.library.date.Syukujitu;
import info.androidx.library.util.FileSdFromOutTask;
import info.androidx.library.util.FileSdToOutTask;
import info.androidx.library.util.UtilEtcCmn;
import info.androidx.library.util.UtilNetCmn;
import info.androidx.libraryads.util.AdsStatusTask;
import info.androidx.libraryads.util.AdsViewCmn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends AbstractBaseActivity implements DialogCalcImple, DialogMarkImple {

	/**
	 * Every file the app writes lives under this external-storage folder. The data file names,
	 * photo paths and the temp folder are all built by appending to it, so changing it moves
	 * backups, photos and import files together.
	 */
	public static final String APPDIR =  Environment.getExternalStorageDirectory().getPath() + "/dietlist/";
	public static final String SCREENFILE =  APPDIR + "graph.jpg";

	/**
	 * Holds the same path as APPDIR, so MAPFILE and PICFILE land in the same folder as every other
	 * file here.
	 */
	public static final String LOCALDIR =  Environment.getExternalStorageDirectory().getPath() + "/dietlist/";
	public static final String LOADFILEBUY = APPDIR + "diet.txt";
	public static final String BACKFILEBUY = APPDIR + "dietback.txt";
	public static final String LOADFILEBUYDETAIL = APPDIR + "dietdetail.txt";
	public static final String BACKFILEBUYDETAIL = APPDIR + "dietdetailback.txt";
    public static final String LOADFILEHOLIDAY = APPDIR + "holiday.txt";
    public static final String BACKFILEHOLIDAY = APPDIR + "holidayback.txt";
	public static final String LOADFILEITEM = APPDIR + "item.txt";
	public static final String BACKFILEITEM = APPDIR + "itemback.txt";
	public static final String LOADFILEDAYMEMO = APPDIR + "daymemo.txt";
	public static final String BACKFILEDAYMEMO = APPDIR + "daymemoback.txt";

	public static final String LOGTEXT = APPDIR + "log.txt";

	public static final String MAPFILE = LOCALDIR + "map.jpg";
	public static final String PICFILE = LOCALDIR + "pic.jpg";
	public static final String MAPFILES = APPDIR + "maps.jpg";
	public static final String PICFILES = APPDIR + "pics.jpg";
	public static final String SOUNDFILE = "sound.exec";
	public static final String APPNAME = "dietlist";
	public static final String TRIMFILE = "trim.jpg";
	public static final String INIFILE = "ini";

	/**
	 * Points at the storage root rather than the app folder. It is passed to the backup helpers
	 * and is the folder where a content attachment from a VIEW intent is copied before it is
	 * restored. Unlike the other paths it is not final.
	 */
	public static String ZIPDIR = Environment.getExternalStorageDirectory().getPath() + "/";

	// graphactivity
	public static final String KEY_HIDUKE = "KEY_HIDUKE";

	/**
	 * Year-step codes for setData: NEXTCALNUM adds one year and PREVCALNUM subtracts one. setData
	 * tests each code with its own if, so these values must stay distinct from NEXTCAL, PREVCAL
	 * and INICAL.
	 */
	private static final int PREVCALNUM = 1;
	private static final int NEXTCALNUM = 0;

	// setData codes
	private static final int NEXTCAL = 2;
	/**
	 * Month-step codes for setData. PREVCAL wraps January back to December of the year before, and
	 * NEXTCAL wraps December forward to January.
	 */
	private static final int PREVCAL = 4;
	private static final int NOWCAL = 3;
	// menu and request codes
	private static final int CALENVIEW_ID = 3;
	private static final int LIST_EXPORT = 1;
	private static final int PREFERENCE_ID = 2;
	public static final int LIST_CLOUD = 2;
	private static final int TASKVIEW_ID = 4;
	private static final int PHOTO_ID = 5;
	private static final int PHOTON_ID = 6;
	private static final int HELP_ID = 7;
	private static final int LIST_ID = 8;
	private static final int TODO_ID = 1;
	private static final int TODO_KEY = 0;
	/**
	 * Passed to setData to redraw the month already shown, without switching to the other calendar
	 * page or changing year or month.
	 */
	public static final int INICAL = 9;

	// Request
	public static final int mCompresssize = 80;
	private static final int REQUEST_TEXT = 0;

	LinearLayout mAdsarea;
	
	// notification extras
	public static final String ALARM_KEY = "0";
	/**
	 * Extras keys read from the launch intent in init. When ALARM_KEY is true, the selected date
	 * resets to today after all notifications are cleared.
	 */
	public static final String ALARM_ID = "2";

	// layout
	private ImageView mImageApp;
	private ImageView mImageHelp;
	private ImageView mImageMenu;

	// layout
	private View mViewNow;
	private ViewFlipperExt mFlipper;
	private View mViewcal1;
	private View mViewcal2;

	// layout
	private Button mButtonToday;

	private Button mButtonMark;
	private Button mButtonMark2;
	private RelativeLayout mLayoutToday;

	// layout
	private Button mBtnPrevDay;
	private RelativeLayout mLayoutPrevDay;
	private Button mBtnNextDay;
	private RelativeLayout mLayoutNextDay;

	// layout
	private Button mBtnGraph;
	private RelativeLayout mLayoutGraph;
	private Button mBtnList;
	private RelativeLayout mLayoutList;
	private Button mBtnCamera;
	private RelativeLayout mLayoutCamera;

    // layout title
	private TextView mTxttodotitle;
	private TextView mTxttodaysum;
	private RelativeLayout mLinearTodotitle;
	private TextView mTextviewOther;
	private ImageView mImageviewResult2;
	private TextView mTextviewBmi2;

	private LinearLayout mLayoutListView;
	private TextView mTextviewNow;
	private TextView mTextviewMemo;

    // temp
	private TextView mSeleCalone;

    // layout
	private View[][][] calviews = new View[2][7][7];
	/**
	 * Indexed as [page][row][col]. Page 0 holds the cells of mViewcal1 and page 1 those of
	 * mViewcal2. A cell holds its day number as text, or "" outside the month, and the day-step
	 * methods find the selected day by comparing this text.
	 */
	private TextView[][][] cells = new TextView[2][7][7];
	
	// layout
	private CoverFlow mGallery;

	/**
	 * Holidays of the month on screen, refilled by calcFields. setToday paints every cell whose
	 * date matches one of them in the Sunday colour.
	 */
	private List<Holiday> mHolidayList;

	// event
	private boolean mBolcalenLong;
	/**
	 * Set by a long press on the previous-day or next-day control. While it is true, every
	 * ACTION_MOVE on that control steps one more day, until ACTION_UP clears it.
	 */
	private boolean mBolTouch;

	/**
	 * day is the selected day of month. year and month describe the month on screen, with month
	 * running 1..12, unlike Calendar.MONTH which is 0-based.
	 */
	private int day;
	private int year;
	private int month;
	/**
	 * startDay is the number of blank cells before day 1 in the grid (0..6). lastDate is the last
	 * day of the shown month. Both are set by calcFields.
	 */
	private int startDay;
	private int lastDate;

	// today
	private int mTodaYear;
	/**
	 * Today's date, captured only in onCreate. It is used to highlight today's cell, to bound the
	 * latest-weight query and to detect future dates in the entry dialog.
	 */
	private int mTodaMonth;
	private int mTodaDay;

	/**
	 * Keeps mMode while setData redraws with mark mode switched off, so the redraw's own calls to
	 * setToday do not toggle an icon on the selected day.
	 */
	private boolean mModeTmp;
	/**
	 * Mark mode. While it is true, the setToday pass for the selected day adds, replaces or
	 * removes a DayMemo icon instead of only selecting the day.
	 */
	private boolean mMode;
	private DietDao mDietDao;
	private DietDetailDao mDietDetailDao;
	private DayMemoDao mDayMemoDao;
	private DayMemo mDayMemo;
	/**
	 * The Diet row of the selected day, or a new unsaved Diet with a null row id when the day has
	 * none. selectedTask replaces it on each call, and the entry, photo and gallery paths read its
	 * row id and date.
	 */
	private Diet mSeleDiet;
	private RadioGroup mRadioRecover;
	private RadioGroup mRadioGroupGender;

	private ArrayAdapter<Diet> mAdapter;

	// 上下判定
	private float lastTouchX;
	/**
	 * The ACTION_DOWN position, kept so the ACTION_UP handler can measure how far the finger
	 * moved.
	 */
	private float lastTouchY;

	/**
	 * Formats with at most two decimals and digit grouping. In a locale that uses comma grouping,
	 * 1234.567 becomes "1,234.57". Values parsed back from button text must have the grouping
	 * separator stripped first.
	 */
	private DecimalFormat df = new DecimalFormat("##,###.##");
	// DialogCalc targets
	public static final int NUM_MARK = 0;
	/**
	 * Target codes handed to DialogCalc and returned to execCalc, which uses them to pick the
	 * button that receives the entered value.
	 */
	public static final int NUM_WEIGHT = 1;
	public static final int NUM_HEIGHT = 2;
	public static final int NUM_BODYFATPER = 3;
	public static final int NUM_BODYFATPERG = 4;
	public static final int NUM_PASS = 5;
	public static final int NUM_REPASS = 6;
	public static final int NUM_PASSINPUT = 7;
	public static final int NUM_WEIGHT2 = 8;
	public static final int NUM_BODYFATPER2 = 9;

	// calendar cell ids
	public static final Integer[][] mCellsId =
			{{R.id.cell01, R.id.cell02, R.id.cell03, R.id.cell04, R.id.cell05, R.id.cell06, R.id.cell07},
			{R.id.cell11, R.id.cell12, R.id.cell13, R.id.cell14, R.id.cell15, R.id.cell16, R.id.cell17},
			{R.id.cell21, R.id.cell22, R.id.cell23, R.id.cell24, R.id.cell25, R.id.cell26, R.id.cell27},
			{R.id.cell31, R.id.cell32, R.id.cell33, R.id.cell34, R.id.cell35, R.id.cell36, R.id.cell37},
			{R.id.cell41, R.id.cell42, R.id.cell43, R.id.cell44, R.id.cell45, R.id.cell46, R.id.cell47},
			{R.id.cell51, R.id.cell52, R.id.cell53, R.id.cell54, R.id.cell55, R.id.cell56, R.id.cell57}};

	/**
	 * mMarkId is the drawable of the icon to stamp. mMarkPos is its index in
	 * SelectMarkAdapter.mThumbIds, or -1 before any choice. mMarkMode 1 edits the first icon slot
	 * of a day and 2 edits the second.
	 */
	private int mMarkId = SelectMarkAdapter.mThumbIds[0];
	private int mMarkPos = -1;
	private int mMarkMode = 1;

	/**
	 * Photo adapter for the selected day's cover-flow gallery, rebuilt by setToday each time a day
	 * is selected.
	 */
	protected ImageAdapter mImageAdapter;

	private FuncApp mFuncApp = new FuncApp();

	/**
	 * The import and export tasks are kept in fields so onPause can cancel them.
	 */
	private FileReqTask mTask;
	private FileWriteReqTask mTaskw;
	private NetRecoverTask mTaskNetrecover;

	// read sp
	private SharedPreferences sharedPreferences;
	private String mScreen;
	
	/**
	 * The choice in the import/export dialog. It is reset to LIST_CLOUD each time that dialog
	 * opens.
	 */
	private int selectitem = 0;

	private Bitmap mBitmap;
	/**
	 * Decode options shared by the image paths. onCreate sets sampling to 2, and the camera result
	 * path switches the colour format to RGB_565.
	 */
	private BitmapFactory.Options mOpts = new BitmapFactory.Options();
	private Button mBtnPlus;
	private Button mBtnMinus;
	private EditText mEditTextContent;
	// layout

	private Button mBtnWeight;
	private Button mBtnHeight;
	private Button mBtnPass;
	private Button mBtnRepass;
	private Button mBtnBodyfatper;
	private Button mBtnBodyfatperg;
	private Button mBtnWeight2;
	private Button mBtnBodyfatper2;
	private Button mBtnPlus2;
	private Button mBtnMinus2;

	private Button mBtnBirthday;

	private ImageView btnWeek1;
	private ImageView btnWeek2;

	private ImageView btnIconset1;
	private ImageView btnIconset2;

	/**
	 * FileProvider uri of work/ini.jpg in internal storage. It is handed to the system camera as
	 * the output target, and onActivityResult reads the shot back from that file.
	 */
	private Uri mImageUri;

	private TextView mTextviewABodyfat;

	/**
	 * The single custom dialog currently open. Each dialog-opening method overwrites it, and the
	 * shared OK and cancel listeners dismiss whatever it holds at that moment.
	 */
	private Dialog mDialog;

	/**
	 * Path of a backup file received through a VIEW intent, or "" when there is none.
	 * NetRecoverTask receives it once the user confirms.
	 */
	private String mNextfilename = "";

	/**
	 * LIST_IMPORT, LIST_EXPORT and LIST_CLOUD are the positions of the entries in the
	 * impexp_entries array shown by the import/export dialog.
	 */
	private static final int LIST_IMPORT = 0;

	public MainActivity() {
		super();
	}

	public static final boolean ISLOG = false;

	/**
	 * Order matters here. Folders, DAOs and preferences are set up first, the database is opened
	 * once to detect damage, and first-run defaults are written. Then views are wired, the
	 * calendar cell arrays are filled, the version message is checked, and finally the VIEW import
	 * and the password prompt run. Month data is not drawn here; onResume calls init for that.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// permission
		UtilEtcCmn.checkPermission(this);

		// APPDIR and its temp subfolder are created up front because the camera, photo copy and
		// backup code write into them without checking.
		File f = new File(APPDIR);
		if(f.exists() == false){
			f.mkdirs();
		}
		File ft = new File(APPDIR + "temp/");
		if(ft.exists() == false){
			ft.mkdirs();
		}

		// 小数フォーマット指定
		UtilEtc.setLocalDecimal(this);

		// read image
		mOpts = new BitmapFactory.Options();
		// A sample size of 2 decodes at half width and half height, which cuts bitmap memory to a
		// quarter.
		mOpts.inSampleSize = 2;

		mDietDao = new DietDao(this);
		mDietDetailDao = new DietDetailDao(this);
		mDayMemoDao = new DayMemoDao(this);
		mHolidayList = new ArrayList<>();
		mIconhistoryDao = new IconhistoryDao(this);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Loads every saved setting into FuncApp statics. Much of the code below reads those
		// statics, so this call must come first.
		FuncApp.getSharedPreferences(sharedPreferences,this);

		// AdsStatusAsync
		new AdsStatusTask(this, FuncApp.mFree, new FuncApp()).execute();

		// 既存バージョンアップバックアップ
		UtilEtc.verupBackup(this);

		// open the database once; recover from the backup if it fails
		try {
			// Opening a writable database forces creation or upgrade now. On failure mIsErr is
			// set, which stops savebackup from copying the damaged file over the backup, and the
			// previous backup file is restored.
			DatabaseOpenHelper mHelper = new DatabaseOpenHelper(this);
			SQLiteDatabase db = mHelper.getWritableDatabase();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			mIsErr = true;
			UtilCipher.recoverBeforFile(this);
		}

		// True only on the first run. The flag is cleared and saved straight away, so this block
		// runs once per install.
		if (FuncApp.mIsFirstTime) {

			FuncApp.mIsFirstTime = false;

			// no data yet: set the picture and camera defaults
			List<Diet> list = mDietDao.list();
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("firsttime_key", FuncApp.mIsFirstTime);
			// An empty Diet table means there is no data yet, so the system camera and the flat
			// photo layout become the defaults. With existing rows the user's stored choices are
			// kept.
			if (list.size() == 0) {
				FuncApp.mIsNomalcamera = true;
				FuncApp.mIsManagePic = true;
				editor.putBoolean("nomalcamera_key", FuncApp.mIsNomalcamera);
				editor.putBoolean("managepic_key", FuncApp.mIsManagePic);
			}
			editor.commit();
			// 再インストール時の復旧処理
			if (UtilFile.existsFile(APPDIR + "DIETLIST.db-BEF")) {

				// A DIETLIST.db-BEF file found during the first run is data left by a previous
				// install. OK restores it and redraws through init; Cancel leaves the empty
				// database.
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);

				dialog.setTitle(R.string.recovery);
				dialog.setMessage(R.string.recoveryreinstall);
				dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int whichButton) {
						UtilCipher.recoverBeforFile(MainActivity.this);
						init();
					}
				});
				dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface _dialog, int whichButton) {
					}
				});
				dialog.create().show();
			}
		}

		// The work folder in internal storage must exist before FileProvider maps a uri into it
		// and the camera writes there.
		File dirf = new File(getFilesDir() + "/work");
		if (dirf.exists() == false) {
			dirf.mkdirs();
		}
		File dirurif = new File(getFilesDir() + "/work");
		// A FileProvider authority must match a provider declared in the app manifest, or
		// getUriForFile throws.
		mImageUri =
				FileProvider.getUriForFile(
						this, "info.androidx.dietlistf.fileprovider", new File(dirurif + "/ini.jpg"));

		mImageApp = (ImageView) findViewById(R.id.imageApp);
		mImageHelp = (ImageView) findViewById(R.id.imageHelp);
		mImageMenu = (ImageView) findViewById(R.id.imageMenu);

		mImageApp.setOnClickListener(imageAppClickListener);
		mImageHelp.setOnClickListener(imageHelpClickListener);
		mImageMenu.setOnClickListener(imageMenuClickListener);

		//xml
		mViewcal1 = findViewById(R.id.calender1);
		mViewcal2 = findViewById(R.id.celender2);

		// Tracks which of the two calendar pages is on screen. setData toggles it before filling,
		// so the hidden page gets the new month before the flipper brings it into view.
		mViewNow = mViewcal1;

		mFlipper = (ViewFlipperExt) findViewById(R.id.flipper);

		mFlipper.setOnTouchListener(flipperTouchListener);

		// Each page has its own week button and icon-set button. Both copies share one listener,
		// and init gives both the same theme images.
		btnWeek1 = (ImageView) mViewcal1.findViewById(R.id.BtnWeek);
		btnWeek1.setOnClickListener(weekClickListener);
		btnWeek2 = (ImageView) mViewcal2.findViewById(R.id.BtnWeek);
		btnWeek2.setOnClickListener(weekClickListener);

		btnIconset1 = (ImageView) mViewcal1.findViewById(R.id.BtnIconset);
		btnIconset1.setOnClickListener(iconsetClickListener);
		btnIconset2 = (ImageView) mViewcal2.findViewById(R.id.BtnIconset);
		btnIconset2.setOnClickListener(iconsetClickListener);

		// Each navigation button shares its listeners with the layout around it, so tapping the
		// button or its surrounding area behaves the same.
		mButtonToday = (Button) findViewById(R.id.BtnToday);
		mButtonToday.setOnClickListener(moveClickListener);

		mBtnPrevDay = (Button) findViewById(R.id.BtnPrevDay);
		mBtnPrevDay.setOnClickListener(prevdayClickListener);
		mBtnPrevDay.setOnLongClickListener(prevdayLongClickListener);
		// The day-step controls use three listeners together. A tap steps one day, a long press
		// arms mBolTouch, and while it is armed each move event steps another day.
		mBtnPrevDay.setOnTouchListener(prevdayTouchListener);

		mBtnNextDay = (Button) findViewById(R.id.BtnNextDay);
		mBtnNextDay.setOnClickListener(nextdayClickListener);
		mBtnNextDay.setOnLongClickListener(nextdayLongClickListener);
		mBtnNextDay.setOnTouchListener(nextdayTouchListener);

		mBtnGraph = (Button) findViewById(R.id.BtnGraph);
		mBtnGraph.setOnClickListener(graphClickListener);

		mBtnList = (Button) findViewById(R.id.BtnList);
		mBtnList.setOnClickListener(listClickListener);

		mBtnCamera = (Button) findViewById(R.id.BtnCamera);
		mBtnCamera.setOnClickListener(cameraClickListener);

		// 下段

		mTextviewOther = (TextView) findViewById(R.id.txtother);
		mTextviewOther.setOnClickListener(baseClickListener);
		setTextSize(mTextviewOther);

		mLayoutListView = (LinearLayout) findViewById(R.id.LayoutListView);
		mLayoutListView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// Tapping the list area, the weight line or the memo line opens the day's record, or the
		// new-entry dialog when there is no usable record.
		mLayoutListView.setOnClickListener(textviewNowClickListener);

		mGallery = (CoverFlow)findViewById(R.id.gallery1);
		mGallery.setOnItemClickListener(galleryOnItemClickListener);
		// The gallery keeps its item-click listener for photos. The touch listener opens the
		// record only when the gallery is empty.
		mGallery.setOnTouchListener(textviewNowTouchListener);

		mLayoutToday = (RelativeLayout) findViewById(R.id.LayoutToday);
		mLayoutToday.setOnClickListener(moveClickListener);

		mLayoutPrevDay = (RelativeLayout) findViewById(R.id.LayoutPrevDay);
		mLayoutPrevDay.setOnClickListener(prevdayClickListener);
		mLayoutPrevDay.setOnLongClickListener(prevdayLongClickListener);
		mLayoutPrevDay.setOnTouchListener(prevdayTouchListener);

		mLayoutNextDay = (RelativeLayout) findViewById(R.id.LayoutNextDay);
		mLayoutNextDay.setOnClickListener(nextdayClickListener);
		mLayoutNextDay.setOnLongClickListener(nextdayLongClickListener);
		mLayoutNextDay.setOnTouchListener(nextdayTouchListener);

		mLayoutGraph = (RelativeLayout) findViewById(R.id.LayoutGraph);
		mLayoutGraph.setOnClickListener(graphClickListener);

		mLayoutList = (RelativeLayout) findViewById(R.id.LayoutList);
		mLayoutList.setOnClickListener(listClickListener);

		mLayoutCamera = (RelativeLayout) findViewById(R.id.LayoutCamera);
		mLayoutCamera.setOnClickListener(cameraClickListener);

		mTxttodotitle = (TextView) findViewById(R.id.txttodotitle);
		mTxttodaysum = (TextView) findViewById(R.id.txttodaysum);
		mLinearTodotitle = (RelativeLayout) findViewById(R.id.linearTodotitle);
		setTextSize(mTxttodotitle);
		setTextSize(mTxttodaysum);
		
		mImageviewResult2 = (ImageView) findViewById(R.id.imageviewResult2);
		mTextviewBmi2 = (TextView) findViewById(R.id.TextviewBmi2);
		setTextSize(mTextviewBmi2);
		mTextviewNow = (TextView) findViewById(R.id.TextviewNow);
		mTextviewNow.setOnClickListener(textviewNowClickListener);
		mTextviewNow.setWidth(mviewWidth);

		mTextviewMemo = (TextView) findViewById(R.id.TextviewMemo);
		mTextviewMemo.setOnClickListener(textviewNowClickListener);
		mTextviewMemo.setWidth(mviewWidth);

		setTextSize(mTextviewNow);
		setTextSize(mTextviewMemo);

		// The selected date starts as today. Each field is read from its own Calendar instance.
		year = Calendar.getInstance().get(Calendar.YEAR);
		month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		mTodaYear = Calendar.getInstance().get(Calendar.YEAR);
		mTodaMonth = Calendar.getInstance().get(Calendar.MONTH)+ 1;
		mTodaDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        // Fills calviews and cells for both pages, for the 6 rows by 7 columns named in mCellsId.
        // The arrays are sized [2][7][7], so their seventh row stays null, and every loop over
        // cells uses the mCellsId lengths rather than the array lengths.
        for (int i = 0; i < 2; i++) {

            for (int j1 = 0; j1 < mCellsId.length; j1++) {
                for (int j2 = 0; j2 < mCellsId[j1].length; j2++) {

					View v;
					if (i == 0) {
						v = mViewcal1.findViewById(mCellsId[j1][j2]);
					} else {
						v = mViewcal2.findViewById(mCellsId[j1][j2]);
					}
                    TextView t = (TextView) v
                            .findViewById(R.id.calcell);
                    calviews[i][j1][j2] = v;
                    cells[i][j1][j2] = t;
                    // Cells use the flipper's touch listener, so a swipe that starts on a cell
                    // changes the month and a short tap selects that day.
                    cells[i][j1][j2]
                            .setOnTouchListener(flipperTouchListener);

                    cells[i][j1][j2].setOnLongClickListener(calenLongClickListener);

					cells[i][j1][j2].setText("");
                    cells[i][j1][j2].setTextColor(FuncApp.mFontNoColor);

					// mConfig and intTotal come from AbstractBaseActivity. For the listed screen
					// totals, portrait removes the cells' top and bottom padding, and landscape
					// sets 10 px of vertical padding with no side padding.
					if (mConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
						// タテ方向のとき
						if (intTotal == 560) {
							cells[i][j1][j2].setPadding(cells[i][j1][j2].getPaddingLeft(),
									0, cells[i][j1][j2].getPaddingRight(),
									0);
						} else if (intTotal == 800) {
							cells[i][j1][j2].setPadding(cells[i][j1][j2].getPaddingLeft(),
									0, cells[i][j1][j2].getPaddingRight(),
									0);
						}
					}
					if (mConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
						//横方向のとき
						if (intTotal == 1624) {
							cells[i][j1][j2].setPadding(0, 10, 0, 10);
						}
					}
                }
            }
        }

		// before
		try {
			// Compares the installed versionCode with the one stored last time. On a change the
			// version-up message is shown and the new code is stored, so it appears once per
			// update. A missing package is only logged.
			String pName = getPackageName();
			PackageInfo packageInfo = getPackageManager().getPackageInfo(pName,
					PackageManager.GET_META_DATA);
			int currentVersion = packageInfo.versionCode;
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			int oldVersionCode = sharedPreferences.getInt("oldversioncode_key", 0);
			if (oldVersionCode != currentVersion) {
				UtilEtc.versionupMessage(this);
			}
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("oldversioncode_key", currentVersion);
			editor.commit();
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(getClass().getName(),
					"package can not be found");
		}

		// Without a network the ad area is collapsed to height 0. calcFields subtracts this height
		// from the view height when sizing portrait rows, so the calendar grows to fill the space.
		mAdsarea = (LinearLayout) findViewById(R.id.ads);
		if (!UtilNet.isConnected(getApplicationContext())) {
			mAdsarea.getLayoutParams().height = 0;
		}

		// A zero base weight or height opens the base-settings dialog right away, because the BMI
		// and weight-change figures are computed from these values.
		if (FuncApp.mBaseWeight == 0 || FuncApp.mBaseHeight == 0) {
			baseClick();
		}

        AdsViewCmn.setAds(this, FuncApp.mFree, new FuncApp());

		// file passed by a VIEW intent
		if (getIntent() != null && Intent.ACTION_VIEW.equals(getIntent().getAction())) {

			mNextfilename = "";

			if(getIntent().getData() != null && getIntent().getData().getPath() != null){
				Log.v("aaa", getIntent().getData().getScheme());
				if (getIntent().getData().getScheme().equals("file")) {
                    mNextfilename = getIntent().getData().getPath();

				}else if (getIntent().getScheme().equals("content")) {
					try {
						mNextfilename = ZIPDIR + "atache";
						UtilFile.deleteFile(mNextfilename);
						InputStream attachment = getContentResolver()
								.openInputStream(getIntent().getData());

						// Copies in 1 KB chunks until read returns -1. Any failure resets
						// mNextfilename to "", so no restore prompt is shown.
						FileOutputStream tmp = null;
						byte[] buffer = new byte[1024];
						File file = new File(mNextfilename);
						try {
							tmp = new FileOutputStream(file);
							int size = 0;
							while ((size = attachment.read(buffer))>= 0) {
								tmp.write(buffer,0,size);
							}
							tmp.close();
						}finally{
							if(tmp != null)
								tmp.close();
							attachment.close();
						}
					} catch (Exception e) {
						mNextfilename = "";
						Log.e("DEBUGTAG", "Exception",e);
					}
				}
			}

					// The restore runs only after the user presses OK; Cancel leaves the data
					// untouched.
					if (!mNextfilename.equals("")) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(this);

						dialog.setTitle(R.string.netrecover);
						dialog.setMessage(R.string.cmnmsgnetrecover);
						dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog,
												int whichButton) {
								mTaskNetrecover = new NetRecoverTask(MainActivity.this,mNextfilename);
								mTaskNetrecover.execute();
							}
						});
						dialog.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface _dialog,
											int whichButton) {
									}
								});

						dialog.create().show();
					}

		}

		// Shows the password prompt when a password is set and it has not yet been passed in this
		// process.
		passwordInputClick();

		// バックアップ
		UtilNetCmn.mustBackupCmn(MainActivity.this,"DIETLIST.db",
				ZIPDIR,
				APPDIR,APPNAME,"info.androidx.dietlistf");

	}

	/**
	 * Opens the app page in a browser. The HELP_ID result has no branch in onActivityResult.
	 */
	private View.OnClickListener imageAppClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			Uri uri = Uri.parse(getText(R.string.appurl).toString());
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivityForResult(i, HELP_ID);
		};

	};


	/**
	 * Opens the help page in a browser, using the same request code as the app link.
	 */
	private View.OnClickListener imageHelpClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			Uri uri = Uri.parse(getText(R.string.helpurl).toString());
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivityForResult(i, HELP_ID);
		};

	};

    /**
     * Lets the menu image open the options menu, for devices without a menu key.
     */
    private View.OnClickListener imageMenuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			openOptionsMenu();
		};

	};


	/**
	 * Cancels a running import or export task when the activity leaves the foreground. A null or
	 * already cancelled task is skipped.
	 */
	@Override
	public void onPause() {

		if (mTask != null) {
			if (!mTask.isCancelled()) {
				mTask.cancel(true);
			}
		}
		if (mTaskw != null) {
			if (!mTaskw.isCancelled()) {
				mTaskw.cancel(true);
			}
		}

		super.onPause();
	}


	/**
	 * Each return to the activity runs init, so changes made in other screens or dialogs are
	 * redrawn. Exceptions are logged rather than thrown out of the lifecycle call.
	 */
	@Override
	public void onResume() {

		super.onResume();

		try {
			init();
		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		}
	}

	// init
	public void init() {

			// Applies the theme colours, restores the selected row from preferences or handles a
			// launch from a notification, applies the orientation setting, then redraws through
			// setData(INICAL). Any exception is logged, and the rest of the redraw is skipped.
			try {
				LinearLayout linearr = (LinearLayout) findViewById(R.id.rootview);
				mTxttodotitle.setTextColor(FuncApp.mFont_WeekTitleColor);
				mTxttodaysum.setTextColor(FuncApp.mFont_WeekTitleColor);
				mTextviewBmi2.setTextColor(FuncApp.mFont_WeekTitleColor);

				// The row of mBackgroundId is the theme index mIntcolor_key. Column positions are
				// fixed per control: 0 today, 1 previous, 2 next, 3 graph, 4 list, 5 camera, 6
				// icon set, 7 week, 8 help, 14 menu.
				mButtonToday.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][0]);
				mBtnPrevDay.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][1]);
				mBtnNextDay.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][2]);
				mBtnGraph.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][3]);
				mBtnList.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][4]);
				mBtnCamera.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][5]);
				btnIconset1.setImageResource(mBackgroundId[FuncApp.mIntcolor_key][6]);
				btnIconset2.setImageResource(mBackgroundId[FuncApp.mIntcolor_key][6]);

				btnWeek1.setImageResource(mBackgroundId[FuncApp.mIntcolor_key][7]);
				btnWeek2.setImageResource(mBackgroundId[FuncApp.mIntcolor_key][7]);
				mImageHelp.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][8]);

				mImageMenu.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][14]);

				mLinearTodotitle.setBackgroundColor(FuncApp.mCalendertitlecolor);

				if(mSeleDiet == null)
					mSeleDiet = new Diet();

				Bundle bundle = getIntent().getExtras();

				// Without extras, the last selected row id comes from calenid_key. A stored id
				// other than -1 loads that row; -1 means none and leaves the row id null.
				if (bundle == null) {
					sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
					mSeleDiet.setRowid(sharedPreferences.getLong("calenid_key", -1));
					if(mSeleDiet.getRowid() == null || mSeleDiet.getRowid() != -1 ){
						mSeleDiet = mDietDao.load(mSeleDiet.getRowid());
					}else{
						mSeleDiet.setRowid(null);
					}
				}else{

					// Extras come from a notification launch. All of the app's notifications are
					// cleared, and a true ALARM_KEY moves the selection to today. Failures are
					// only logged.
					try {
						String ns = Context.NOTIFICATION_SERVICE;
						NotificationManager mManager = (NotificationManager) getSystemService(ns);
						bundle.getInt(ALARM_ID);
						mManager.cancelAll();

						if (Boolean.valueOf(bundle.getBoolean(ALARM_KEY))) {
							year = Calendar.getInstance().get(Calendar.YEAR);
							month = Calendar.getInstance().get(Calendar.MONTH) + 1;
							day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
						}
					} catch (Exception e) {
						Log.e(getClass().getName(),"NotificationManager can not");
					}

				}

				// screen_key "0" locks portrait, "1" locks landscape and "2" leaves orientation
				// unspecified. Any other value keeps the current request.
				mScreen = sharedPreferences.getString("screen_key", "0");
				if (mScreen.equals("0")) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (mScreen.equals("1")) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if (mScreen.equals("2")) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}

				setData(INICAL);
			} catch (Exception e) {
				Log.e(getClass().getName(), e.toString(), e);
			}
	}


	/**
	 * Saves the shown date and the selected row id, with -1 meaning no saved row.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);

		outState.putInt("startyear_key",year);
		outState.putInt("startmonth_key",month);
		outState.putInt("startday_key",day);

		if(mSeleDiet != null && mSeleDiet.getRowid() != null) {
			outState.putLong("rowid", mSeleDiet.getRowid());
		}else{
			outState.putLong("rowid", -1);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);

		Calendar cal = Calendar.getInstance();

		// Missing keys fall back to today's fields.
		year = savedInstanceState.getInt("startyear_key", cal.get(Calendar.YEAR));
		month = savedInstanceState.getInt("startmonth_key", cal.get(Calendar.MONTH) + 1);
		day = savedInstanceState.getInt("startday_key", cal.get(Calendar.DAY_OF_MONTH));


		// A row id of 0 or more reloads that Diet; a negative id gives a new empty Diet.
		long rowid =  savedInstanceState.getLong("rowid");
		if(rowid >= 0) {
			mSeleDiet = mDietDao.load(rowid);
		}else{
			mSeleDiet = new Diet();
		}
	}

	/**
	 * Puts a ● on the button of the active slot and shows that slot's icon in the preview. It
	 * requires mMarkPos1 or mMarkPos2 to be a valid index into mThumbIds.
	 */
	private void setMarkButtonText() {
		if (mMarkMode == 1) {
			mMarkId = SelectMarkAdapter.mThumbIds[mMarkPos1];
			mButtonMark.setText("●" + getText(R.string.mark));
			mButtonMark2.setText("" + getText(R.string.mark2));
		} else {
			mMarkId = SelectMarkAdapter.mThumbIds[mMarkPos2];
			mButtonMark.setText("" + getText(R.string.mark));
			mButtonMark2.setText("●" + getText(R.string.mark2));
		}
		mMarkSample.setImageResource(mMarkId);
	}

	/**
	 * Finds the cell on the current page whose text equals the selected cell's text, then steps
	 * one column left, moving to the end of the row above when it leaves column 0. A blank target
	 * means the day before is in the previous month. From the top-left corner the step lands on
	 * the bottom-right cell, which is always blank, since a month plus at most six leading blanks
	 * fills at most 37 of the 42 cells.
	 */
	private void prevdayClick(View view) {
		UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
		TextView clickedView = null;
		boolean bolTarget = false;
		for (int row = 0; row < mCellsId.length; row++) {
			for (int col = 0; col < mCellsId[row].length; col++) {

				TextView tv;
				if (mViewNow == mViewcal1) {
					tv = cells[0][row][col];
				} else {
					tv = cells[1][row][col];
				}
				if (mSeleCalone.getText().toString().equals(tv.getText()
						.toString()) == true) {

					int targetRow = row;
					int targetCol = col - 1;
					if (targetCol < 0) {
						targetRow = row - 1;
						if (targetRow < 0) {
							targetRow = mCellsId.length - 1;
						}
						targetCol = mCellsId[row].length - 1;
					}
					if (mViewNow == mViewcal1) {
						clickedView = cells[0][targetRow][targetCol];
					} else {
						clickedView = cells[1][targetRow][targetCol];
					}
					if (clickedView.getText().equals("") == true) {

						// day is set to 1 before setData, so the redraw never carries over a day
						// the other month lacks.
						day = 1;
						// previous month, select its last day
						mFlipper.setInAnimation(Kubun.inFromLeft);
						mFlipper.setOutAnimation(Kubun.outToRight);
						setData(PREVCAL);
						mFlipper.showPrevious();
						// Scans the new page backwards from the bottom-right cell. The first
						// filled cell is the new month's last date, and its number becomes day.
						for (int row2 = mCellsId.length - 1; row2 >= 0; row2--) {
							for (int col2 = mCellsId[row2].length - 1; col2 >= 0; col2--) {

								TextView tv2;
								if (mViewNow == mViewcal1) {
									tv2 = cells[0][row2][col2];
								} else {
									tv2 = cells[1][row2][col2];
								}
								if (tv2.getText().toString().equals("") == false) {

									day = Integer.valueOf(tv2.getText().toString());
									clickedView = tv2;
									bolTarget = true;
									break;
								}

							}
							if (bolTarget == true) {
								break;
							}
						}
					} else {
						bolTarget = true;
					}
					break;
				}
			}
			if (bolTarget == true) {
				break;
			}
		}

		// onClickText restyles the old selection and selects the new cell, loading its record.
		if (clickedView != null) {
			onClickText(clickedView, false);
		}
	}

	/**
	 * Mirrors prevdayClick. It steps one column right, moving to the start of the next row past
	 * the last column and wrapping from the last row to the first. A blank target flips to the
	 * next month and selects its first filled cell, which is day 1.
	 */
	private void nextdayClick(View view) {
		UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

		TextView clickedView = null;
		boolean bolTarget = false;
		for (int row = 0; row < mCellsId.length; row++) {
			for (int col = 0; col < mCellsId[row].length; col++) {

				TextView tv;
				if (mViewNow == mViewcal1) {
					tv = cells[0][row][col];
				} else {
					tv = cells[1][row][col];
				}
				if (mSeleCalone.getText().toString().equals(tv.getText()
						.toString()) == true) {
					int targetRow = row;
					int targetCol = col + 1;
					if (targetCol >= mCellsId[row].length) {
						targetRow = row + 1;
						if (targetRow >= mCellsId.length) {
							targetRow = 0;
						}
						targetCol = 0;
					}
					if (mViewNow == mViewcal1) {
						clickedView = cells[0][targetRow][targetCol];
					} else {
						clickedView = cells[1][targetRow][targetCol];
					}
					if (clickedView.getText().equals("") == true) {

						// Resetting day to 1 keeps a shorter next month valid while it is drawn.
						// Without it, stepping from the 31st into a 30-day month would ask the
						// redraw for a day that does not exist.
						day = 1;
						// next month, select its first day
						mFlipper.setInAnimation(Kubun.inFromRight);
						mFlipper.setOutAnimation(Kubun.outToLeft);
						setData(NEXTCAL);
						mFlipper.showNext();
						for (int row2 = 0; row2 < mCellsId.length; row2++) {
							for (int col2 = 0; col2 < mCellsId[row2].length; col2++) {

								TextView tv2;
								if (mViewNow == mViewcal1) {
									tv2 = cells[0][row2][col2];
								} else {
									tv2 = cells[1][row2][col2];
								}
								if (tv2.getText().toString().equals("") == false) {

									clickedView = tv2;
									bolTarget = true;
									break;
								}

							}
							if (bolTarget == true) {
								break;
							}
						}
					} else {
						bolTarget = true;
					}
					break;
				}
			}
			if (bolTarget == true) {
				break;
			}
		}

		if (clickedView != null) {
			onClickText(clickedView, false);
		}
	}

	/**
	 * Scales the bitmap to 95% of the view width, keeping its aspect ratio. With a view width of
	 * 1000 and a 1600×1200 bitmap the result is 950×712. Bitmaps narrower than 950 keep their own
	 * size. The parameter hides the field of the same name.
	 */
	private Bitmap setImageViewFromFile(ImageView imageViewFile,Bitmap mBitmap) {

		int dspWidth = (int) (mviewWidth * (19.0/20.0));
		int dspHeight = 0;
		if(dspWidth < mBitmap.getWidth()){
			dspHeight = (int) (mviewWidth * (19.0/20.0) / mBitmap.getWidth() * mBitmap.getHeight());
		}else{
			dspHeight = mBitmap.getHeight();
			dspWidth = mBitmap.getWidth();
		}

		BitmapResizable b = new BitmapResizable(mBitmap);
		b.resize(dspWidth, dspHeight);

		imageViewFile.setImageBitmap(b.getBitmapResize());

		return b.getBitmapResize();
	}


	/**
	 * Static, so it survives recreation of the activity within the same process. It is set when
	 * the password matches and cleared by the back key.
	 */
	private static boolean bolLogin = false;

	/**
	 * Opens a non-cancelable DialogCalc for NUM_PASSINPUT. execCalc checks the entry and backCalc
	 * closes the activity. With no password set, or once it has been passed, nothing is shown.
	 */
	private void passwordInputClick() {

		if(	bolLogin == true || FuncApp.mPassword.equals("") ){
			return ;
		}

		UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

		FuncApp.getSharedPreferences( sharedPreferences,this);

		// オリジナルダイアログ
		DialogCalc calc = new DialogCalc(MainActivity.this, "", MainActivity.NUM_PASSINPUT , false ,getText(R.string.password).toString(), true );
		calc.setEmpty(true);
		calc.setCancelable(false);
		calc.show();

	}


	/**
	 * The tags of the two password buttons hold the entered values, and their text shows *** for
	 * an existing password instead of the value. okPassSettingDialogClickListener compares the two
	 * tags.
	 */
	private void passwordSettingClick() {

		UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

		FuncApp.getSharedPreferences( sharedPreferences,this);

		mDialog = new Dialog(MainActivity.this);
		mDialog.setContentView(R.layout.passset);
		mDialog.setTitle(getText(R.string.passwordsettingtitle));

		TableRow linear = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
		linear.setBackgroundColor(Color.parseColor("#FFFFFF"));

		mBtnPass = (Button) mDialog.findViewById(R.id.BtnPass);
		mBtnPass.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][10]);
		mBtnPass.setOnClickListener(numberClickListener);

		mBtnRepass = (Button) mDialog.findViewById(R.id.BtnRepass);
		mBtnRepass.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][10]);
		mBtnRepass.setOnClickListener(numberClickListener);

		if(FuncApp.mPassword.equals("")){
			mBtnPass.setTag("");
			mBtnRepass.setTag("");
			mBtnPass.setText("");
			mBtnRepass.setText("");
		}else {
			mBtnPass.setTag(FuncApp.mPassword);
			mBtnRepass.setTag(FuncApp.mPassword);
			mBtnPass.setText("***");
			mBtnRepass.setText("***");
		}

		Button btnOk = (Button) mDialog.findViewById(R.id.BtnOk);
		btnOk.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][9]);

		Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);
		btnCancel.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][9]);

		btnOk.setOnClickListener(okPassSettingDialogClickListener);
		btnCancel.setOnClickListener(cancelDialogClickListener);

		mDialog.show();

	}

	/**
	 * Builds the base-settings dialog from FuncApp values: base weight, height, goal body fat,
	 * birthday and gender. The value buttons open DialogCalc, whose results come back through
	 * execCalc. Nothing is saved until okBaseDialogClickListener runs.
	 */
	private void baseClick() {

		UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

		FuncApp.getSharedPreferences( sharedPreferences,this);

		// オリジナルダイアログ
		mDialog = new Dialog(MainActivity.this);
		mDialog.setContentView(R.layout.dialogbase);
		mDialog.setTitle(getText(R.string.setbase));

		TableRow linear = (TableRow) mDialog.findViewById(R.id.TableRowTitle);

		mBtnWeight = (Button) mDialog.findViewById(R.id.BtnWeight);
		mBtnWeight.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][10]);
		mBtnWeight.setOnClickListener(numberClickListener);

		mBtnWeight.setText(UtilEtc.getCalcLocateString(String.valueOf(
				FuncApp.mBaseWeight)) + FuncApp.mUnitofweight_name);

		mBtnHeight = (Button) mDialog.findViewById(R.id.BtnHeight);
		mBtnHeight.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][10]);
		mBtnHeight.setOnClickListener(numberClickListener);

		mBtnHeight.setText(UtilEtc.getCalcLocateString(String.valueOf(FuncApp.mBaseHeight))
				+ FuncApp.mUnitofheight_name);

		mBtnBodyfatperg = (Button) mDialog.findViewById(R.id.BtnBodyfatperg);
		mBtnBodyfatperg.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][10]);
		mBtnBodyfatperg.setOnClickListener(numberClickListener);
		mBtnBodyfatperg.setText(UtilEtc.getCalcLocateString(String.valueOf(FuncApp.mBaseBodyfatperg)) + "%");

		mBtnBirthday = (Button) mDialog.findViewById(R.id.BtnBirthday);
		mBtnBirthday.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][10]);
		mBtnBirthday.setOnClickListener(hidukeClickListener);
		// A stored birthday that cannot be parsed yields null, so today's date is shown instead.
		mTmpcal = UtilString.toCalendar(FuncApp.mBaseBirthday, mTmpcal);
		if(mTmpcal == null){
			mTmpcal = Calendar.getInstance();
		}
		mBtnBirthday
				.setText(RecodeDateTime.toStaticStringNotime(mTmpcal
						.getTimeInMillis()));

		RadioButton radioGenderWoman = (RadioButton) mDialog.findViewById(R.id.radioGenderWoman);
		radioGenderWoman.setButtonDrawable(mBackgroundId[FuncApp.mIntcolor_key][13].intValue());
		RadioButton radioGenderMan = (RadioButton) mDialog.findViewById(R.id.radioGenderMan);
		radioGenderMan.setButtonDrawable(mBackgroundId[FuncApp.mIntcolor_key][13].intValue());
		mRadioGroupGender = (RadioGroup) mDialog.findViewById(R.id.radiogroupGender);
		mRadioGroupGender.setFocusable(true);
		mRadioGroupGender.setFocusableInTouchMode(true);
		mRadioGroupGender.requestFocus();
		// A base gender of "0" selects woman and any other value selects man.
		// okBaseDialogClickListener saves the same encoding.
		if(FuncApp.mBaseGender.equals("0"))	{
			mRadioGroupGender.check(R.id.radioGenderWoman);
		} else {
			mRadioGroupGender.check(R.id.radioGenderMan);
		}

		Button btnOk = (Button) mDialog.findViewById(R.id.BtnOk);
		btnOk.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][9]);

		Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);
		btnCancel.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][9]);

		btnOk.setOnClickListener(okBaseDialogClickListener);
		btnCancel.setOnClickListener(cancelDialogClickListener);

		mDialog.show();

	}

	/**
	 * Body-fat mass is weight × percent / 100, read back from the button texts. The unit is
	 * stripped, the number is turned into the calculation form, and the grouping separator is
	 * removed before parsing; for example 60 and 25 give 15 plus the weight unit. A percent of 0
	 * clears the field. Nothing happens unless all three views exist, which is the case once the
	 * entry dialog has been built.
	 */
	private void setABodyfat() {

		if (mBtnWeight != null &&  mBtnBodyfatper != null && mTextviewABodyfat != null) {

			float deci1 = Float.valueOf(UtilEtc.getCalcLocateString(mBtnWeight.getText()
					.toString().replace(FuncApp.mUnitofweight_name, "")).replace(UtilEtc.SEPARATE_POINT, ""));
			float deci2 = Float.valueOf(UtilEtc.getCalcLocateString(mBtnBodyfatper.getText()
					.toString().replace("%", "")).replace(UtilEtc.SEPARATE_POINT, ""));

			if (deci2 > 0) {
				mTextviewABodyfat.setText(
						String.valueOf(df.format((deci1 *deci2) /100))
								+ FuncApp.mUnitofweight_name);
			} else
				mTextviewABodyfat.setText("");
		}

	}


	// event DialogCalcImple
	@Override
	public void execCalc(String num, String reStr, int target) {
		// Callback from DialogCalc. target picks the button that receives num, shown with its
		// unit. Weight and body-fat changes also recompute the fat mass.
		if (target == NUM_WEIGHT) {
			mBtnWeight.setText(UtilEtc.getCalcLocateString(num)
					+ FuncApp.mUnitofweight_name);
			setABodyfat();
		}
		if (target == NUM_BODYFATPER) {
			mBtnBodyfatper.setText(UtilEtc.getCalcLocateString(num) + "%");
			setABodyfat();
		}
		if (target == NUM_WEIGHT2) {
			mBtnWeight2.setText(UtilEtc.getCalcLocateString(num)
					+ FuncApp.mUnitofweight_name);
			setABodyfat();
		}
		if (target == NUM_BODYFATPER2) {
			mBtnBodyfatper2.setText(UtilEtc.getCalcLocateString(num) + "%");
			setABodyfat();
		}
		if (target == NUM_BODYFATPERG) {
			mBtnBodyfatperg.setText(UtilEtc.getCalcLocateString(num) + "%");
		}
		if (target == NUM_HEIGHT) {
			mBtnHeight
					.setText(UtilEtc.getCalcLocateString(num) + FuncApp.mUnitofheight_name);
		}

		// For the password targets, reStr is the entered text. It goes into the tag that
		// okPassSettingDialogClickListener compares, and the button shows it.
		if (target == NUM_PASS) {
			if(reStr.equals("")){
				reStr = "";
			}
			mBtnPass.setTag(reStr);
			if(reStr.equals("")){
				mBtnPass.setText("");
			}else{
				mBtnPass.setText(reStr);
			}
		}
		if (target == NUM_REPASS) {
			if(reStr.equals("")){
				reStr = "";
			}
			mBtnRepass.setTag(reStr);
			if(reStr.equals("")){
				mBtnRepass.setText("");
			}else{
				mBtnRepass.setText(reStr);
			}

		}

		// A match of either num or reStr with the saved password unlocks, setting bolLogin. A
		// mismatch, or an exception while comparing, closes the activity.
		if (target == NUM_PASSINPUT) {
			try {
				if (FuncApp.mPassword.equals(num) == false &&
						FuncApp.mPassword.equals(reStr) == false) {
					finish();
				} else {
					bolLogin = true;
				}
			} catch (Exception e) {
				finish();
			}
		}
	}


	/**
	 * Leaving the password prompt without an entry closes the activity. Other targets do nothing
	 * here.
	 */
	@Override
	public void backCalc(int target) {

		if (target == NUM_PASSINPUT) {
			finish();
		}
	}
	// event

	@Override
	public void onBackPressed() {
		// Clears the login so the next start asks for the password again. super.onBackPressed is
		// not called; AdsViewCmn handles leaving the screen.
		bolLogin = false;

		AdsViewCmn.getEndViewsetAdsStatus(this,
				getText(R.string.FREE).toString(),
				new FuncApp(),
				FuncApp.mIsOpenEnd);

	}

	/**
	 * Styles one day cell and, for the selected day, does the selection work. It returns false for
	 * a blank cell, when flag is false, or when the cell is not day. Otherwise it sets the header
	 * title, fills the gallery, toggles icons in mark mode and returns true. After an exception it
	 * returns ret, which is true only once the gallery has been set.
	 */
	public boolean setToday(TextView textview, String hiduke, int year,int month, int day, int dayOfWeek, boolean flag) {

		textview.setTypeface(Typeface.DEFAULT);

		if (hiduke == null || hiduke.equals("")) {
			textview.setTextColor(FuncApp.mFontNoColor);
			return false;
		}

		boolean bol = false;
		// result when an exception stops the work below
		boolean ret = false;
		try {
			// Case 0 uses the Sunday colour, case 6 the Saturday colour, and any other value the
			// plain colour.
			switch (dayOfWeek) {
			case 0:
				textview.setTextColor(FuncApp.mFontSunColor);
				break;
			case 6:
				textview.setTextColor(FuncApp.mFontSatColor);
				break;
			default:
				textview.setTextColor(FuncApp.mFontNoColor);
				break;
			}

			// memo&icon
			if(mDayMemolist != null){
				// The first DayMemo with the same date supplies the icons for this cell.
				for(DayMemo daymemo :  mDayMemolist){
					if(daymemo.getHiduke().equals(hiduke)){
						setMark(textview,daymemo);
						break;
					}
				}
			}

			// 休日関連
			if (mHolidayList != null) {
				// Holidays override the weekday colour with the Sunday colour.
				for (Holiday holiday : mHolidayList) {
					if (holiday.getHiduke().equals(hiduke)) {
						textview.setTextColor(FuncApp.mFontSunColor);
					}
				}
			}

			// Today's cell gets the highlight background and bold type, whether or not it is
			// selected.
			if (mTodaYear == year && mTodaMonth == month
					&& mTodaDay == day) {
				bol = true;
				textview.setBackgroundColor(FuncApp.mTodoColor);
				textview.setTypeface(Typeface.create(Typeface.SANS_SERIF,
						Typeface.BOLD));
			}

			// Callers pass flag false to reset a previously selected cell to its plain look, so
			// the work stops here.
			if (flag == false) {
				return false;
			}

			// Only the cell whose number equals the selected day goes on to the selection work.
			if (day != this.day) {
				return false;
			}

			// 選択日左文字大
			textview.setTypeface(Typeface.create(Typeface.SANS_SERIF,
					Typeface.BOLD));

			// The header shows the localised date, followed by the holiday name from Syukujitu
			// when that name is not empty.
			RecodeDateTime.setFormat(this);
			Calendar cal = UtilString.toCalendar(year,month, day, mTmpcal);

			hiduke = UtilString.dateformat(year,month, day);
			Diet diet = new Diet();
			mTxttodotitle.setText(RecodeDateTime.toStaticStringNotime(cal.getTimeInMillis()));

			String syukuName = Syukujitu.getSyukuName(this, hiduke);
			if (!syukuName.equals("")) {
				mTxttodotitle.setText(mTxttodotitle.getText().toString() + " " + syukuName);
			}
			// Uses a separate text colour when the selected day is also today.
			if (bol == true) {
				textview.setTextColor(FuncApp.mFontTodayNowSeleColor);
			} else {
				textview.setTextColor(FuncApp.mFontTodayNowColor);
			}

			mSeleCalone = textview;
			hiduke = UtilString.dateformat(year,month,day);

			// image list
			String[] hidukeArray = new String[] { hiduke };
			// The gallery uses the details of the day's first Diet row, ordered by jikan. A detail
			// is kept only if its small picture exists in the date folder or, failing that,
			// directly in APPDIR. These are the two layouts chosen by mIsManagePic.
			String where = "hiduke = ?";
			List<Diet> listDiet = mDietDao.list(where, hidukeArray,null);
			if(listDiet.size() > 0) {
				String[] wherearray = new String[]{String.valueOf(listDiet.get(0).getRowid())};
				String where2 = "shopid = ?";
				List<DietDetail> allList = mDietDetailDao.list(where2, wherearray, "jikan");

				List<DietDetail> li = new ArrayList<>();

				for (int i = 0; i < allList.size(); i++) {

					File fs = new File(APPDIR + hiduke + "/" + FuncApp.getPicnum(allList.get(i)) + "s.jpg");
					if (fs.exists()) {
						DietDetail dietdetail = allList.get(i);
						li.add(dietdetail);
					} else {
						File fsb = new File(APPDIR + FuncApp.getPicnum(allList.get(i)) + "s.jpg");
						if (fsb.exists()) {
							DietDetail dietdetail = allList.get(i);
							li.add(dietdetail);
						}
					}
				}

				mImageAdapter = new ImageAdapter(this, li, hiduke);
			}else{
				mImageAdapter = new ImageAdapter(this,new ArrayList<DietDetail>(), hiduke);
			}
			mGallery.setAdapter(mImageAdapter);

			mSeleCalone = textview;
			ret = true;

			// In mark mode, slot 1 is set when empty. Legacy rows with a mark but an empty markid
			// are compared by drawable id. Otherwise the same position clears the icon and a
			// different one replaces it. Slot 2 stores only a position, with the same rules. For
			// example, slot 1 at position 3 stamped with 3 is cleared, and stamped with 5 is
			// replaced.
			if (MainActivity.this.mMode == true) {

				DayMemo daymemo = new DayMemo();

					hiduke = UtilString.dateformat(year,month, day);
					String[] wherehiduke = new String[]{hiduke};
					String wheresql = "hiduke = ?";
					List<DayMemo> list = mDayMemoDao.list(wheresql, wherehiduke, "hiduke");
					if (list.size() > 0) {
						daymemo = list.get(0);
						if(mMarkMode == 1){
							if(daymemo.getMark().equals("")){
								daymemo.setMark(String.valueOf(mMarkId));
								daymemo.setMarkid(String.valueOf(mMarkPos));
							}else if(daymemo.getMarkid().equals("")){
								if(daymemo.getMark().equals(String.valueOf(mMarkId))){
									daymemo.setMark("");
									daymemo.setMarkid("");
								}else {
									daymemo.setMark(String.valueOf(mMarkId));
									daymemo.setMarkid(String.valueOf(mMarkPos));
								}
							}else if(daymemo.getMarkid().equals(String.valueOf(mMarkPos))){
									daymemo.setMark("");
									daymemo.setMarkid("");
							}else {
								daymemo.setMark(String.valueOf(mMarkId));
								daymemo.setMarkid(String.valueOf(mMarkPos));
							}
						} else {
							 if(daymemo.getMark2id().equals("")){
								daymemo.setMark2id(String.valueOf(mMarkPos));
							}else if(daymemo.getMark2id().equals(String.valueOf(mMarkPos)))	{
								 daymemo.setMark2id("");
							}else{
								 daymemo.setMark2id(String.valueOf(mMarkPos));
							 }
						}

						// A row left with neither icon is deleted. Otherwise it is saved, and the
						// icon's use time is recorded in the history.
						if(daymemo.getMark().equals("") && daymemo.getMark2id().equals("")){
							Log.v("daymemo delete",daymemo.getHiduke());
							mDayMemoDao.delete(daymemo);
						}else{
							daymemo = mDayMemoDao.save(daymemo);
							saveHistory(mMarkPos);
						}

					} else {
						// A day with no memo gets a new row holding the chosen icon in the active
						// slot.
						daymemo.setHiduke(hiduke);
						if(mMarkMode == 1 ){
							daymemo.setMark(String.valueOf(mMarkId));
							daymemo.setMarkid(String.valueOf(mMarkPos));
						}else{
							daymemo.setMark2(String.valueOf(mMarkId));
							daymemo.setMark2id(String.valueOf(mMarkPos));
						}
						daymemo = mDayMemoDao.save(daymemo);
						saveHistory(mMarkPos);
					}

				// Reloads the month's DayMemo list from the 1st to the last date, so later redraws
				// of this month see the change.
				String hidukes = UtilString.dateformat(this.year, this.month, 1);
				mTmpcal.set(this.year, this.month - 1, 1);
				int maxDate = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);
				String hidukee = UtilString.dateformat(this.year, this.month, maxDate);

				String[] wherehidukes = new String[] {hidukes,hidukee};
				String wheres = "(hiduke >= ?" + " and hiduke <= ?)";
				mDayMemolist = mDayMemoDao.list(wheres, wherehidukes, "hiduke");

				// Redraws this cell's icons from the saved or deleted memo.
				setMark(textview,daymemo);
			}
		} catch (Exception e) {
			Log.v("aaa", e.toString());
			return ret;
		}

		return true;
	}

	/**
	 * Keeps one Iconhistory row per markid. An existing row has its hidukei set to the current
	 * time in milliseconds; otherwise a new row with this markid is created.
	 */
	private void saveHistory(int mark) {

		// icon history save
		String markid_s = String.valueOf(mark);
		Iconhistory iconhistory = new Iconhistory();
		String[] wherehistory = new String[] { markid_s };

		String wherehist = "markid = ?";
		List<Iconhistory> list2 = mIconhistoryDao.list(wherehist, wherehistory, "hidukei");
		if (list2.size() > 0)
			iconhistory = list2.get(0);
		else
			iconhistory.setMarkid(markid_s);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(System.currentTimeMillis());
		iconhistory.setHidukei(cal2.getTimeInMillis());
		mIconhistoryDao.save(iconhistory);
	}


	/**
	 * Clears both icon views next to the cell, then shows slot 1 from its markid index, or from
	 * the raw drawable id in mark when markid is empty, and slot 2 from mark2id. Negative indexes
	 * show nothing, and parse errors are only logged.
	 */
	private void setMark(TextView textview,DayMemo daymemo){

		try {
			ImageView imageterm = (ImageView) ((View) textview.getParent())
					.findViewById(R.id.calcellimg2);
			ImageView imageterm2 = (ImageView) ((View) textview.getParent())
					.findViewById(R.id.calcellimg3);

			imageterm.setImageResource(0);
			imageterm2.setImageResource(0);
			if(daymemo != null) {
				if (!daymemo.getMark().equals("")) {
					if(!daymemo.getMarkid().equals("")){
						if(Integer.valueOf(daymemo.getMarkid()) >= 0)
						imageterm.setImageResource(SelectMarkAdapter.mThumbIds[Integer.valueOf(daymemo.getMarkid())]);
					}else{
						imageterm.setImageResource(Integer.valueOf(daymemo.getMark()));
					}
				}
				if(!daymemo.getMark2id().equals("")){
					if(Integer.valueOf(daymemo.getMark2id()) >= 0)
					imageterm2.setImageResource(SelectMarkAdapter.mThumbIds[Integer.valueOf(daymemo.getMark2id())]);
				}
			}
		}catch (Exception e){
			Log.v("aaa",e.toString());
		}

	}

	/**
	 * Resets the cell's images, background and tag. A null date means a blank cell, which gets the
	 * empty colour and nothing else. Otherwise the cell gets the no-record colour, a weight arrow
	 * when a record is given, and setToday with flag true. For days with a record calcFields calls
	 * it twice: first without the record, then with it.
	 */
	public void setCalenColor(TextView textview, String hiduke,Diet todo, int year, int month,int day, int dayOfWeekInMonth, int weekNum, int maxDate,int dayOfWeek) {

		// addtag
		TagBean bean = new TagBean();

		ImageView img = (ImageView) ((View) textview.getParent()).findViewById(R.id.calcellimg);
		img.setImageResource(0);

		ImageView imgmark = (ImageView) ((View) textview.getParent()).findViewById(R.id.calcellimg2);
		imgmark.setImageResource(0);
		imgmark = (ImageView) ((View) textview.getParent()).findViewById(R.id.calcellimg3);
		imgmark.setImageResource(0);

		textview.setBackgroundResource(0);
		textview.setTag(bean);

		if (hiduke == null) {
			textview.setBackgroundColor(FuncApp.mNoColor);
			return;
		}
		textview.setBackgroundColor(FuncApp.mNoTodoColor);
		if(todo != null) {
			img.setImageResource(getUpdownMark(todo));
		}
		bean.setCalen(false);
		textview.setTag(bean);
		setToday(textview, hiduke, year, month, day, dayOfWeek, true);
	}

	/**
	 * Blank cells are ignored. The previous selection is restyled through setToday with flag
	 * false, and parse errors from it are swallowed. Then day becomes the clicked number,
	 * selectedTask loads that day's record, and setToday with flag true selects the cell.
	 */
	public void onClickText(View view, boolean flag) {
		TextView ClickView = (TextView) view;
		if (ClickView.getText().toString().equals("")) {
			return;
		}
		if (mSeleCalone != null) {
			try {
				day = Integer.parseInt(mSeleCalone.getText().toString());
				String hiduke = UtilString.dateformat(year,month,day);
				mTmpcal = UtilString.toCalendar(year,month, day, mTmpcal);
				int dayOfWeek = mTmpcal.get(Calendar.DAY_OF_WEEK) - 1;
				setToday(mSeleCalone, hiduke, year, month, day, dayOfWeek,false);
			} catch (Exception e) {
			}
		}
		mSeleCalone = ClickView;
		day = Integer.parseInt(ClickView.getText().toString());
		String hiduke = UtilString.dateformat(year, month, day);
		mTmpcal = UtilString.toCalendar(year, month, day, mTmpcal);
		int dayOfWeek = mTmpcal.get(Calendar.DAY_OF_WEEK);

		selectedTask();
		setToday(mSeleCalone, hiduke, year, month, day, dayOfWeek, true);
		mBolcalenLong = false;
	}

	/**
	 * Scratch Calendar reused by many methods through UtilString.toCalendar. No caller can rely on
	 * its value after calling another method.
	 */
	private Calendar mTmpcal = Calendar.getInstance();
	private Calendar mTmpcal2 = Calendar.getInstance();

	/**
	 * Computes the grid offset and last date, then fetches the month's holidays, memos and Diet
	 * rows with one range query each. It writes the weight-change line, sizes headers and cells to
	 * the screen, and fills every cell of the page in mViewNow.
	 */
	private void calcFields() {
		Calendar cl = Calendar.getInstance();
		cl.clear();
		cl.set(year,month-1, 1);
		// 再表示月の一日の曜日を取得する
		startDay = cl.get(Calendar.DAY_OF_WEEK);
		cl.add(Calendar.MONTH, 1);
		cl.add(Calendar.DATE, -1);
		// その月の最終日の日にちを取得する
		lastDate = cl.get(Calendar.DATE);
		// 表示開始曜日に合わせて調整を行う
		startDay = startDay - 1 + (7 - FuncApp.mStartweek_key);
		// Turns the 1..7 weekday of day 1 into a count of leading blanks for a grid that starts on
		// mStartweek_key. With a month starting on a Wednesday (4) and week start 1: 4 - 1 + 6 =
		// 9, and 9 % 7 = 2 blank cells.
		startDay = startDay % 7;

		mTmpcal = UtilString.toCalendar(year,month, day, mTmpcal);

		try{
			// If the stored day does not fit the month and reading the calendar throws, day is
			// clamped to the month's last date.
			mTmpcal.get(Calendar.DAY_OF_MONTH);
		}catch (Exception e){
			day = lastDate;
		}

		// まとめて取得する
		String startdate = UtilString.dateformat(year,month,1);

		cl.set(year, month-1, 1);
		int maxDate = cl.getActualMaximum(Calendar.DAY_OF_MONTH);
		String enddate = UtilString.dateformat(year,month,maxDate);
		mHolidayList = mFuncApp.getHoliday(this, startdate, enddate);

		// day memos
		String[] wheretodoss = new String[] {startdate,enddate};
		String w = "(hiduke >= ?" + " and hiduke <= ?)";
		mDayMemolist = mDayMemoDao.list(w, wheretodoss, "hiduke");

		List<Diet> liseleall = null;

		// リスト、マーク
		String[] wheretodos2ss = new String[] {startdate,enddate};
		String w2 = "(hiduke >= ?" + " and hiduke <= ?)";
		liseleall = mDietDao.list(w2, wheretodos2ss, "hiduke,_id");

		Diet allseletodo = new Diet();

		// The line shows the latest weight above zero, on or before today, minus the base weight.
		// A base of 70 and a latest record of 68.4 show -1.6. With no record the base weight
		// itself is shown.
		float weight = FuncApp.mBaseWeight;
		String weightwhere = "weight > 0 and hiduke <= '" + UtilString.dateformat(mTodaYear,mTodaMonth,mTodaDay) + "'";
		List<Diet> listall = mDietDao.listOne(weightwhere,"hiduke DESC");

		if (listall.size() > 0) {
			weight = listall.get(0).getWeight() - FuncApp.mBaseWeight;
		}

		mTextviewOther.setText( getText(R.string.after) + " " + UtilEtc.getCalcLocateString(df.format(weight))+ FuncApp.mUnitofweight_name);

		// Divides the width into seven columns and gives the leftover pixels, one each, to the
		// first columns. A portrait width of 1080 gives 154 per column with 2 left over, so
		// columns 0 and 1 are 155 wide. Landscape divides half the width.
		int[] basePx = {0, 0, 0, 0, 0, 0, 0};
		int pixel = 0;
		int oddNum = 0;

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			pixel = (mviewWidth / 2) / 7;
			oddNum = (mviewWidth / 2) - (pixel * 7);
		} else {
			pixel = mviewWidth / 7;
			oddNum = mviewWidth - (pixel * 7);
		}

		for (int i = 0; i < oddNum; i++) {
			basePx[i] = 1;
		}
		LinearLayout mLinearFoot = (LinearLayout) findViewById(R.id.linearfoot);

		// Row height is 65% of the view height less the footer in landscape, or 40% of the height
		// less the ad area in portrait, split over six rows. A portrait height of 1920 with a 150
		// px ad area gives (1770 × 0.4) / 6 = 118.
		int ht2 = 0;
		if (mConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ht2 = (int) ((mviewHeight - mLinearFoot.getLayoutParams().height) * 0.65)/6;
		} else {
			if (mviewHeight <= 720) {
				ht2 = (int) ((mviewHeight - mAdsarea.getLayoutParams().height) * 0.40)/6;
			} else {
				ht2 = (int) ((mviewHeight - mAdsarea.getLayoutParams().height) * 0.40)/6;
			}
		}

		// The week-button block spans two columns and one row.
		LinearLayout layout_week = (LinearLayout) mViewNow.findViewById(R.id.linearlayoutweekbutton);
		layout_week.setOnClickListener(weekClickListener);
		layout_week.getLayoutParams().width = pixel * 2;
		layout_week.getLayoutParams().height = ht2;

		btnWeek1.getLayoutParams().width = pixel;
		btnWeek2.getLayoutParams().width = pixel;
		btnWeek1.getLayoutParams().height = ht2;
		btnWeek2.getLayoutParams().height = ht2;

		btnIconset1.getLayoutParams().width = pixel;
		btnIconset2.getLayoutParams().width = pixel;
		btnIconset1.getLayoutParams().height = ht2;
		btnIconset2.getLayoutParams().height = ht2;

		UtilString.toCalendar(mSeleDiet.getHiduke(), mTmpcal);

		int count = 0;
		int weeknum = 0;
		// loop over cells to set dates
		for (int i = 0; i < mCellsId.length; i++) {
			for (int j = 0; j < mCellsId[i].length; j++) {
				// wrap around on day of week
				int iweek = (j + FuncApp.mStartweek_key) % 7;

				TextView t;
				if (mViewNow == mViewcal1) {
					t = cells[0][i][j];
				} else {
					t = cells[1][i][j];
				}
				// day title
				if(i == 0) {
					// Header labels are filled only while walking the first row, one per column.
					TextView tv = new TextView(this);
					switch (j) {
						case 0:
							tv = (TextView) mViewNow.findViewById(R.id.caltitle01);
							break;
						case 1:
							tv = (TextView) mViewNow.findViewById(R.id.caltitle02);
							break;
						case 2:
							tv = (TextView) mViewNow.findViewById(R.id.caltitle03);
							break;
						case 3:
							tv = (TextView) mViewNow.findViewById(R.id.caltitle04);
							break;
						case 4:
							tv = (TextView) mViewNow.findViewById(R.id.caltitle05);
							break;
						case 5:
							tv = (TextView) mViewNow.findViewById(R.id.caltitle06);
							break;
						case 6:
							tv = (TextView) mViewNow.findViewById(R.id.caltitle07);
							break;
						default:
							break;
					}
					tv.setText(getText(ConstApp.WEEKNANME[iweek]));
					switch (iweek) {
						case 0:
							tv.setBackgroundColor(FuncApp.mCalendertitleSuncolor);
							tv.setTextColor(FuncApp.mFont_WeekTitleSunColor);
							break;
						case 6:
							tv.setBackgroundColor(FuncApp.mCalendertitleSatcolor);
							tv.setTextColor(FuncApp.mFont_WeekTitleSatColor);
							break;
						default:
							tv.setBackgroundColor(FuncApp.mCalendertitlecolor);
							tv.setTextColor(FuncApp.mFont_WeekTitleColor);
							break;
					}
					tv.setWidth(basePx[j] + pixel);

					setTextSize(tv);
				}

				RelativeLayout linear;
				linear = (RelativeLayout) ((View) t.getParent());
				linear.getLayoutParams().width = pixel + basePx[j];
				linear.getLayoutParams().height = ht2;

				TextView textview =(TextView) ((View) t.getParent()).findViewById(R.id.calcell);

				textview.getLayoutParams().height = ht2;

				setTextSize(textview);

				// 写真配置
				ImageView img =(ImageView) ((View) t.getParent()).findViewById(R.id.calcellimg);
				ImageView imgmark =(ImageView) ((View) t.getParent()).findViewById(R.id.calcellimg2);
				ImageView imgmark2 =(ImageView) ((View) t.getParent()).findViewById(R.id.calcellimg3);
				ImageView imgmarkm =(ImageView) ((View) t.getParent()).findViewById(R.id.calcellimgm);

				// The photo thumbnail takes half the cell width, and each icon takes a third of
				// the cell's width and height.
				img.getLayoutParams().height = (int )(ht2 / 0.7);
				img.getLayoutParams().width = (basePx[j] + pixel) / 2;

				imgmark.getLayoutParams().height = ht2 / 3;
				imgmark.getLayoutParams().width = (basePx[j] + pixel) / 3;

				imgmark2.getLayoutParams().height = ht2 / 3;
				imgmark2.getLayoutParams().width = (basePx[j] + pixel) / 3;

				imgmarkm.getLayoutParams().height = ht2 / 3;
				imgmarkm.getLayoutParams().width = (basePx[j] + pixel) / 3;

				// Turns the 1-based cell index into a date. With startDay 2, cell (0,2) is day 1.
				// Cells at or below 0, or past lastDate, are blanked.
				int date_n = i * mCellsId[i].length + j + 1;
				date_n = date_n - startDay;
				if (date_n > 0 && date_n <= lastDate) {
					// 日を計算
					String date = UtilString.dateformat(year,month,date_n);
					// 週を計算
					if (count == 0) {
						// count and weeknum follow the week position from the weekday of the 1st.
						// They are only passed on to setCalenColor.
						count = cl.get(Calendar.DAY_OF_WEEK);
					} else {
						count++;
						if (count > 7) {
							weeknum++;
							count = 1;
						}
					}

					if (weeknum == 0) {
						weeknum = cl.get(Calendar.WEEK_OF_MONTH);
					}

					t.setText(String.valueOf(date_n));
					setCalenColor(t, date, null, year, month, date_n, 0, 0,0, iweek);

					Diet todo = null;

					// Filters the month's rows in memory for this date through CalenUtil.chkCalen,
					// instead of querying once per cell.
					List<Diet> listSeleallTask = getListSelecedAllTask(
							date_n, false, liseleall);
					if (listSeleallTask.size() > 0) {
						todo = listSeleallTask.get(0);
						setCalenColor(t, date, todo, year, month, date_n,
								count, weeknum, maxDate, iweek);
					}
				} else {
					setCalenColor(t, null, null, 0, 0, 0, 0, 0, 0, 0);
					t.setText("");
				}

			}
		}
	}

	public void setData(int nextint) {
		// Switches mark mode off for the redraw and restores it at the end. It toggles the page
		// unless the code is INICAL, steps year or month, writes the header, refills the grid and
		// reloads the selected day's record.
		mModeTmp = MainActivity.this.mMode;
		MainActivity.this.mMode = false;
		// 表示
		selectedTask();
		if (nextint != INICAL) {
			if (mViewNow == mViewcal1) {
				mViewNow = mViewcal2;
			} else {
				mViewNow = mViewcal1;
			}
		}

		if (nextint == NEXTCALNUM) {
			year = year + 1;
		}
		if (nextint == PREVCALNUM) {
			year = year - 1;
		}

		if (nextint == NEXTCAL) {
			month = month + 1;
			// Stepping past December gives month 1 of the next year; stepping back from January
			// gives month 12 of the year before.
			if (month >= 13) {
				month = 1;
				year = year + 1;
			}
		}
		if (nextint == PREVCAL) {
			month = month - 1;
			if (month <= 0) {
				month = 12;
				year = year - 1;
			}
		}

		// The header is built from the 1st of the month. Country JP gets 年 and 月 suffixes with a
		// numeric month; other locales get the full month name.
		mTmpcal = UtilString.toCalendar(year,month, 1, mTmpcal);
		String language = getResources().getConfiguration().locale.getCountry();
		TextView txtyearhedaer = (TextView) findViewById(R.id.txtyear);
		TextView txtymonthheader = (TextView) findViewById(R.id.txtmonth);

		if(language.equals("JP")){
			txtyearhedaer.setText(new SimpleDateFormat("yyyy").format(mTmpcal.getTime())+"年");
			txtymonthheader.setText(new SimpleDateFormat("M").format(mTmpcal.getTime())+"月");
		}else{
			txtyearhedaer.setText(new SimpleDateFormat("yyyy").format(mTmpcal.getTime()));
			txtymonthheader.setText(new SimpleDateFormat("MMMM").format(mTmpcal.getTime()));
		}

		setTextSize(txtymonthheader);

		setTextSize(txtyearhedaer);

		txtymonthheader.setTextColor(FuncApp.mFont_WeekTitleColor);
		txtyearhedaer.setTextColor(FuncApp.mFont_WeekTitleColor);

		calcFields();

		selectedTask();

		MainActivity.this.mMode = mModeTmp;

	}

	// 選択タスク
	private List<Diet> getListSelecedAllTask(int date_n, boolean flag, List<Diet> listselecalltask) {

		// Returns the rows CalenUtil.chkCalen accepts for date_n, taken from the given list or,
		// when that list is null, from a query on that date. If reading the date throws, the catch
		// moves both date_n and the day field to the month's last day.
		List<Diet> list = new ArrayList<>();

		String hiduke = UtilString.dateformat(year,month,date_n);
		mTmpcal = UtilString.toCalendar(year,month, date_n, mTmpcal);

		int dayOfWeek = 1;
		int weekOfMonth = 1;

		try{
			dayOfWeek = mTmpcal.get(Calendar.DAY_OF_WEEK);
			// 月で何週目
			weekOfMonth = mTmpcal.get(Calendar.WEEK_OF_MONTH);
		}catch (Exception e){
			mTmpcal.set(year,month-1, 1);
			date_n = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);
			day = date_n;

			hiduke = UtilString.dateformat(year, month, date_n);
			mTmpcal.set(year, month - 1, day);
			dayOfWeek = mTmpcal.get(Calendar.DAY_OF_WEEK);
			weekOfMonth = mTmpcal.get(Calendar.WEEK_OF_MONTH);
		}

		//　月最終日
		mTmpcal = UtilString.toCalendar(year,month, date_n, mTmpcal);
		int yearvalue = year;
		int monthvalue = month;

		int maxDate = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);

		List<Diet> listall = null;

		if (listselecalltask != null) {
			listall = listselecalltask;
		} else {
			// リスト、マーク
			String[] wheretodos = new String[] { hiduke };
			String wherefutuureall = "hiduke = ?";
			listall = mDietDao.list(wherefutuureall, wheretodos, "hiduke,_id");
		}

		// 全て取得して繰り返し日を検索
		Diet templatetodo = null;
		boolean bolcheck2 = false;
		for (int i = 0; i < listall.size(); i++) {
			templatetodo = listall.get(i);
			bolcheck2 = CalenUtil.chkCalen(templatetodo, yearvalue,
					monthvalue, date_n, dayOfWeek, weekOfMonth, maxDate);

			if (bolcheck2 == true) {
				// 繰り返し
				list.add(listall.get(i));
			}
		}
		return list;
	}

	/**
	 * Preview of the icon to stamp, shown in the mark bar.
	 */
	private ImageView mMarkSample;

	private int[][] calendarMatrix = new int[6][6];
	private IconhistoryDao mIconhistoryDao;
	/**
	 * Memos of the shown month, refreshed by calcFields and after each icon change.
	 */
	private List<DayMemo> mDayMemolist;

	/**
	 * Last chosen icon position for each slot. removeMarkClickListener saves both when the mark
	 * bar closes.
	 */
	private int mMarkPos1 = -1;
	private int mMarkPos2 = -1;

	public void selectedTask() {

		// Clears the result views, then loads the first Diet row for year/month/day. With a row it
		// shows weight, body fat, BMI and the calorie sum of its details; without one it sets a
		// new Diet and the "new" text.
		mImageviewResult2.setImageDrawable(null);
		mTextviewBmi2.setText("");
		ImageView result = (ImageView) findViewById(R.id.imageviewResult);
		result.setImageDrawable(null);

		String[] wheretodos = new String[] {UtilString.dateformat(year, month, day)};
		String wherefutuureall = "hiduke = ?";
		List<Diet> list = mDietDao.list(wherefutuureall,wheretodos,null);

		if (list.size() > 0) {
			mSeleDiet = list.get(0);

			String[] wherearray = new String[]{String.valueOf(mSeleDiet.getRowid())};
			String where2 = "shopid= ?";
			DietDetail dietdetail = mDietDetailDao.sumGroup(where2,wherearray);

			String stra = "";
			// The calorie total is shown only when it is above zero.
			if (dietdetail.getCalorie() > 0) {
				stra = df.format(dietdetail.getCalorie()) + "kcal";
				stra = "  " + stra;
			}

			// BMI is kg divided by the square of the height in metres, after FuncApp converts from
			// the user's units. 70 kg at 175 cm gives 70 / 3.0625 = 22.86.
			double weight = FuncApp.getKg(mSeleDiet.getWeight());
			double height = FuncApp.getCm(FuncApp.mBaseHeight);
			double bmi = (weight) / ((height / 100d) * (height / 100d));

			String bmi_t = df.format(bmi);

			String str2 = "";
			if (mSeleDiet.getBodyfatper() > 0) {
				String bodyper = df.format(mSeleDiet.getBodyfatper());
				str2 = "  " + bodyper + "%";
			}

			mTextviewNow.setText(df.format(mSeleDiet.getWeight())+FuncApp.mUnitofweight_name +str2+ "  BMI:" + bmi_t + stra);
			mTextviewMemo.setText(mSeleDiet.getContent());
			// The memo line is made visible when the memo has text. This method does not hide it
			// again when the text is empty.
			if(!mSeleDiet.getContent().equals("")){
				mTextviewMemo.setVisibility(View.VISIBLE);
			}
			result.setImageResource(getUpdownMark(mSeleDiet));
			// bmi dobou
			// 25<=BMI<30 肥満1度
			// 30<=BMI<35 肥満2度
			// 35<=BMI<40 肥満3度
			// 40<=BMI 肥満4度
			if (bmi >= 40) {
				// Bands are checked from high to low. A weight of 0 gives BMI 0, and no band is
				// shown because the lowest band requires a weight above 0.
				mImageviewResult2.setImageResource(R.drawable.bmi6);
				mTextviewBmi2.setText("BMI: "+ getText(R.string.bmimsg6).toString());
			} else if (bmi >= 35 && bmi < 40) {
				mImageviewResult2.setImageResource(R.drawable.bmi5);
				mTextviewBmi2.setText("BMI: "+ getText(R.string.bmimsg5).toString());
			} else if (bmi >= 30 && bmi < 35) {
				mImageviewResult2.setImageResource(R.drawable.bmi4);
				mTextviewBmi2.setText("BMI: "+ getText(R.string.bmimsg4).toString());
			} else if (bmi >= 25 && bmi < 30) {
				mImageviewResult2.setImageResource(R.drawable.bmi3);
				mTextviewBmi2.setText("BMI: "+ getText(R.string.bmimsg3).toString());
			} else if (bmi >= 18.5 && bmi < 25) {
				mImageviewResult2.setImageResource(R.drawable.bmi2);
				mTextviewBmi2.setText("BMI: "+ getText(R.string.bmimsg2).toString());
			} else if(bmi < 18.5 && mSeleDiet.getWeight() > 0){
				mImageviewResult2.setImageResource(R.drawable.bmi1);
				mTextviewBmi2.setText("BMI: "+ getText(R.string.bmimsg1).toString());
			}

		} else {
			mSeleDiet = new Diet();
			// Without a record, the weight line invites a new entry and the memo is cleared.
			mTextviewNow.setText(R.string.newbtn);
			mTextviewMemo.setText("");
		}
	}



	/**
	 * Compares the record with the most recent earlier weight above zero. A fall of more than 0.2
	 * shows the big down arrow and a smaller fall the small one; rises work the same way. 70.5
	 * followed by 70.2 falls 0.3, which gives the big down arrow. Equal weights, or no earlier
	 * weight, give no-change. 0 means no icon.
	 */
	private int getUpdownMark(Diet todo){

		String weightwhere = "weight > 0 AND hiduke < '" + todo.getHiduke()+ "'";
		List<Diet> list = mDietDao.listOne(weightwhere,"hiduke DESC");

		if (list.size() > 0) {

			if (list.get(0).getWeight() > 0 && todo.getWeight() > 0) {

				if (list.get(0).getWeight() > todo.getWeight()) {

					if((list.get(0).getWeight() - todo.getWeight()) > 0.2) {

						return R.drawable.zzdown2;
					}else {
						return R.drawable.zzdown;
					}
				} else if (list.get(0).getWeight() < todo.getWeight()) {

					if((todo.getWeight() - list.get(0).getWeight()) > 0.2){
						return R.drawable.zzup2;
					}else{
						return R.drawable.zzup;
					}

				} else {
					return R.drawable.zznochange;
				}
			}
		} else {
			if (todo.getWeight() > 0) {
				return R.drawable.zznochange;
			}
		}
		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Each request code has its own if, so the branches are checked independently of each
		// other.
		if (requestCode == CALENVIEW_ID) {
			setData(INICAL);
		}
		if (requestCode == TASKVIEW_ID) {
			setData(INICAL);
		}

		// DietDetailActivity and DietActivity return KEY_ROWID as a string. That row becomes the
		// selection and is stored in calenid_key, so init can restore it later.
		if (requestCode == TODO_ID && resultCode == RESULT_OK	||
				requestCode == REQUEST_TEXT && resultCode == RESULT_OK
				) {
			Bundle bundle = intent.getExtras();

			if (bundle != null) {

				Long rowid = Long.valueOf(bundle.getString("KEY_ROWID"));
				mSeleDiet = mDietDao.load(rowid);
				if(mSeleDiet != null) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putLong("calenid_key", mSeleDiet.getRowid());
					editor.commit();
				}
				setData(INICAL);
			}
		}

		// 設定
		if (requestCode == PREFERENCE_ID) {
			// After the settings screen, orientation is reapplied, settings are reread, the
			// reminder alarm is rescheduled and the grid is refilled on the current page.
			SharedPreferences sharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(this);
			mScreen = sharedPreferences2.getString("screen_key", "2");
			if (mScreen.equals("0")) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (mScreen.equals("1")) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (mScreen.equals("2")) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
			FuncApp.getSharedPreferences( sharedPreferences2,this);
			setAlarm();
			calcFields();
		}

		// A system-camera shot is read from work/ini.jpg, or a picked media uri is decoded at a
		// quarter of its size. It is rotated by the angle UtilImage reports, saved to temp/ini.jpg
		// at quality 80 and copied to inis.jpg. An in-app camera shot is read from temp/ini.jpg
		// and turned 90° in portrait.
		if(resultCode == RESULT_OK && (requestCode == PHOTO_ID || requestCode == PHOTON_ID)){

			try{
				String nextfilename = "";
				String nextfilenames = "";
				String fileNameFrom = "";

				nextfilename = APPDIR + "temp/ini.jpg";
				nextfilenames = APPDIR + "temp/inis.jpg";
				fileNameFrom = getFilesDir() + "/work/ini.jpg";

				int _rotationAngle = 0;

				mOpts.inPreferredConfig = Bitmap.Config.RGB_565;

				if(requestCode == PHOTON_ID){
					Bitmap bitmap = null;
					if(intent != null && intent.getData() != null ){
						if(UtilImage.getMediaPath(intent.getData(), MainActivity.this) != null) {
							_rotationAngle = 0;
							bitmap = UtilImage.sampleSizeOpenBitmap(
									UtilImage.getMediaPath(intent.getData(), MainActivity.this), 4, mOpts);
						}else{
							_rotationAngle = UtilImage.getDegreesPhoto(fileNameFrom);
							bitmap = UtilImage.sampleSizeOpenBitmap(fileNameFrom, 4, mOpts);
						}
					}else{
						_rotationAngle = UtilImage.getDegreesPhoto(fileNameFrom);
						bitmap = UtilImage.sampleSizeOpenBitmap(fileNameFrom, 4, mOpts);
					}

					if(_rotationAngle > 0) {
						Matrix m = new Matrix();
						if (_rotationAngle != 0) {
							m.preRotate(_rotationAngle);
						}
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
					}
					UtilImage.savePicture(bitmap, nextfilename, MainActivity.mCompresssize);

					UtilFile.copyFile(nextfilename,nextfilenames);

				}else{
				// Both temp files are deleted and reopened for append, but only inis.jpg receives
				// the compressed JPEG.
				FileInputStream fis = new FileInputStream(nextfilename);
				mBitmap = BitmapFactory.decodeStream(fis, null, null);
				fis.close();

				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					Matrix m = new Matrix();
					m.setRotate(90);
					mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, false);
				}

				// 保存
				UtilEtc.deleteFile(nextfilename);
				UtilEtc.deleteFile(nextfilenames);

				FileOutputStream outs = new FileOutputStream(nextfilename, true);

				FileOutputStream out = new FileOutputStream(nextfilenames,
						true);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, MainActivity.mCompresssize,
						out);
				out.close();
				outs.close();
				}

				// データがなければ即作る
				if (mSeleDiet == null || mSeleDiet.getRowid() == null) {
					if (year == 0) {
						year = Calendar.getInstance().get(Calendar.YEAR);
						month = Calendar.getInstance().get(
								Calendar.MONTH) + 1;
						day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
						String[] li_array = new String[] { UtilString.dateformat(year,month, day) };

						String li_where = "hiduke = ?";
						List<Diet> li = mDietDao
								.list(li_where, li_array, null);

						if (li.size() > 0) {
							mSeleDiet = mDietDao.load(li.get(0)
									.getRowid());
						} else {
							mSeleDiet = new Diet();
						}
					}
					if (mSeleDiet == null || mSeleDiet.getRowid() == null) {

						String hiduke = UtilString.dateformat(year, month, day);
						Diet todo = new Diet();
						todo.setTitle("0");
						todo.setContent("");
						todo.setHiduke(hiduke);
						todo.setWeight(0f);
						todo.setBodyfatper(0f);
						todo.setWeight2(0f);
						todo.setBodyfatper2(0f);

						mSeleDiet = mDietDao.save(todo);
					}
				}

				if(FuncApp.mIsManagePic == false) {

					// フォルダ有無チェック
					boolean b = UtilEtc.existsFile(APPDIR
							+ mSeleDiet.getHiduke() + "/");
					if (b == false) {
						// フォルダつくる
						File f = new File(APPDIR + mSeleDiet.getHiduke()
								+ "/");
						f.mkdir();
					}
				}

				// A new detail gets the current time as HH:mm, an empty name and 0 calories. Its
				// saved id determines the file name through FuncApp.getPicnum.
				DietDetail dietdetail = new DietDetail();
				dietdetail.setDietid(mSeleDiet.getRowid());
				dietdetail.setName("");
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				dietdetail.setJikan(sdf.format(cal.getTime()));
				dietdetail.setCalorie(0F);
				dietdetail = mDietDetailDao.save(dietdetail);

				// The picture path is APPDIR, or APPDIR/<date>/ when photos are not managed flat,
				// followed by the picture number and "s.jpg". These are the two places setToday
				// looks.
				String sdcardpath = APPDIR
						+ (FuncApp.mIsManagePic == true ? "" : mSeleDiet.getHiduke() + "/")
						+ FuncApp.getPicnum(dietdetail) + "s.jpg";

				if (new File(nextfilenames).exists()) {
					try {
						UtilEtc.copyFile(nextfilenames, sdcardpath);
					} catch (Exception e) {
						Log.e("error -- ", e.toString(), e);
					}
				}else{
					// Without a temp picture, any file already at the target path is deleted.
					UtilEtc.deleteFile(sdcardpath);
				}

			}catch (Exception e){
				Log.e("error -- ", e.toString(), e);
			}


		}

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The item ids here are the literal case labels of onMenuItemSelected.
		menu.add(0, 1, 0, R.string.setbase).setIcon(R.drawable.zzkihonsetteibutton);
		menu.add(0, 3, 0, R.string.setting).setIcon(R.drawable.zzsetting);
		menu.add(0, 4, 0, R.string.password).setIcon(R.drawable.zzpassword);
		menu.add(0, 5, 0, R.string.cmnimpexp).setIcon(R.drawable.zzbackup);
		menu.add(0, 7, 0, R.string.recovery).setIcon(R.drawable.zzrecovery);
		menu.add(0, 9, 0, R.string.veruptitle).setIcon(android.R.drawable.ic_menu_help);

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Handles the menu: 1 base settings, 3 preferences, 4 password, 5 import/export, 7
		// recovery, 9 version message. Every path returns true.
		super.onMenuItemSelected(featureId, item);

		switch (item.getItemId()) {

		case 0: {
			Intent it2 = new Intent(MainActivity.this, DietDetailActivity.class);
			it2.putExtra("KEY_HIDUKEFROM", UtilString.dateformat(year,month,day));
			startActivityForResult(it2,TODO_ID);
			break;
		}
		case 1:
			baseClick();
			break;
		case 2: {
			// Opens the mark bar in the same way as iconsetClickListener, but only the first slot
			// button is wired here.
			mMode = true;
			mMarkMode = 1;
			mMarkPos = FuncApp.mMarkPos;
			try {
				mMarkId = SelectMarkAdapter.mThumbIds[mMarkPos];
			}catch (Exception e){
				mMarkPos = 0;
				mMarkId = SelectMarkAdapter.mThumbIds[mMarkPos];
			}

			// mark sample
			LinearLayout mLinearMark = (LinearLayout) findViewById(R.id.marklayout);
			LayoutInflater maininf = LayoutInflater.from(this);
			LinearLayout linear = (LinearLayout) maininf.inflate(
					R.layout.daymark, null);
			LinearLayout linear2 = (LinearLayout) linear.findViewById(R.id.markmain);
			linear2.setBackgroundColor(FuncApp.mGraphBackColor);

			mMarkSample = (ImageView) linear
					.findViewById(R.id.marksample);

			mMarkSample
					.setImageResource(SelectMarkAdapter.mThumbIds[0]);
			mMarkSample.setBackgroundColor(Color.parseColor("#FFFFFF"));
			mButtonMark = (Button) linear.findViewById(R.id.BtnMark);
			mButtonMark.setOnClickListener(markClickListener);

			Button mBtnMarkClose = (Button) linear.findViewById(R.id.BtnMarkClose);
			mBtnMarkClose.setOnClickListener(removeMarkClickListener);

			mLinearMark.addView(linear);

			break;
		}
		case 3: {
			Intent intent = new Intent(this, PreferenceAppActivity.class);
			startActivityForResult(intent, PREFERENCE_ID);
		}
			return true;

		case 4:
			passwordSettingClick();
			break;

		case 5: {
			// The dialog starts on the network backup entry. Import runs FileReqTask and export
			// runs FileWriteReqTask, each after its own confirmation; the network entry backs up
			// directly.
			selectitem = LIST_CLOUD;
			AlertDialog.Builder dialog1 = new AlertDialog.Builder(this);

			dialog1.setTitle(R.string.cmnimpexp);
			dialog1.setSingleChoiceItems(R.array.impexp_entries,selectitem,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					selectitem = item;
				}
			});
			dialog1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if (selectitem == LIST_IMPORT) {
						AlertDialog.Builder dialog3 = new AlertDialog.Builder(
								MainActivity.this);
						dialog3.setTitle(R.string.imp);
						dialog3.setMessage(APPDIR + MainActivity.this
								.getText(R.string.importmsg));
						dialog3.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface _dialog,
											int whichButton) {

										mTask = new FileReqTask(MainActivity.this);
										mTask.execute();
									}
								});
						dialog3.create().show();

					} else if (selectitem == LIST_EXPORT) {
						AlertDialog.Builder dialog3 = new AlertDialog.Builder(
								MainActivity.this);
						dialog3.setTitle(R.string.exp);
						dialog3.setMessage(APPDIR
								+ getText(R.string.exportmsg));
						dialog3.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface _dialog,
											int whichButton) {

										mTaskw = new FileWriteReqTask(MainActivity.this);
										mTaskw.execute();
									}
								});
						dialog3.create().show();
					} else if (selectitem == LIST_CLOUD) {
						UtilNetCmn.netbackupCmn(MainActivity.this,"DIETLIST.db",
								ZIPDIR,
								APPDIR,APPNAME,"info.androidx.dietlistf");
					}
				}
			});
			dialog1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface _dialog, int whichButton) {
				}
			});

			dialog1.create().show();
			break;
		}

		case 6: {
			copytoSdcard();
			return true;		
		}
		case 7:
			recoverSdcard();
			return true;
		case 8:
			UtilNetCmn.netbackupCmn(MainActivity.this,"DIETLIST.db",
					ZIPDIR,
					APPDIR,APPNAME,"info.androidx.dietlistf");
			return true;
		case 9:
			UtilEtc.versionupMessage(this);
			return true;
		default:
			break;
		}
		return true;
	}
	private void copytoSdcard(){
		// Uses two confirmations. The positive button leads to FileSdToOutTask and the negative
		// one to FileSdFromOutTask, both given APPNAME.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(R.string.sdcopy);
		alertDialog.setMessage(R.string.sdcopysummary);
		alertDialog.setPositiveButton(R.string.sdcopytoout, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				AlertDialog.Builder dialog2 = new AlertDialog.Builder(
						MainActivity.this);
				dialog2.setTitle(R.string.sdcopy);
				dialog2.setMessage(R.string.sdcopytoout);
				dialog2.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface _dialog,
					int whichButton) {

								new FileSdToOutTask(MainActivity.this,APPNAME).execute();

					}
				});
				dialog2.create().show();
			}
		});

		alertDialog.setNegativeButton(R.string.sdcopyfromout, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				AlertDialog.Builder dialog2 = new AlertDialog.Builder(
						MainActivity.this);
				dialog2.setTitle(R.string.sdcopy);
				dialog2.setMessage(R.string.sdcopyfromout);
				dialog2.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface _dialog,
												int whichButton) {

								new FileSdFromOutTask(MainActivity.this,APPNAME).execute();
							}
						});
				dialog2.create().show();
			}
		});
		alertDialog.setCancelable(true);
		alertDialog.create().show();
	}


	/**
	 * The selection made here is read back later, when okRecoverDialogClickListener is confirmed.
	 */
	private void recoverSdcard() {
		// オリジナルダイアログ
		mDialog = new Dialog(MainActivity.this);
		mDialog.setContentView(R.layout.dialogrecover);
		mDialog.setTitle(getText(R.string.recovery));

		mRadioRecover = (RadioGroup) mDialog.findViewById(R.id.radioRecover);
		mRadioRecover.check(R.id.radioRecover1);

		Button btnOk = (Button) mDialog.findViewById(R.id.BtnOk);
		Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);

		btnOk.setOnClickListener(okRecoverDialogClickListener);
		btnCancel.setOnClickListener(cancelDialogClickListener);

		mDialog.show();
	}


	// event DialogMarkImple
	@Override
	public void execMark(int id, int position, int target) {
		// Callback from DialogMark. id is a drawable. Its position from FuncApp.getImagePos
		// becomes the current position and the active slot's remembered position.
		if (target == NUM_MARK) {
			mMarkSample.setImageResource(id);
			mMarkPos = FuncApp.getImagePos(id);
			if(mMarkMode == 1){
				mMarkPos1 = FuncApp.getImagePos(id);
			}else{
				mMarkPos2 = FuncApp.getImagePos(id);
			}

			mMarkId = id;
		}
	}

	@Override 
    public void onStop() { 
		// A backup is written on every stop, so the backup file follows the latest data.
		savebackup();
        super.onStop(); 

    } 

	private void savebackup() {

		// Skipped when opening the database failed in onCreate, so a damaged database never
		// replaces the backup. Opening it for reading checks it before UtilCipher copies the file,
		// then the platform backup is notified. A failure only shows a toast.
		if(mIsErr == false) {
			try{
				DatabaseOpenHelper mHelper = new DatabaseOpenHelper(this);
				SQLiteDatabase db = mHelper.getReadableDatabase();
				db.close();
				mHelper.close();

				UtilCipher.backupBeforFile(this);

				requestBackup();

			}catch (Exception e){
				Toast.makeText(getApplicationContext(), "DATABASE Problem... Menu > recover ", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * dataChanged only schedules a platform backup pass; it does not run one immediately.
	 */
	public void requestBackup() {
		BackupManager bm = new BackupManager(this);
		bm.dataChanged();
	}


	private boolean mIsErr = false;
	public void setAlarm() {

		// The same class, type "1" and request code 0 identify the same alarm every time.
		// FLAG_CANCEL_CURRENT and am.cancel drop the old schedule. When notifications are on, the
		// alarm repeats every 7,200,000 ms, two hours, starting now, and wakes the device.
		Intent intent = new Intent(this, TodoReceiver.class);
		intent.setType("1");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		// アラームをセットする
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		// アラーム解除
		am.cancel(pendingIntent);

		if (FuncApp.mBaseNotification > 0) {

			// every 2 hours
			am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 7200000, pendingIntent);
		}
	}

	@Override
	public void onDestroy() {

		// Writes a backup again before tearing down the ads. Errors from the ad teardown are only
		// logged.
		savebackup();

		try {
			AdsViewCmn.execFinish(this);
		} catch (Exception e) {
			Log.e("DEBUGTAG", "Exception", e);
		}

		super.onDestroy();
	}

	private View.OnClickListener baseClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			baseClick();
		}
	};


	private View.OnClickListener iconsetClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Toggles mark mode. When it is off, the daymark bar is inflated into marklayout with
			// both slot buttons and a close button, slot 1 active and the saved positions loaded;
			// an invalid saved position falls back to 0. When it is on, a tap closes the bar.
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			if(mMode == false) { // markmode

				mMode = true;
				mMarkMode = 1;
				mMarkPos = FuncApp.mMarkPos;
				mMarkPos1 = FuncApp.mMarkPos;
				mMarkPos2 = FuncApp.mMarkPos2;

				try {
					mMarkId = SelectMarkAdapter.mThumbIds[mMarkPos];
				} catch (Exception e) {
					mMarkPos = 0;
					mMarkId = SelectMarkAdapter.mThumbIds[mMarkPos];
				}

				// mark sample
				LinearLayout marklayout = (LinearLayout) findViewById(R.id.marklayout);
				LayoutInflater maininf = LayoutInflater.from(MainActivity.this);
				LinearLayout linear = (LinearLayout) maininf.inflate(
						R.layout.daymark, null);

				mMarkSample = (ImageView) linear
						.findViewById(R.id.marksample);

				mButtonMark = (Button) linear.findViewById(R.id.BtnMark);
				mButtonMark.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][9]);
				mButtonMark.setOnClickListener(markClickListener);

				mButtonMark2 = (Button) linear.findViewById(R.id.BtnMark2);
				mButtonMark2.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][9]);
				mButtonMark2.setOnClickListener(markClickListener);

				setMarkButtonText();

				Button mBtnMarkClose = (Button) linear.findViewById(R.id.BtnMarkClose);
				mBtnMarkClose.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][10]);
				mBtnMarkClose.setOnClickListener(removeMarkClickListener);

				marklayout.addView(linear);
			}else{ // mmarkmode
				removeMarkClickListener.onClick(v);
			}
		}
	};

	private View.OnClickListener listClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Opens the month list for the selected date.
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			Intent it = new Intent(MainActivity.this, TodoMonthListActivity.class);
			it.putExtra(KEY_HIDUKE, UtilString.dateformat(year,month,day));
			startActivityForResult(it,LIST_ID);
		}
	};


	private View.OnTouchListener nextdayTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Returning false leaves the event unconsumed, so click and long-click detection still
			// run on the control.
			if (mBolTouch == true) {

				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					mBolcalenLong = true;
					nextdayClickListener.onClick(v);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mBolTouch = false;
				}
			}
			return false;
		}
	};
	private View.OnTouchListener prevdayTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (mBolTouch == true) {

				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					mBolcalenLong = true;
					prevdayClickListener.onClick(v);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mBolTouch = false;
				}
			}

			return false;
		}
	};

	private View.OnLongClickListener prevdayLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {
			// Returning false lets the normal click also fire when the finger lifts, stepping one
			// more day.
			mBolTouch = true;
			mBolcalenLong = true;
			return false;
		}
	};

	private View.OnLongClickListener nextdayLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {
			mBolTouch = true;
			mBolcalenLong = true;
			return false;
		}
	};

	private View.OnLongClickListener calenLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Returning false keeps the cell's normal touch handling running.
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mBolcalenLong = true;
			return false;
		}
	};

	private View.OnClickListener prevdayClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			prevdayClick(v);
		}
	};

	private View.OnClickListener nextdayClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			nextdayClick(v);

		}

	};


	private View.OnClickListener graphClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			// The top of the visible display frame is passed on as the status bar height.
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;
			Intent intent = new Intent(MainActivity.this, Graph2Activity.class);
			intent.putExtra(MainActivity.KEY_HIDUKE, UtilString.dateformat(year,month,day));
			intent.putExtra("KEY_STATUS", statusBarHeight);
			startActivity(intent);

		}

	};

	private View.OnClickListener cameraClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			// The system camera writes to mImageUri and returns under PHOTON_ID; the in-app
			// CameraActivity writes temp/ini.jpg and returns under PHOTO_ID. Without a camera app
			// a toast is shown.
			if (FuncApp.mIsNomalcamera == true) {
				try {
					Intent intent2 = new Intent();
					intent2.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					intent2.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
					startActivityForResult(intent2, PHOTON_ID);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "No Camera App",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Intent intent = new Intent(
						MainActivity.this,
						CameraActivity.class);
				intent.putExtra("KEY_DIR",
						MainActivity.APPDIR + "temp/");

				intent.putExtra(
						"KEY_FILE",
						"ini.jpg");
				startActivityForResult(
						intent,
						MainActivity.PHOTO_ID);
			}
		}
	};

	private View.OnClickListener weekClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			// Opens the week view for the selected date, passing the status bar height.
			Intent intent = new Intent(MainActivity.this, WeekActivity.class);
			intent.putExtra(MainActivity.KEY_HIDUKE, UtilString.dateformat(year,month,day));
			intent.putExtra("KEY_STATUS", UtilEtc.getStatusBarHeight(getWindow()));
			startActivity(intent);
		}
	};

	private AdapterView.OnItemClickListener galleryOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// A picture found in the date folder is copied to the flat path first, so the decode
			// below always reads the flat path. The decoded picture is also copied to
			// temp/inis.jpg for the long-press viewer, then scaled into the dialog.
			final DietDetail task = (DietDetail) ((CoverFlow) parent).getAdapter().getItem(position);

			// オリジナルダイアログ
			mDialog = new Dialog(MainActivity.this);
			mDialog.setContentView(R.layout.dialogimage);

			mDialog.setTitle(mSeleDiet.getHiduke());

			ImageView imageview = (ImageView) mDialog.findViewById(R.id.imageviewPictured);
			imageview.setOnLongClickListener(picLongClickListener);
			imageview.setOnClickListener(picClickListener);

			String hiduke_path2 = APPDIR
					+ mSeleDiet.getHiduke() +"/"+ FuncApp.getPicnum(task) + "s.jpg";
			File ftemp = new File(hiduke_path2);
			if (ftemp.exists()) {
					try {
						UtilEtc.copyFile(hiduke_path2, APPDIR + FuncApp.getPicnum(task) + "s.jpg");
					} catch (Exception e) {
						Log.e("error -- ", e.toString(), e);
					}
			}

			String hiduke_path = APPDIR
					+ FuncApp.getPicnum(task) + "s.jpg";
			File f = new File(hiduke_path);
			if (f.exists()) {
				try {
					FileInputStream fis = new FileInputStream(f);
					mBitmap = BitmapFactory.decodeStream(fis, null, null);
					fis.close();

					// temp save
					UtilEtc.copyFile(hiduke_path, APPDIR + "temp/inis.jpg");

					setImageViewFromFile(imageview,mBitmap);

				} catch (Exception e) {
					Log.e("error -- ", e.toString(), e);
				}
			}
			mDialog.show();

		}
	};

		// 画像クリックイベント
		private View.OnClickListener picClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the enlarged picture closes its dialog.
				mDialog.dismiss();
			}
		};

	// 画像クリックイベント
	private View.OnLongClickListener picLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {

			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			// Shares temp/inis.jpg through FileProvider with a read grant. When no app can view
			// it, nothing happens.
			Uri uri = FileProvider.getUriForFile(MainActivity.this, "info.androidx.dietlistf.fileprovider", new File(APPDIR + "temp/inis.jpg"));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "image/*");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				startActivity(Intent.createChooser(intent, null));
			} catch (ActivityNotFoundException e) {
			}

			return true;
		}
	};

	private View.OnClickListener hidukeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens a date picker on the stored birthday, or on today. The result is zero-padded
			// as yyyy-MM-dd, so year 985, month index 2 and day 7 become "0985-03-07".
			// FuncApp.mBaseBirthday changes at once, but it is saved only by the base dialog's OK.
			final Button birthTextView = (Button) v;

			Calendar cal = Calendar.getInstance();
			try {
				cal = UtilString.toCalendar(FuncApp.mBaseBirthday, cal);
			}catch (Exception e){
				Log.e("error -- ", e.toString(), e);
			}
			if(cal == null){
				cal = Calendar.getInstance();
			}
			DatePickerDialog dialog = new DatePickerDialog(MainActivity.this,new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker datePicker, int selectedYear,
						int selectedMonth, int selectedDay) {

					// yyyy-MM-dd
					String yyyy = "0000" + String.valueOf(selectedYear);
					yyyy = yyyy.substring(yyyy.length() - 4);
					String mm = "00" + String.valueOf(selectedMonth + 1);
					String yyyymm = yyyy + "-" + mm.substring(mm.length() - 2);
					String dd = "00" + String.valueOf(selectedDay);

					FuncApp.mBaseBirthday = yyyymm + "-" + dd.substring(dd.length() - 2);

					mTmpcal = UtilString.toCalendar(FuncApp.mBaseBirthday, mTmpcal);
					birthTextView
							.setText(RecodeDateTime
									.toStaticStringNotime(mTmpcal
											.getTimeInMillis()));

				}
			},
			cal.get(Calendar.YEAR),
			cal.get(Calendar.MONTH),
			cal.get(Calendar.DAY_OF_MONTH));

			dialog.onCreatePanelView(cal.get(Calendar.YEAR));
			dialog.onCreatePanelView(cal.get(Calendar.MONTH));
			dialog.onCreatePanelView(cal.get(Calendar.DAY_OF_MONTH));
			dialog.show();

		}
	};

    private View.OnClickListener newClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// オリジナルダイアログ
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			// Entry dialog for a day with no usable record. Weight and body fat are prefilled from
			// the nearest earlier record with a weight, else the nearest later one, else 0.
			mDialog = new Dialog(MainActivity.this);
			mDialog.setContentView(R.layout.dialogdiet);
			mDialog.setTitle(getText(R.string.titleetc) + " (" + RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(year, month, day, mTmpcal).getTimeInMillis()) + ")");

			TableRow linear = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
			linear.setBackgroundColor(Color.parseColor("#FFFFFF"));

			String hiduke = UtilString.dateformat(year, month, day);

			// message shown for a future date
			TextView textview = (TextView) mDialog.findViewById(R.id.TextviewMsg);
			// Comparing year × 10000 + month × 100 + day orders dates correctly, because month and
			// day each take two digits. A date after today shows the notice.
			int intdata = year*10000 + month*100 + day;
			int intday = mTodaYear * 10000 + mTodaMonth*100 + mTodaDay;
			if( intdata > intday) {
				textview.setVisibility(View.VISIBLE);
			}else{
				textview.setVisibility(View.GONE);
			}

			// 前体重
			String weightwhere = "weight > 0 AND hiduke < '" + hiduke + "'";
			List<Diet> list = mDietDao.listOne(weightwhere,"hiduke DESC");
			float weight = 0;
			float weight2 = 0;
			if (list.size() > 0) {
				if (list.get(0).getWeight() > 0) {
					weight = list.get(0).getWeight();
					weight2 = list.get(0).getBodyfatper();
				}

			}else{
				// 後体重
				String weightwheres = "weight > 0 AND hiduke > '" + hiduke +"'";
				list = mDietDao.listOne(weightwheres,"hiduke");
				if(list.size() > 0) {
					if (list.get(0).getWeight() > 0) {
						weight = list.get(0).getWeight();
						weight2 = list.get(0).getBodyfatper();
					}
				}
			}

			mBtnWeight = (Button) mDialog.findViewById(R.id.BtnWeight);
			mBtnWeight.setText(df.format(weight) + FuncApp.mUnitofweight_name);
			mBtnWeight.setOnClickListener(numberClickListener);

			mBtnBodyfatper = (Button) mDialog.findViewById(R.id.BtnBodyfatper);
			mBtnBodyfatper.setText(df.format(weight2) + "%");
			mBtnBodyfatper.setOnClickListener(numberClickListener);

			mTextviewABodyfat = (TextView) mDialog.findViewById(R.id.TextviewABodyfat);
			setABodyfat();

			mBtnPlus = (Button) mDialog.findViewById(R.id.BtnPlus);
			mBtnPlus.setText("");
			mBtnPlus.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][11]);
			mBtnPlus.setOnClickListener(plusminusClickListener);

			mBtnMinus = (Button) mDialog.findViewById(R.id.BtnMinus);
			mBtnMinus.setText("");
			mBtnMinus.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][12]);
			mBtnMinus.setOnClickListener(plusminusClickListener);


			mBtnPlus2 = (Button) mDialog.findViewById(R.id.BtnPlus2);
			mBtnPlus2.setText("");
			mBtnPlus2.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][11]);
			mBtnPlus2.setOnClickListener(plusminus2ClickListener);

			mBtnMinus2 = (Button) mDialog.findViewById(R.id.BtnMinus2);
			mBtnMinus2.setText("");
			mBtnMinus2.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][12]);
			mBtnMinus2.setOnClickListener(plusminus2ClickListener);


			mEditTextContent	= (EditText) mDialog.findViewById(R.id.EditTextContent);

			Button btnOk = (Button) mDialog.findViewById(R.id.BtnOk);
			btnOk.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][9]);
			btnOk.setTextColor(Color.parseColor("#FFFFFF"));

			Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);
			btnCancel.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][9]);
			btnCancel.setTextColor(Color.parseColor("#FFFFFF"));

			btnOk.setOnClickListener(okDialogClickListener);
			btnCancel.setOnClickListener(cancelDialogClickListener);

			mDialog.show();
		}
	};

	private View.OnClickListener plusminusClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			// Steps the weight by 0.1; 60.0 plus gives 60.1. Minus applies only while the value is
			// above 0.
			float f = Float.valueOf(
					UtilEtc.getCalcLocateString(mBtnWeight.getText().toString()
					.replace(FuncApp.mUnitofweight_name, "")).replace(UtilEtc.SEPARATE_POINT, ""));

			if (v == mBtnPlus) {
				f = f + 0.1f;

			} else {
				if(f > 0)
					f = f - 0.1f;
			}
			mBtnWeight.setText(df.format(f) + FuncApp.mUnitofweight_name);

			setABodyfat();
		}
	};
	private View.OnClickListener plusminus2ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			// The same stepping as the weight buttons, applied to the body-fat percentage.
			float f = Float.valueOf(
					UtilEtc.getCalcLocateString(mBtnBodyfatper.getText().toString()
					.replace("%", "")).replace(UtilEtc.SEPARATE_POINT, ""));

			if (v == mBtnPlus2) {
				f = f + 0.1f;

			} else {
				if(f > 0)
					f = f - 0.1f;
			}

			mBtnBodyfatper.setText(df.format(f) + "%");

			setABodyfat();
		}
	};

	private View.OnClickListener numberClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens DialogCalc seeded with the button's value without its unit. The result returns
			// through execCalc with the matching target. Password buttons open it empty.
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			String weight = "";
			if (v == mBtnWeight) {
				weight = ((Button) v).getText().toString().replace(FuncApp.mUnitofweight_name, "");
				boolean bol = DialogCalc.bolNewV;
				new DialogCalc(MainActivity.this, weight, NUM_WEIGHT)
						.show();
			}
			if (v == mBtnBodyfatper) {
				String ap = ((Button) v).getText().toString().replace("%", "");
				boolean b = DialogCalc.bolNewV;
				DialogCalc c = new DialogCalc(MainActivity.this, ap, NUM_BODYFATPER);
				c.show();
			}

			if (v == mBtnWeight2) {
				weight = ((Button) v).getText().toString().replace(FuncApp.mUnitofweight_name, "");
				boolean bol = DialogCalc.bolNewV;
				new DialogCalc(MainActivity.this, weight, NUM_WEIGHT2).show();
			}
			if (v == mBtnBodyfatper2) {
				String ap = ((Button) v).getText().toString().replace("%", "");
				boolean b = DialogCalc.bolNewV;
				new DialogCalc(MainActivity.this, ap, NUM_BODYFATPER2).show();
			}

			if (v == mBtnBodyfatperg) {
				String ap = ((Button) v).getText().toString().replace("%", "");
				boolean b = DialogCalc.bolNewV;
				DialogCalc c = new DialogCalc(MainActivity.this, ap, NUM_BODYFATPERG);
				c.show();
			}

			if (v == mBtnHeight) {
				String height = ((Button) v).getText().toString().replace(FuncApp.mUnitofheight_name, "");
				boolean bol2 = DialogCalc.bolNewV;
				new DialogCalc(MainActivity.this, height, NUM_HEIGHT).show();
			}
			if (v == mBtnPass) {
				String ap2 = "";
				boolean b = DialogCalc.bolNewV;
				ap2 = getText(R.string.password).toString();
				DialogCalc c = new DialogCalc(MainActivity.this, "", NUM_PASS,false,ap2);
				c.setEmpty(true);
				c.show();
			}
			if (v == mBtnRepass) {
				String ap2 = "";
				boolean b = DialogCalc.bolNewV;
				ap2 = getText(R.string.password).toString();
				DialogCalc c = new DialogCalc(MainActivity.this, "", NUM_REPASS,false,ap2);
				c.setEmpty(true);
				c.show();
			}

		}
	};

	private View.OnClickListener okBaseDialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Saves base weight, height and goal body fat as strings without grouping separators,
			// together with birthday and gender. FuncApp then rereads them, and init redraws with
			// the new base.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			String base_weight = UtilEtc.getCalcLocateString(mBtnWeight.getText().toString().replace(FuncApp.mUnitofweight_name, "")).replace(
					UtilEtc.SEPARATE_POINT, "");
			String base_height = UtilEtc.getCalcLocateString(mBtnHeight.getText().toString().replace(FuncApp.mUnitofheight_name, "")).replace(
					UtilEtc.SEPARATE_POINT, "");
			String base_bodyfatper = UtilEtc.getCalcLocateString(mBtnBodyfatperg.getText().toString()).replace(
					UtilEtc.SEPARATE_POINT, "").replace("%", "");

			editor.putString("baseweight_key", base_weight);
			editor.putString("baseheight_key", base_height);
			editor.putString("basebodyfatper_key", base_bodyfatper);
			editor.putString("basebirthday_key", FuncApp.mBaseBirthday);

			if(mRadioGroupGender.getCheckedRadioButtonId() == R.id.radioGenderWoman){
				editor.putString("basegender_key", "0");
			}else{
				editor.putString("basegender_key", "1");
			}

			editor.commit();
			FuncApp.getSharedPreferences( sharedPreferences,MainActivity.this);

			init();

			mDialog.dismiss();
		};

	};

	private View.OnClickListener okPassSettingDialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The two entries must match. Saving "" makes passwordInputClick skip the prompt. On a
			// mismatch an alert appears and the dialog stays open.
			if(mBtnPass.getTag().toString().equals(mBtnRepass.getTag().toString())){
				// passへ退避
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("password_key", mBtnPass.getTag().toString());
				editor.commit();
				FuncApp.getSharedPreferences(sharedPreferences, MainActivity.this);

				mDialog.dismiss();
			}else{

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
				alertDialog.setTitle(getText(R.string.passwordsettingtitle));
				alertDialog.setMessage(R.string.passwordconfirm);
				alertDialog.create().show();
			}

		};

	};

	private View.OnClickListener okDialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			// Updates the date's first row, or creates one, from the dialog fields. The title
			// keeps the weight text with its unit. The redraw then shows the new values.
			String hiduke = UtilString.dateformat(year, month, day);

			List<Diet> list;

			Diet todo = new Diet();
			String[] wheretodos = new String[] { hiduke };

			String wherefutuureall = "hiduke = ?";
			list = mDietDao.list(wherefutuureall, wheretodos, null);

			if (list.size() > 0) {
				todo = list.get(0);
			}

			todo.setTitle(mBtnWeight.getText().toString());
			todo.setContent(mEditTextContent.getText().toString());
			todo.setHiduke(hiduke);
			todo.setWeight(Float.valueOf(UtilEtc.getCalcLocateString(mBtnWeight
					.getText().toString().replace(FuncApp.mUnitofweight_name, "")).replace(UtilEtc.SEPARATE_POINT, "")));
			todo.setBodyfatper(Float.valueOf(UtilEtc.getCalcLocateString(mBtnBodyfatper
					.getText().toString()).replace(UtilEtc.SEPARATE_POINT, "").replace("%", "")));

			mSeleDiet = mDietDao.save(todo);

			setData(INICAL);
			mDialog.dismiss();

		};

	};

	private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			// Closes whichever dialog mDialog holds.
			mDialog.dismiss();
		}
	};


	private View.OnClickListener moveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			// Jumps to today without switching pages. CycleInterpolator(1) makes the scale shrink
			// to half, swing to 1.5 and return over 1000 ms.
			year = Calendar.getInstance().get(Calendar.YEAR);
			month = Calendar.getInstance().get(Calendar.MONTH) + 1;
			day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

			ScaleAnimation a = new ScaleAnimation(1f, 0.5f, 1f, 0.5f,
					mFlipper.getWidth() / 2,
					mFlipper.getHeight() / 2);
			a.setDuration(1000);
			a.setInterpolator(new CycleInterpolator(1));
			mFlipper.setAnimation(a);

			setData(INICAL);

		}
	};

    private View.OnTouchListener flipperTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Sensitivity settings 1..5 map to thresholds of 10, 15, 25, 30 and 40 px, with 25 as
			// the default.
			int intmove = 25;
			switch (FuncApp.mTouchsensitivity){
				case 1:
					intmove = 10;
					break;
				case 2:
					intmove = 15;
					break;
				case 3:
					intmove = 25;
					break;
				case 4:
					intmove = 30;
					break;
				case 5:
					intmove = 40;
					break;
			default:
				intmove = 25;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			 lastTouchX =event.getX();
			  lastTouchY =event.getY();
			break;
			// On release, a vertical move beyond the threshold sets up or down. A horizontal move
			// beyond it wins when no vertical move was found or it is larger. Down at (100,200)
			// and up at (40,230) with threshold 25: the vertical move of 30 sets down, then the
			// horizontal 60 beats it, giving left, so the next month is shown.
			case MotionEvent.ACTION_UP:
						float currentX = event.getX();
						float currentY = event.getY();
			  int direction = 0;
			if(lastTouchY > currentY && ((lastTouchY -currentY)>intmove)) {
			   direction = KeyEvent.KEYCODE_DPAD_UP;
			  }
			if(lastTouchY < currentY && ((currentY-lastTouchY)>intmove)) {
			   direction = KeyEvent.KEYCODE_DPAD_DOWN;
			  }
			if(lastTouchX < currentX && ((currentX-lastTouchX)>intmove)) {
				if(direction == 0 || Math.abs(currentX - lastTouchX) > Math.abs(currentY - lastTouchY) ){
				   direction = KeyEvent.KEYCODE_DPAD_RIGHT;
				}
			  }
			if(lastTouchX > currentX && ((lastTouchX-currentX)>intmove)) {
				if(direction == 0 || Math.abs(currentX - lastTouchX) > Math.abs(currentY - lastTouchY) ) {
					direction = KeyEvent.KEYCODE_DPAD_LEFT;
				}
			  }

			  switch(direction)
			  {
			  // Left shows the next month, right the previous month, up the next year and down the
			  // previous year. Any smaller movement on a cell selects that day.
			  case KeyEvent.KEYCODE_DPAD_LEFT:
			   Log.v("aaa","left");
				  mFlipper.setInAnimation(Kubun.inFromRight);
				  mFlipper.setOutAnimation(Kubun.outToLeft);
				  setData(NEXTCAL);
				  mFlipper.showNext();

				  break;
			  case KeyEvent.KEYCODE_DPAD_RIGHT:
			   Log.v("aaa","right");
				  mFlipper.setInAnimation(Kubun.inFromLeft);
				  mFlipper.setOutAnimation(Kubun.outToRight);
				  setData(PREVCAL);
				  mFlipper.showPrevious();
				  break;
			  case KeyEvent.KEYCODE_DPAD_UP:
			   Log.v("aaa","up");
				  mFlipper.setInAnimation(Kubun.inFromButtom);
				  mFlipper.setOutAnimation(Kubun.outToUp);
				  setData(NEXTCALNUM);
				  mFlipper.showNext();
				  break;
			  case KeyEvent.KEYCODE_DPAD_DOWN:
			   Log.v("aaa","down");
				  mFlipper.setInAnimation(Kubun.inFromUp);
				  mFlipper.setOutAnimation(Kubun.outToButtom);
				  setData(PREVCALNUM);
				  mFlipper.showNext();
				  break;
			  default:
					  Log.v("aaa","click");
					  if(v instanceof TextView){
						  onClickText(v,true);
					  }
			  }
			}
			// Returning false keeps the long-click listeners on the cells working.
			return false;
		}
    };

    private View.OnTouchListener textviewNowTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent e) {
			switch (e.getAction()) {
			case MotionEvent.ACTION_UP:
				// Only an empty gallery opens the record or entry dialog; with photos, taps go to
				// the item-click listener.
				if(mGallery.getCount() <= 0){
					UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
                    if(mSeleDiet.getRowid() != null && (mSeleDiet.getWeight() !=0 || mSeleDiet.getBodyfatper() != 0)) {
                        Intent it = new Intent(MainActivity.this, DietActivity.class);
                        it.putExtra("KEY_ROWID", mSeleDiet.getRowid());
                        startActivityForResult(it, REQUEST_TEXT);
                    }else{
                        newClickListener.onClick(v);
                    }
				}
				break;
			}
			return false;
		}

	};


	private View.OnClickListener textviewNowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

            // A saved row with a nonzero weight or body fat opens DietActivity. Otherwise the
            // entry dialog opens, including for a zero row created for a photo, which that
            // dialog's OK then updates.
            if(mSeleDiet.getRowid() != null && (mSeleDiet.getWeight() !=0 || mSeleDiet.getBodyfatper() != 0)) {
                Intent it = new Intent(MainActivity.this, DietActivity.class);
                it.putExtra("KEY_ROWID", mSeleDiet.getRowid());
                startActivityForResult(it, REQUEST_TEXT);
            }else{
                newClickListener.onClick(v);
            }
		}
	};

	private View.OnClickListener okRecoverDialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The setup dialog is dismissed straight away, and mRadioRecover keeps the choice for
			// the confirmation. Before any restore the helper is closed and prebackupFile runs.
			// Option 1 restores the before-file, 2 the file for the current versionCode and 3 the
			// file for versionCode - 1. init then redraws.
			AlertDialog.Builder dialog2 = new AlertDialog.Builder(MainActivity.this);
			dialog2.setTitle(R.string.recovery);
			dialog2.setMessage(R.string.execMsg);
			dialog2.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface _dialog,
								int whichButton) {

							DatabaseOpenHelper helper = new DatabaseOpenHelper(MainActivity.this);
							try {
								helper.close();
							} catch (Exception e) {
							}

							UtilCipher.prebackupFile(MainActivity.this);

							int id = mRadioRecover.getCheckedRadioButtonId();

							if (id == R.id.radioRecover1) {
								UtilCipher.recoverBeforFile(MainActivity.this);
							} else if (id == R.id.radioRecover2) {
								try {
									String pName = getPackageName();
									PackageInfo packageInfo = getPackageManager()
											.getPackageInfo(pName,
													PackageManager.GET_META_DATA);
									UtilCipher.versionRecoverFile(MainActivity.this,
											packageInfo.versionCode);
								} catch (Exception e) {
									Log.e("err", e.toString(), e);
								}
							} else if (id == R.id.radioRecover3) {
								try {
									String pName = getPackageName();
									PackageInfo packageInfo = getPackageManager()
											.getPackageInfo(pName,
													PackageManager.GET_META_DATA);
									UtilCipher.versionRecoverFile(MainActivity.this,
											packageInfo.versionCode - 1);
								} catch (Exception e) {
									Log.e("err", e.toString(), e);
								}
							}
							init();

						}

					});
			dialog2.setNegativeButton("No",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface _dialog,
								int whichButton) {
						}
					});
			dialog2.create().show();

			mDialog.dismiss();

		}

	};

	private View.OnClickListener markClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			// Selects slot 1 or 2 and opens the icon picker at that slot's remembered position.
			if (v == mButtonMark) {
				mMarkMode = 1;
				mMarkPos = mMarkPos1;
			}else{
				mMarkMode = 2;
				mMarkPos = mMarkPos2;
			}
			setMarkButtonText();
			new DialogMark(MainActivity.this, mMarkPos, NUM_MARK).show();
		}
	};

	private View.OnClickListener removeMarkClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			// Saves both slot positions, reloads FuncApp, leaves mark mode and removes the bar.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("mMarkPos", mMarkPos1);
			editor.putInt("mMarkPos2", mMarkPos2);
			editor.commit();
			FuncApp.getSharedPreferences(sharedPreferences,MainActivity.this);

			mMode = false;
			LinearLayout mLinearMark = (LinearLayout) findViewById(R.id.marklayout);
			mLinearMark.removeAllViews();

		}
	};


    /**
     * One row per colour theme, seven in all, each with 15 drawables in a fixed column order.
     * Besides the navigation images, 9 is the dialog button, 10 the value button, 11 plus, 12
     * minus and 13 the radio button.
     */
    public static final Integer[][] mBackgroundId =
			{{R.drawable.zztoday1,R.drawable.zzleft1,R.drawable.zzright1,R.drawable.zzgraph1,R.drawable.zzlist1,
					R.drawable.zzcamera1,R.drawable.zzmark1,R.drawable.zzweekly1,R.drawable.zzhelp1,
					R.drawable.zzbutton_haikei1,R.drawable.zzbutton_haikei1d,R.drawable.zzplus1,R.drawable.zzminus1,R.drawable.zzradiobtn1, R.drawable.zzmenubtn1},

					{R.drawable.zztoday2,R.drawable.zzleft2,R.drawable.zzright2,R.drawable.zzgraph2,R.drawable.zzlist2,
							R.drawable.zzcamera2,R.drawable.zzmark2,R.drawable.zzweekly2,R.drawable.zzhelp2,
							R.drawable.zzbutton_haikei2,R.drawable.zzbutton_haikei2d,R.drawable.zzplus2,R.drawable.zzminus2,R.drawable.zzradiobtn2,
							R.drawable.zzmenubtn2},

					{R.drawable.zztoday3,R.drawable.zzleft3,R.drawable.zzright3,R.drawable.zzgraph3,R.drawable.zzlist3,
							R.drawable.zzcamera3,R.drawable.zzmark3,R.drawable.zzweekly3,R.drawable.zzhelp3,
							R.drawable.zzbutton_haikei3,R.drawable.zzbutton_haikei3d,R.drawable.zzplus3,R.drawable.zzminus3,R.drawable.zzradiobtn3,
							R.drawable.zzmenubtn3},

					{R.drawable.zztoday4,R.drawable.zzleft4,R.drawable.zzright4,R.drawable.zzgraph4,R.drawable.zzlist4,
							R.drawable.zzcamera4,R.drawable.zzmark4,R.drawable.zzweekly4,R.drawable.zzhelp4,
							R.drawable.zzbutton_haikei4,R.drawable.zzbutton_haikei4d,R.drawable.zzplus4,R.drawable.zzminus4,R.drawable.zzradiobtn4,
							R.drawable.zzmenubtn4},

					{R.drawable.zztoday5,R.drawable.zzleft5,R.drawable.zzright5,R.drawable.zzgraph5,R.drawable.zzlist5,
							R.drawable.zzcamera5,R.drawable.zzmark5,R.drawable.zzweekly5,R.drawable.zzhelp5,
							R.drawable.zzbutton_haikei5,R.drawable.zzbutton_haikei5d,R.drawable.zzplus5,R.drawable.zzminus5,R.drawable.zzradiobtn5,
							R.drawable.zzmenubtn5},

					{R.drawable.zztoday6,R.drawable.zzleft6,R.drawable.zzright6,R.drawable.zzgraph6,R.drawable.zzlist6,
							R.drawable.zzcamera6,R.drawable.zzmark6,R.drawable.zzweekly6,R.drawable.zzhelp6,
							R.drawable.zzbutton_haikei6,R.drawable.zzbutton_haikei6d,R.drawable.zzplus6,R.drawable.zzminus6,R.drawable.zzradiobtn6,
							R.drawable.zzmenubtn6},

					{R.drawable.zztoday7,R.drawable.zzleft7,R.drawable.zzright7,R.drawable.zzgraph7,R.drawable.zzlist7,
							R.drawable.zzcamera7,R.drawable.zzmark7,R.drawable.zzweekly7,R.drawable.zzhelp7,
							R.drawable.zzbutton_haikei7,R.drawable.zzbutton_haikei7d,R.drawable.zzplus7,R.drawable.zzminus7,R.drawable.zzradiobtn7,
							R.drawable.zzmenubtn7}};

}
