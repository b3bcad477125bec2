/*
 * Edits one diet detail entry: its memo text, time, calorie value and an optional picture.
 * onCreate receives the DietDetail through the intent, loads its parent Diet, copies any stored
 * picture into a working small file under APPDIR temp and shows it. The gallery, camera, rotate,
 * clip and clear actions all read or rewrite the two working files mIniPicfile and mIniPicfiles,
 * and onActivityResult fills them from whatever the started activity returns. Registering saves
 * the entry through DietDetailDao, then copies the small working file to the entry's picture path,
 * or deletes the stored picture when no working file exists.
 */
package info.androidx.dietlistf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import info.androidx.dietlistf.db.Diet;
import info.androidx.dietlistf.db.DietDao;
import info.androidx.dietlistf.db.DietDetail;
import info.androidx.dietlistf.db.DietDetailDao;
import info.androidx.dietlistf.util.UtilEtc;
import info.androidx.dietlistf.util.UtilFile;
import info.androidx.dietlistf.util.UtilImage;
import info.androidx.dietlistf.util.UtilString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Implements DialogCalcImple so that DialogCalc can hand its result back through execCalc; the chk
 * code says which field the result is for.
 */
public class DietDetailActivity extends Activity implements DialogCalcImple{

	public static final int ACTIVITY_EDIT = 0;
	
	/**
	 * Static and set in onCreate; setImageViewFromFile reads its width, so onCreate must run
	 * before any picture is shown.
	 */
	private static Display mDisplay;
	private static Calendar mTmpcal = Calendar.getInstance();

	/**
	 * Despite the name, this extra carries the whole DietDetail object, which onCreate casts from
	 * the extras; it is not a numeric id.
	 */
	public static final String KEY_ROWID = "KEY_ROWID";
	public static final String KEY_HIDUKE = "KEY_HIDUKE";

	public static final String INIFILE = "ini";
	/**
	 * Request codes that onActivityResult matches: REQUEST_PHOTO for the in-app CameraActivity,
	 * REQUEST_PHOTON for the system camera app, REQUEST_GALLERY for a picked image.
	 */
	public static final int REQUEST_PHOTO = 0;
	public static final int REQUEST_GALLERY = 2;
	public static final int REQUEST_PHOTON = 3;
	
    /**
     * Field codes passed to DialogCalc and returned as chk in execCalc; only NUM_CALORIE changes
     * anything in this screen.
     */
    public static final int NUM_NUMBER = 0;
    public static final int NUM_WEIGHT = 1;
    public static final int NUM_PRICE = 2;
    public static final int NUM_CALORIE = 3;
	
	private SharedPreferences sharedPreferences;
 	
    public ImageView mImageviewPicture;
    public TextView mTextViewMemo;
    
    private Button btnRegist;
    private Button btnCancel;
    private Button btnDelete;
    private Button btnJikan;
    private Button btnCalorie;
    private Button btnPicture;
    private Button btnPhoto;
    private Button btnRotationR;
    private Button btnRotationL;
    private Button btnClear;
    private Button btnClip;

    /**
     * Groups thousands and keeps at most two decimals, so 1234.5 shows as "1,234.5" in a locale
     * that groups with commas.
     */
    private DecimalFormat df = new DecimalFormat("##,###.##");
	
	private Diet mDiet;
	private DietDetail mDietDetail;
	
	private DietDao mDietDao;
	private DietDetailDao mDietDetailDao;
	
    /**
     * Full-size and small working picture paths (temp/ini.jpg and temp/inis.jpg under APPDIR),
     * assigned in onCreate; all picture actions go through these two files.
     */
    private String mIniPicfile;
    private String mIniPicfiles;
    private Bitmap mBitmap;
    /**
     * Shared decode options, replaced by a fresh instance in the rotate and trim paths, which
     * drops earlier settings such as inPreferredConfig.
     */
    private BitmapFactory.Options mOpts = new BitmapFactory.Options();
    
    /**
     * Content URI for ini.jpg in the app's files/work folder; the system camera writes there, and
     * onActivityResult reads the same file as fname1.
     */
    private Uri mImageUri;
    
    /**
     * One row per colour key FuncApp.mIntcolor_key, so the key must be 0 to 6. Columns: 0 delete
     * background, 1 register and cancel background, 2 gallery, 3 camera, 4 clear, 5 rotate left, 6
     * rotate right, 7 clip.
     */
    public static final Integer[][] mBackgroundId = {
		{R.drawable.zzbutton_haikei1,R.drawable.zzbutton_haikei1d,R.drawable.zzalbum1,R.drawable.zzcamera1d,R.drawable.zzdelete1,R.drawable.zzrotate_left1,R.drawable.zzrotate_right1,R.drawable.zztrimming1}
		,{R.drawable.zzbutton_haikei2,R.drawable.zzbutton_haikei2d,R.drawable.zzalbum2,R.drawable.zzcamera2d,R.drawable.zzdelete2,R.drawable.zzrotate_left2,R.drawable.zzrotate_right2,R.drawable.zztrimming2}
		,{R.drawable.zzbutton_haikei3,R.drawable.zzbutton_haikei3d,R.drawable.zzalbum3,R.drawable.zzcamera3d,R.drawable.zzdelete3,R.drawable.zzrotate_left3,R.drawable.zzrotate_right3,R.drawable.zztrimming3}
		,{R.drawable.zzbutton_haikei4,R.drawable.zzbutton_haikei4d,R.drawable.zzalbum4,R.drawable.zzcamera4d,R.drawable.zzdelete4,R.drawable.zzrotate_left4,R.drawable.zzrotate_right4,R.drawable.zztrimming4}
		,{R.drawable.zzbutton_haikei5,R.drawable.zzbutton_haikei5d,R.drawable.zzalbum5,R.drawable.zzcamera5d,R.drawable.zzdelete5,R.drawable.zzrotate_left5,R.drawable.zzrotate_right5,R.drawable.zztrimming5}
		,{R.drawable.zzbutton_haikei6,R.drawable.zzbutton_haikei6d,R.drawable.zzalbum6,R.drawable.zzcamera6d,R.drawable.zzdelete6,R.drawable.zzrotate_left6,R.drawable.zzrotate_right6,R.drawable.zztrimming6}
		,{R.drawable.zzbutton_haikei7,R.drawable.zzbutton_haikei7d,R.drawable.zzalbum7,R.drawable.zzcamera7d,R.drawable.zzdelete7,R.drawable.zzrotate_left7,R.drawable.zzrotate_right7,R.drawable.zztrimming7}
    };
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dietdetail);
		setTitle(R.string.detail);

	    // Must be set before setImageViewFromFile runs below, which reads the display width.
	    mDisplay = getWindowManager().getDefaultDisplay();

	    UtilEtc.setLocalDecimal(this);
	    
	    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	    // Called before the FuncApp settings (colour key, vibrate, camera mode) are read further
	    // down.
	    FuncApp.getSharedPreferences(sharedPreferences,this);
		
		mOpts.inPurgeable = true;
		

	    TableRow layout = (TableRow)findViewById(R.id.TableLayoutTitle);
    	
	    // The work folder is created so that the FileProvider URI built below points into an
	    // existing directory when the camera writes to it.
	    File workdir = new File(getFilesDir() + "/work");
	    if (!workdir.exists()){
	    	workdir.mkdirs();
	    }
	    File path = new File(getFilesDir() + "/work");
	    mImageUri = FileProvider.getUriForFile(DietDetailActivity.this, "info.androidx.dietlistf.fileprovider", new File(path + "/" + "ini" + ".jpg"));
		
		mDietDao = new DietDao(this);
		mDietDetailDao = new DietDetailDao(this);
		mDietDetail = new DietDetail();
		
		btnRegist = (Button)findViewById(R.id.BtnRegist);
		btnRegist.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][1]);
        btnRegist.setOnClickListener(registClickListener);
        btnCancel = (Button)findViewById(R.id.BtnCancel);
        btnCancel.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][1]);
        btnCancel.setOnClickListener(cancelClickListener);
        btnDelete = (Button)findViewById(R.id.BtnDelete);
        btnDelete.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][0]);
        btnDelete.setOnClickListener(deleteClickListener);
        btnJikan = (Button)findViewById(R.id.BtnJikan);
        btnJikan.setOnClickListener(jikanClickListener);
        btnCalorie = (Button)findViewById(R.id.BtnCalorie);
        btnCalorie.setOnClickListener(numberClickListener);
        btnPicture = (Button)findViewById(R.id.BtnPicture);
        btnPicture.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][2]);
        btnPicture.setOnClickListener(pictureClickListener);
        btnPhoto = (Button)findViewById(R.id.BtnPhoto);
        btnPhoto.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][3]);
        btnPhoto.setOnClickListener(photoClickListener);
        btnClear = (Button)findViewById(R.id.BtnPictureClear);
        btnClear.setOnClickListener(clearClickListener);
        btnClear.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][4]);
        btnRotationR = (Button)findViewById(R.id.BtnRotationR);
        btnRotationR.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][6]);
        btnRotationR.setOnClickListener(rotationClickListener);
        btnRotationL = (Button)findViewById(R.id.BtnRotationL);
        btnRotationL.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][5]);
        btnRotationL.setOnClickListener(rotationClickListener);

        btnClip = (Button)findViewById(R.id.BtnClip);
    	btnClip.setBackgroundResource(mBackgroundId[FuncApp.mIntcolor_key][7]);
        btnClip.setOnClickListener(clipClickListener);
        // The clip button is hidden when UtilImage.checkClip returns a negative value.
        if (UtilImage.checkClip(this) < 0){
        	btnClip.setVisibility(View.GONE);
        }

        mImageviewPicture = (ImageView)findViewById(R.id.imageviewPicture);
        mImageviewPicture.setOnLongClickListener(picLongClickListener);
        mTextViewMemo = (TextView)findViewById(R.id.EditTextContent);
        
        // Stays disabled unless a DietDetail arrives in the extras; it is then enabled even if
        // that entry has no rowid yet.
        btnDelete.setEnabled(false);
        
	    mIniPicfile = MainActivity.APPDIR + "temp/" +  INIFILE + ".jpg";
	    mIniPicfiles = MainActivity.APPDIR + "temp/" +  INIFILE + "s.jpg";
	    
	    // Both working files are cleared first, so a picture left over from an earlier visit
	    // cannot be attached to this entry.
	    UtilEtc.deleteFile(mIniPicfile);
	    UtilEtc.deleteFile(mIniPicfiles);
	    
	    
        Bundle extras = getIntent().getExtras();
        if(extras != null && extras.get(KEY_ROWID) != null){
        	mDietDetail = (DietDetail) extras.get(KEY_ROWID);
        	mDiet = mDietDao.load(mDietDetail.getDietid());
        	if (mDietDetail.getRowid() != null){
    		    // A stored picture in the Diet's dated folder is first copied to the APPDIR root.
    		    // The root copy is then loaded, so when both exist the dated-folder version wins.
    		    File f = new File(MainActivity.APPDIR + mDiet.getHiduke() + "/" + FuncApp.getPicnum(mDietDetail) + "s" + ".jpg");
    		    if (f.exists()){
    				try{
    					UtilEtc.copyFile(MainActivity.APPDIR + mDiet.getHiduke() + "/" + FuncApp.getPicnum(mDietDetail) + "s" + ".jpg", MainActivity.APPDIR + FuncApp.getPicnum(mDietDetail) + "s" + "." + "jpg");
    				}catch (Exception e){
    					Log.e("error -- ", e.toString(),e);
    				}
    		    }
        		
    		    f = new File(MainActivity.APPDIR + FuncApp.getPicnum(mDietDetail) + "s" + "." + "jpg");
    		    if (f.exists()){
    				try{
    					// Only the small working file is seeded here; the full-size file stays
    					// absent until a new picture is taken, picked, trimmed or rotated.
    					UtilEtc.copyFile(MainActivity.APPDIR + FuncApp.getPicnum(mDietDetail) + "s" + "." + "jpg", mIniPicfiles);
    			        FileInputStream fis = new FileInputStream(f);
    			        mBitmap = BitmapFactory.decodeStream(fis, null, mOpts);
    			        fis.close();
        		        setImageViewFromFile(mImageviewPicture, mBitmap);
    				}catch (Exception e){
    					Log.e("error -- ", e.toString(),e);
    				}
    		    }
        	}
        	btnDelete.setEnabled(true);
        }
        
        mTextViewMemo.setText(mDietDetail.getName());
        
        btnJikan.setText(mDietDetail.getJikan());
        // Shows the calorie value with a "kcal" suffix, which numberClickListener and
        // regist_onClick strip again before parsing.
        btnCalorie.setText(String.valueOf(df.format(mDietDetail.getCalorie())) + "kcal");
        
        
        // Fills in the current time when the entry has none yet.
        setHideuke();
        
	}
	
	@Override
	public void execCalc(String value, String value2,int chk) {
		String str;
		switch (chk){
		case NUM_NUMBER:
			break;
		case NUM_WEIGHT:
			break;
		case NUM_PRICE:
			break;
		case NUM_CALORIE:
			str = UtilEtc.getCalcLocateString(String.valueOf(value));
			btnCalorie.setText(str + "kcal");
			break;
		}
		
	}
	@Override
	public void backCalc(int chk){
	}
	/**
	 * Rotates whatever is in the small working file, by 90 degrees for the right button and by -90
	 * degrees for any other view. Each click builds on the last, so two right clicks give 180
	 * degrees.
	 */
	private OnClickListener rotationClickListener = new OnClickListener() {
		public void onClick(View v) {
			
			UtilEtc.exeVibrator(DietDetailActivity.this,FuncApp.mIsVibrate);
			
			File picture = new File(mIniPicfiles);
			if (picture.exists()){
				mOpts = new BitmapFactory.Options();
				// Decoded at sample size 1, so mOpts.outWidth and outHeight are the bitmap's real
				// size used for createBitmap below.
				mBitmap = UtilImage.sampleSizeOpenBitmap(mIniPicfiles,1, mOpts,true);
				int width = mOpts.outWidth;
				int height = mOpts.outHeight;
				
				Matrix matrix = new Matrix();
				if (v == btnRotationR){
					matrix.setRotate(90);
				}else{
					matrix.setRotate(-90);
				}
				Bitmap rotatedBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mOpts.outWidth, mOpts.outHeight, matrix, false);
			    
				// The rotated image is written to the full-size path and then copied over the
				// small one, so both working files hold the same rotated picture.
				UtilImage.savePicturePng(rotatedBitmap, mIniPicfile,100);
				
				try {
					UtilFile.copyFile(mIniPicfile,mIniPicfiles);
					setImageViewFromFile(mImageviewPicture,rotatedBitmap);
				} catch (Exception e) {
					Log.e("error -- ", e.toString(),e);
				}
			}
		}
	};
	/**
	 * Hands the small working file to UtilImage.clipPicture; the trimmed result comes back in
	 * onActivityResult under UtilImage.REQUEST_TRIM.
	 */
	private OnClickListener clipClickListener = new OnClickListener() {
		public void onClick(View v) {
			
			UtilEtc.exeVibrator(DietDetailActivity.this,FuncApp.mIsVibrate);
			
			File picture = new File(mIniPicfiles);
			if (picture.exists()){
				UtilImage.clipPicture(DietDetailActivity.this, mIniPicfiles);
			}
		}
	};
	
	
    private OnClickListener numberClickListener = new OnClickListener() {
        public void onClick(View view) {
			String s;
			String s1;
			if (view == btnCalorie){
				s = ((Button)view).getText().toString();
				
				// The "kcal" suffix is removed so that the calculator starts from the bare number;
				// its result returns through execCalc with NUM_CALORIE.
				s1 = s.replace("kcal", "");
				new DialogCalc(DietDetailActivity.this,s1,NUM_CALORIE).show();
				
			}
			
        }
    };
	
    private OnClickListener jikanClickListener = new OnClickListener() {
        public void onClick(View view) {
        	
        	int hour = 0;
        	int minute = 0;
        	
        	// The picker starts at the current time for an empty value, otherwise at the stored
        	// "HH:mm". For example "07:30" splits into hour 7 and minute 30, and a value without
        	// exactly one colon starts at 0:00. A non-numeric part makes Integer.valueOf throw
        	// NumberFormatException.
        	if (mDietDetail.getJikan().equals("")){
        		Calendar c = Calendar.getInstance();
        		hour = c.get(Calendar.HOUR_OF_DAY);
        	    minute = c.get(Calendar.MINUTE);
        	}else{
        		String str[] = mDietDetail.getJikan().split(":");
        		if (str.length == 2){
            		hour = Integer.valueOf(str[0]);
                	minute = Integer.valueOf(str[1]);
        		}
        	}
    	    
    		TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        		@Override
        		public void onTimeSet(TimePicker view, int hour, int minute) {
        			// Stores hour and minute, each passed through UtilString.pad and joined by a
        			// colon, then setHideuke puts the new value on the button.
        			mDietDetail.setJikan(UtilString.pad(hour) + ":" + UtilString.pad(minute));
        			setHideuke();
        		}
        	};
        	// The picker uses a 24-hour clock unless the "time24_key" preference is false; it
        	// defaults to true.
        	new TimePickerDialog(DietDetailActivity.this,timeSetListener, hour, minute, sharedPreferences.getBoolean("time24_key", true)).show();
        }
    };
	
    private OnClickListener pictureClickListener = new OnClickListener() {
        public void onClick(View view) {
            // Asks for any image through ACTION_GET_CONTENT; the chosen URI is decoded in
            // onActivityResult under REQUEST_GALLERY.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            
            startActivityForResult(intent, REQUEST_GALLERY);
        	
        }
    };
	
    private OnClickListener photoClickListener = new OnClickListener() {
        public void onClick(View view) {
        	// FuncApp.mIsNomalcamera chooses the system camera, which writes to mImageUri, or the
        	// in-app CameraActivity. CameraActivity is told to write straight to temp/ini.jpg, the
        	// full working file.
        	if (FuncApp.mIsNomalcamera == true){
			    try {
			    	Intent intent = new Intent();
			    	intent.setAction("android.media.action.IMAGE_CAPTURE");
			    	intent.putExtra(MediaStore.EXTRA_OUTPUT,mImageUri);
			    	startActivityForResult(intent, REQUEST_PHOTON);
				} catch (Exception e) {
					// Reached when startActivityForResult throws, for example when no activity
					// handles the capture action.
					Toast.makeText(getApplicationContext(), "No Camera App", Toast.LENGTH_SHORT).show();
				}
        	}else{
				Intent intent = new Intent(DietDetailActivity.this, CameraActivity.class);
				intent.putExtra("KEY_DIR",MainActivity.APPDIR + "temp/");
				intent.putExtra("KEY_FILE",INIFILE + ".jpg");
				startActivityForResult(intent, REQUEST_PHOTO);
        	}
        }
    };

	private OnClickListener clearClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Asks only when a picture is shown. On OK it clears the view and both working files,
			// so a later register deletes the entry's stored picture.
			if (mImageviewPicture.getDrawable() != null){
		        AlertDialog.Builder alertDlg = new AlertDialog.Builder(DietDetailActivity.this);
		        alertDlg.setTitle(R.string.app_name);
		        alertDlg.setMessage(R.string.deleteMsgImage);
		        alertDlg.setPositiveButton("OK",
		            new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	
		                	mImageviewPicture.setImageDrawable(null);
		            	    UtilEtc.deleteFile(mIniPicfile);
		            	    UtilEtc.deleteFile(mIniPicfiles);
		                }
		            }
		        );
		        alertDlg.setNegativeButton("No",
		            new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                }
		            }
		        );
		        alertDlg.create().show();
	        }
		}
	};

	
    private OnClickListener registClickListener = new OnClickListener() {
        public void onClick(View view) {
        	regist_onClick(view);
        }
    };

    private OnClickListener cancelClickListener = new OnClickListener() {
        public void onClick(View view) {
	    // Cancel returns RESULT_OK, the same code as a save or delete, without saving; the working
	    // files are left as they are.
	    Intent intent = new Intent();
	    setResult(RESULT_OK, intent);
	    DietDetailActivity.this.finish();
        }
    };

	private OnClickListener deleteClickListener = new OnClickListener() {
		public void onClick(View v) {
	        AlertDialog.Builder alertDlg = new AlertDialog.Builder(DietDetailActivity.this);
	        alertDlg.setTitle(R.string.app_name);
	        alertDlg.setMessage(R.string.deleteMsg);
	        alertDlg.setPositiveButton("OK",
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	
	            	    // Only the database row is removed; the entry's picture files are not
	            	    // touched here.
	            	    mDietDetailDao.delete(mDietDetail);
	                	
	    			    Intent intent = new Intent();
	    			    setResult(RESULT_OK, intent);
	    			    DietDetailActivity.this.finish();
	                }
	            }
	        );
	        alertDlg.setNegativeButton("No",
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                }
	            }
	        );
	        alertDlg.create().show();
		}
	};
	
	private OnLongClickListener picLongClickListener = new OnLongClickListener() {
		public boolean onLongClick(View v) {
			
			UtilEtc.exeVibrator(DietDetailActivity.this,FuncApp.mIsVibrate);
			
			// The viewer is given the full-size working file, through the FileProvider with read
			// permission, as the camera gets mImageUri.
			Uri p = FileProvider.getUriForFile(DietDetailActivity.this, "info.androidx.dietlistf.fileprovider", new File(mIniPicfile));
			
			Intent i = new Intent(Intent.ACTION_VIEW);
	        i.setDataAndType(p, "image/*");
	        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        
            try {
                  // A chooser is always shown; when no viewer can be started the
                  // ActivityNotFoundException is ignored.
                  startActivity(Intent.createChooser(i, null));
            } catch(ActivityNotFoundException e) {
            }
            
            return false;
		}
	};
	
	
	/**
	 * When the entry has no time yet, sets it to the current time as 24-hour "HH:mm" (for example
	 * 18:05), then shows it on the button. If this fails, the button text is set to empty and the
	 * error is logged.
	 */
	private void setHideuke(){
		
		try {

			if (mDietDetail.getJikan().equals("")){
				Calendar c = Calendar.getInstance();
				SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
				mDietDetail.setJikan(sdf1.format(c.getTime()));
			}
			btnJikan.setText(mDietDetail.getJikan());
		} catch (Exception e) {
			btnJikan.setText("");
			Log.e("error -- ", e.toString(),e);
		}
		
	}
	/**
	 * Scales the bitmap into the view and returns the scaled copy, which callers save as the small
	 * picture. On a 1080-wide display the limit is 810: a 1600x1200 bitmap becomes 810 by
	 * (810/1600*1200 = 607.5 cast to) 607. A 400x300 bitmap keeps its size, so nothing is
	 * enlarged.
	 */
	public Bitmap setImageViewFromFile(ImageView aIv,
            Bitmap aBitmap) {

		// shown at most three quarters of the display width
		int width = (int) (mDisplay.getWidth() * 3.0 / 4.0);
		int height;
		
        if (width < aBitmap.getWidth()) {
            height = (int) (mDisplay.getWidth() * 3.0 / 4.0 / aBitmap.getWidth() * aBitmap.getHeight());
        }else{
        	height = aBitmap.getHeight();
        	width = aBitmap.getWidth();
        }                

        BitmapResizable bp = new BitmapResizable(aBitmap);
        bp.resize(width,height);
        aIv.setImageBitmap(bp.getBitmapResize());
        return bp.getBitmapResize();
	}
	
	private void regist_onClick(View view){

		mDietDetail.setDietid(mDietDetail.getDietid());
		
		mDietDetail.setName(mTextViewMemo.getText().toString());
		// The time is taken from the button text, which setHideuke and the time picker keep
		// current.
		mDietDetail.setJikan(btnJikan.getText().toString());
		
		// Strips the localised separator and the "kcal" suffix. Any text that UtilString.checkNum
		// rejects is stored as a calorie of 0 instead of failing in Float.valueOf.
		String str = UtilEtc.getCalcLocateString(btnCalorie.getText().toString()).replace(UtilEtc.SEPARATE_POINT,"").replace("kcal", "");
		if (!UtilString.checkNum(str)){
			str = "0";
		}
		mDietDetail.setCalorie(Float.valueOf(str));

		
		// The saved entity replaces the field, so the picture name computed below from getPicnum
		// is based on the saved entry.
		mDietDetail = mDietDetailDao.save(mDietDetail);

		// With FuncApp.mIsManagePic the picture lives in the APPDIR root, otherwise in the Diet's
		// dated folder named by getHiduke.
		String picname = (FuncApp.mIsManagePic) ? "" : mDiet.getHiduke() + "/";
		String picfile = MainActivity.APPDIR + picname + FuncApp.getPicnum(mDietDetail) + "s" + "." + "jpg";
		File picture = new File(mIniPicfiles);
		
		if (picture.exists()){
			try {
				// Creates the dated folder when it does not exist yet, so the copy has somewhere
				// to go.
				new File(picfile).getParentFile().mkdirs();
				// 書けなければ知らせて画面に留まる（写真を失わない）
				if (!UtilEtc.copyFile(mIniPicfiles, picfile)) {
					Toast.makeText(getApplicationContext(), R.string.msgerrwrite, Toast.LENGTH_SHORT).show();
					return;
				}
				
				// In root mode, a copy that still exists in the dated folder is overwritten too.
				// That keeps it in step with the root file, because onCreate prefers the dated
				// copy.
				if (FuncApp.mIsManagePic){
					File picture1 = new File(MainActivity.APPDIR + mDiet.getHiduke() + "/" + FuncApp.getPicnum(mDietDetail) + "s" + "." + "jpg");
					if (picture1.exists()){
						try {
							UtilEtc.copyFile(picfile, MainActivity.APPDIR + mDiet.getHiduke() + "/" + FuncApp.getPicnum(mDietDetail) + "s" + "." + "jpg");
						} catch (Exception e) {
							Log.e("error -- ", e.toString(),e);
						}
					}
				}
			} catch (Exception e) {
				Log.e("error -- ", e.toString(),e);
			}
		}else{		
			// When there is no working picture, any stored picture under this name is removed,
			// with the other copy (root or dated folder) that opening the entry loads.
			UtilEtc.deleteFile(picfile);
			UtilEtc.deleteFile(MainActivity.APPDIR + ((FuncApp.mIsManagePic) ? mDiet.getHiduke() + "/" : "") + FuncApp.getPicnum(mDietDetail) + "s" + "." + "jpg");
		}

		
		// After a successful save the screen always closes with RESULT_OK.
		Toast.makeText(getApplicationContext(), R.string.savemessage, Toast.LENGTH_SHORT).show();
		
	    Intent intent = new Intent();
	    setResult(RESULT_OK, intent);
	    DietDetailActivity.this.finish();

	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mDiet != null && mDiet.getRowid() != null){
			outState.putLong("rowid", mDiet.getRowid());
		}else{
			outState.putLong("rowid", -1);
		}
		if(mDietDetail != null && mDietDetail.getRowid() != null){
			outState.putLong("rowidd", mDietDetail.getRowid());
		}else{
			outState.putLong("rowidd", -1);
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		long rowId = savedInstanceState.getLong("rowid");
		if(rowId >= 0){
			mDiet = mDietDao.load(rowId);
		}else{
			mDiet = new Diet();
		}
		long rowIdd = savedInstanceState.getLong("rowidd");
		if(rowIdd >= 0){
			mDietDetail = mDietDetailDao.load(rowIdd);
		}else{
			mDietDetail = new DietDetail();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Bitmap savebitmap;
		
	    // Gallery images are decoded at sample size 2 first. If that gives fewer than 250000
	    // pixels they are decoded again at full size; for example 400x300 = 120000 triggers the
	    // second read.
	    if ((resultCode == RESULT_OK) && (requestCode == REQUEST_GALLERY)) {
	    	try {
	            InputStream stream = getContentResolver().openInputStream(intent.getData());
	            mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
	            mBitmap = UtilImage.sampleSizeOpenBitmap(stream,2,mOpts);
	            stream.close();

	        	if (mBitmap.getWidth() * mBitmap.getHeight() < 500*500){
		            stream = getContentResolver().openInputStream(intent.getData());
		            mBitmap = UtilImage.sampleSizeOpenBitmap(stream,1,mOpts);
		            stream.close();
	        	}
	            savebitmap = setImageViewFromFile(mImageviewPicture,mBitmap);
	            
			    String fname = MainActivity.APPDIR + "temp/" +  INIFILE + ".jpg";
			    
			    String fnames = MainActivity.APPDIR + "temp/" +  INIFILE + "s.jpg";
			    
			    // Both files are deleted before writing, because the streams below open in append
			    // mode and would otherwise add to old data.
			    UtilEtc.deleteFile(fname);
			    UtilEtc.deleteFile(fnames);
			    
				FileOutputStream os = new FileOutputStream(fname, true);
				// The full bitmap is saved at quality 100, and the display-sized copy returned by
				// setImageViewFromFile is saved at quality 80 as the small file.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.close();
				os = new FileOutputStream(fnames, true);
				savebitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
				os.close();
			} catch (Exception e) {
				Log.e("error -- ", e.toString(),e);
			}
	    }
	    
	    // trimmed picture is returned in trim.jpg
	    if ((resultCode == RESULT_OK) && (requestCode == UtilImage.REQUEST_TRIM)) {
	    	// The trimmed image is saved as the full working file at quality 100 and copied
	    	// unchanged to the small path, so here the small file is not reduced.
	    	File f = new File(MainActivity.APPDIR + "trim.jpg");
	    	if (f.exists()){
			    String fname = MainActivity.APPDIR + "temp/" +  INIFILE + ".jpg";
			    String fnames = MainActivity.APPDIR + "temp/" +  INIFILE + "s.jpg";
			    mOpts = new BitmapFactory.Options();
	            Bitmap bmp = UtilImage.sampleSizeOpenBitmap(MainActivity.APPDIR + "trim.jpg", 1, mOpts);
	            UtilImage.savePicture(bmp, fname, 100);
	            UtilFile.copyFile(fname, fnames);
	            setImageViewFromFile(mImageviewPicture,bmp);
          	}
	    }
	    
	    if ((resultCode == RESULT_OK) && ((requestCode == REQUEST_PHOTO)||(requestCode == REQUEST_PHOTON))) {
	    	
		    try {
			    String fname = MainActivity.APPDIR + "temp/" +  INIFILE + ".jpg";
			    String fnames = MainActivity.APPDIR + "temp/" +  INIFILE + "s.jpg";
			    int degree = 0;

				String saveDir = getFilesDir() + "/work";
				
			    String fname1 = saveDir + "/" + INIFILE + ".jpg";
			    
			    // System camera path: if the returned intent resolves to a media file path, that
			    // file is decoded without rotation. Otherwise ini.jpg in files/work is decoded,
			    // and its angle from UtilImage.getDegreesPhoto is applied. Both decodes use sample
			    // size 4.
			    if (requestCode == REQUEST_PHOTON){
		            mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			    	
			    	Bitmap bitmap;
			    	
					if ((intent == null) || (intent.getData() == null)){
				    	degree = UtilImage.getDegreesPhoto(fname1);

			            bitmap = UtilImage.sampleSizeOpenBitmap(fname1,4, mOpts);
					}else{
					
						if (UtilImage.getMediaPath(intent.getData(),DietDetailActivity.this) != null){
			            	String fileName = UtilImage.getMediaPath(intent.getData(),DietDetailActivity.this);
			                bitmap = UtilImage.sampleSizeOpenBitmap(fileName,4, mOpts);
						}else{
					    	degree = UtilImage.getDegreesPhoto(fname1);
				            bitmap = UtilImage.sampleSizeOpenBitmap(fname1,4, mOpts);
						}
					}
					if (degree > 0){
			            Matrix matrix = new Matrix();
			            if (degree != 0) {
			                matrix.preRotate(degree);
			            }
			            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
					}
					// The possibly rotated photo is saved at quality 80 as the full working file
					// and copied to the small path.
					UtilImage.savePicture(bitmap, fname,80);
					
					UtilFile.copyFile(fname, fnames);
					
					setImageViewFromFile(mImageviewPicture,bitmap);
					
			    }else{
			        // In-app camera path: CameraActivity wrote the full working file directly, and
			        // it is turned 90 degrees when the device is in portrait.
			        FileInputStream fis = new FileInputStream(fname);
			        mBitmap = BitmapFactory.decodeStream(fis, null, mOpts);
			        fis.close();
			        
			        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			            Matrix matrix = new Matrix();
			            matrix.setRotate(90);
			            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, false);
			        }

			        savebitmap = setImageViewFromFile(mImageviewPicture,mBitmap);
			        
			        // Deleted before rewriting because the output streams append; the full image
			        // is then saved at quality 100 and the display-sized copy at quality 80.
			        UtilEtc.deleteFile(fname);
			        UtilEtc.deleteFile(fnames);
			        
					FileOutputStream os = new FileOutputStream(fname, true);
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
					os.close();
	
					os = new FileOutputStream(fnames, true);
					savebitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
					os.close();
					setImageViewFromFile(mImageviewPicture,savebitmap);
	
			    }
			} catch (Exception e) {
				Log.e("error -- ", e.toString(),e);
			}
			
	    }
	}

}
