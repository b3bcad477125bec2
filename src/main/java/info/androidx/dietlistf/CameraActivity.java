/*
 * Captures one photo, or in movie mode a video, and then returns to the caller. Each onResume runs
 * init, which reloads preferences, applies the wake lock and rebuilds the view tree. That tree
 * holds a SurfaceView whose holder callback opens the camera or prepares a MediaRecorder, a button
 * overlay and a MinipreView. The shutter goes through takePicture, which either starts autofocus
 * or raises isPreviewcallback; the matching callback turns a frame into mPicture, savePicture
 * writes it, and the activity finishes with the save result. mMovie_key, read in init, decides
 * every branch between Camera and MediaRecorder, and onPause undoes what init and the surface set
 * up.
 */
package info.androidx.dietlistf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import info.androidx.dietlistf.util.UtilEtc;
import info.androidx.dietlistf.util.UtilPic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;

/**
 * Full-screen capture screen that saves one still to APPDIR + FILENAME, then finishes with
 * RESULT_OK, or RESULT_CANCELED when the file can't be written. In movie mode the shutter starts and
 * stops recording through MediaRecorder instead.
 */
public class CameraActivity extends Activity {
	/**
	 * Request code for the preferences screen, matched in onActivityResult.
	 */
	private static final int PREFERENCE_TEXT = 1;

	/**
	 * Static, so a directory passed in KEY_DIR stays in effect for later instances within the same
	 * process.
	 */
	private static String APPDIR = Environment.getExternalStorageDirectory().getPath() + "/dietlist/";
	/**
	 * Empty means savePicture builds a timestamped name; a KEY_FILE extra replaces it.
	 */
	private static String FILENAME = "";
	
	
	/**
	 * Set by the shutter directly, or after a successful focus in preview-quality mode; the next
	 * onPreviewFrame sees it, saves that frame and clears it.
	 */
	private boolean isPreviewcallback;
	
	//データの渡し名
	public static final String KEY_DIR = "KEY_DIR";
	public static final String KEY_FILE = "KEY_FILE";
	public static final String KEY_FILES = "KEY_FILES";

	protected TextView textviewState;

	SharedPreferences sharedPreferences;
	private Bitmap mPicture;
	/**
	 * True while an autoFocus request is pending, so repeated shutter taps don't start a second
	 * one.
	 */
	private boolean mAutoFocusing = false;

	//画面サイズ
	protected static int mviewWidth;
	protected static int mviewHeight;

	//設定項目
	private boolean mIsIquality_key;	//高画質(テスト)	
	private boolean mIsContinued_key;	//連続写真を撮影する	
	private boolean mIsSavemsg_key;		//保存連絡をする	
	private int mCompresssize_key;		//圧縮サイズ(0-100)	
	private String mCowindow_key;		//３連装表示	
	private boolean mWebchacheclear_key;//Webチャシュクリア	
	private boolean mCowindowtap_key;	//３連装タップ時の動作	
	private int mConsecond_key;			//連続写真	の時間間隔	
	private boolean mMovie_key;			//動画を撮影する
	private int mMoviemax_key;			//最大撮影サイズ
	private boolean mIsAutofocus_key;		//自動フォーカス
	private boolean mStandbyoff_key;		//スタンバイしない
	
	
	
	private Camera mCamera;
	// SurfaceHolder
	private SurfaceHolder mHolder;
	// SurfaceView
	private SurfaceView mCameraView;

	/**
	 * Set on an autofocus shutter tap and cleared by savePicture or a failed focus, blocking
	 * another autofocus capture meanwhile.
	 */
	private boolean mSaving = false;
	private FrameLayout mFrameLayout;
	private ProgressDialog mProgressDialog;
	private Button mButtonTakeOut;
	private Vibrator vibrator;
	private MinipreView mMinipreView;
	private Timer mTimer;
	private boolean mIsTimer;
	/**
	 * Toggled by startRecorder and stopRecorder; decides whether the shutter starts or stops
	 * recording and whether stop() is called.
	 */
	private boolean recording = false;
	private Size size;
	private PowerManager.WakeLock mWakeLock;
	private String mMovieFilename;
	Handler handler = new Handler();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//全画面表示
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// requestWindowFeature has to run before setContentView, which happens later in init from
		// onResume.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);

		//データがあれば取得する
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			
			// Extras are optional; each key present overrides the static default for this launch
			// and later ones.
			if (extras.get(KEY_DIR) != null) {
				APPDIR = extras.getString(KEY_DIR);
			}
			if (extras.get(KEY_FILE) != null) {
				FILENAME = extras.getString(KEY_FILE);
			}
			
		}
	}

	/**
	 * The preview callback is cleared before stopping so no frame reaches a camera that is being
	 * released; nulling mCamera makes repeat calls do nothing.
	 */
	public void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Mirrors surfaceDestroyed: only one of Camera or MediaRecorder is in use, chosen by the
		// movie preference.
		if (mMovie_key == false) {
			releaseCamera();
		} else {
		    stopRecorder();	
		}
		// 画面点灯とタイマーは離れる時に放す（onResume の init で取り直す）
		doStandby(false);
		// mTimer is created in init, which runs from onResume before any onPause.
		mTimer.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();

		//初期化処理
		init();

	}

	//初期化メソッド
	public void init() {
		// プリファレンス情報を取得
		getSharedPreferences();

		doStandby(mStandbyoff_key);
		
		// Missing storage only shows a toast; setup continues regardless.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "Not Found SDCard", Toast.LENGTH_SHORT)
					.show();
		}
		// A fresh view tree is built on every resume and replaces the previous content view.
		mFrameLayout = new FrameLayout(this);
		mCameraView = new SurfaceView(this);
		mMinipreView = new MinipreView(this);
		isPreviewcallback = false;
		mSaving = false;

		Display disp = getWindowManager().getDefaultDisplay();
		// Kept in static fields, so every instance sees the latest display size.
		mviewWidth = disp.getWidth();
		mviewHeight = disp.getHeight();

		mHolder = mCameraView.getHolder();
		mHolder.addCallback(mSurfaceHolderCallback);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		//画面の上にカメラを表示する
		mFrameLayout.addView(mCameraView);

		mProgressDialog = new ProgressDialog(this); // プログレス・ダイアログ

		//画面にボタンを表示する
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View overlayView = layoutInflater.inflate(R.layout.camerabutton, null);
		mFrameLayout.addView(overlayView);
		mButtonTakeOut = (Button) overlayView.findViewById(R.id.buttontakeOut);
		mButtonTakeOut.setOnClickListener(takeoutClickListener);
		mButtonTakeOut.setGravity(Gravity.RIGHT);
		mButtonTakeOut.setBackgroundResource(R.drawable.camera);


		//アップデートテキスト
		textviewState = (TextView) overlayView.findViewById(R.id.TextviewState);
		// Alpha 0 gives a fully transparent background, so the red status text sits directly over
		// the preview.
		int color = Color.argb(00, 00, 00, 00);
		textviewState.setBackgroundColor(color);
		textviewState.setTextColor(Color.RED);

		// Added last, so it draws above both the preview and the button overlay.
		mFrameLayout.addView(mMinipreView);
		setContentView(mFrameLayout);

		mIsTimer = false;
		// The Timer is a non-daemon timer; onPause cancels it.
		mTimer = new Timer(false);
	}

	/** カメラをバインド(SurfaceはすでにOpen) */
	private SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {
		// Opens the camera only in photo mode; in movie mode MediaRecorder owns the camera, so it
		// is configured here unless startRecorder already did, then bound to this surface and
		// prepared.
		public void surfaceCreated(SurfaceHolder surfaceholder) {
			if (mMovie_key == false) {
				mCamera = Camera.open();

				try {
					mCamera.setPreviewDisplay(surfaceholder);
				} catch (IOException exception) {
					Log.e("error -- ", exception.toString(), exception);
				}
			} else {
				if (recorder == null) {
					configureRecorder();
				}
				
				recorder.setPreviewDisplay(surfaceholder.getSurface());
				try {
					recorder.prepare();
				} catch (IOException exception) {
					Log.e("error -- ", exception.toString(), exception);
				}

			}
		}

		public void surfaceChanged(SurfaceHolder surfaceholder, int format,
				int w, int h) {
			if (mMovie_key == false) {
				// Zero sizes are skipped because no preview size can be set from them.
				if (mCamera != null && w > 0 && h > 0) {
					try {
						Camera.Parameters parameters = mCamera.getParameters();
						List<Size> supportedPreviewSizes = Reflect
								.getSupportedPreviewSizes(parameters);
						// When supported sizes are known, the closest match to the surface
						// replaces w and h; otherwise the raw surface size is requested, and any
						// rejection lands in the catch below.
						if (supportedPreviewSizes != null) {
							Camera.Size size = UtilPic.getOptimalPreviewSize(
									supportedPreviewSizes, w, h);
							w = size.width;
							h = size.height;
						}
						parameters.setPreviewSize(w, h);

						mCamera.setParameters(parameters);

						// The preview callback is attached only here, so capture through
						// isPreviewcallback works once the preview has started.
						mCamera.setPreviewCallback(previewCallback);

						//カメラをスタートさせる
						mCamera.startPreview();
					} catch (Exception exception) {
						Log.e("error -- ", exception.toString(), exception);
					}
				}
			}
		}

		public void surfaceDestroyed(SurfaceHolder surfaceholder) {
			if (mMovie_key == false) {
				releaseCamera();
			} else {
				stopRecorder();
			}
		}

	};
	// プレビューと同じサイズの画像をJPEGに変換して保存する
	private PreviewCallback previewCallback = new PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {

			// Frames arrive continuously; only the one after the shutter is used.
			if (isPreviewcallback == true) {
				// Detached while the frame is converted and saved, so no further frames are
				// delivered meanwhile.
				camera.setPreviewCallback(null);

				Camera.Size size = camera.getParameters().getPreviewSize();

				// One int per pixel: a 640x480 preview needs 307,200 ints, filled from the
				// YUV420SP bytes.
				int[] colorbuffer = new int[size.width * size.height];
				UtilPic.decodeYUV420SP(colorbuffer, data, size.width, size.height);
				mPicture = Bitmap.createBitmap(size.width, size.height,
						Bitmap.Config.RGB_565);
				// Stride equals the width because colorbuffer rows are packed back to back.
				mPicture.setPixels(colorbuffer, 0, size.width, 0, 0,
						size.width, size.height);

				//ファイル保存する
				boolean saved = savePicture();

				//３連装表示
				if (!mCowindow_key.equals("0")) {
					// The view receives the ResizeBmp result before mPicture is recycled below.
					mMinipreView.setPicture(UtilPic.ResizeBmp(mPicture),mCowindow_key);
					mMinipreView.invalidate();

				}

				mPicture.recycle();
				camera.setPreviewCallback(previewCallback);
				isPreviewcallback = false;
				
				Intent intent = new Intent();
				// RESULT_CANCELED only when savePicture failed; the empty Intent carries no data.
				setResult(saved ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
				finish();
				
			}

		}
	};

	// シャッターボタン
	private OnClickListener takeoutClickListener = new OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(CameraActivity.this, FuncApp.mIsVibrate);
			takePicture();
		}
	};

	// オートフォーカス完了のコールバック
	private AutoFocusCallback autoFocusCallback = new AutoFocusCallback() {

		public void onAutoFocus(boolean success, Camera camera) {

			// On success the capture path follows the quality preference: full-resolution
			// takePicture, or the next preview frame.
			if (success) {
				if (mIsIquality_key) {
					mCamera.takePicture(null, null, pictureCallback);
				} else {
					isPreviewcallback = true;
				}
			} else {
				// A failed focus clears mSaving so the user can tap again; nothing is saved.
				Log.v("aa", "errror");
				mSaving = false;
			}
			mAutoFocusing = false; // 二重起動を防ぐ
		}
	};

	// 高画質takePictureコールバック
	// 画質あり画像が戻ってくる
	private final PictureCallback pictureCallback = new PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			//戻り値をファイル化する
			mPicture = BitmapFactory.decodeByteArray(data, 0, data.length);
			
			//保存
			boolean saved = savePicture();

			//３連装表示
			if (!mCowindow_key.equals("0")) {
				mMinipreView.setPicture(UtilPic.ResizeBmp(mPicture),mCowindow_key);
				mMinipreView.invalidate();
			}
			//このメソッドを呼ぶことによってリプレビューさせる
			mCamera.startPreview();

			mSaving = false;
			Intent intent = new Intent();
			setResult(saved ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
			finish();
		}
	};

	//プリファレンス情報の取得
	private void getSharedPreferences() {
		// プリファレンス情報を取得
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		//画質
		mIsIquality_key = sharedPreferences.getBoolean("iquality_key", false);
		// Each setting falls back to its default when unset; consecond_key and moviemax_key are
		// stored as strings, so a value that isn't a plain integer makes Integer.valueOf throw
		// NumberFormatException.
		mIsContinued_key = sharedPreferences.getBoolean("continued_key", false);

		//保存メッセージ
		mIsSavemsg_key = sharedPreferences.getBoolean("savemsg_key", true);
		
		//圧縮サイズ(0-100)
		mCompresssize_key = sharedPreferences.getInt("compresssize_key", 90);

		//３連装表示
		mCowindow_key = sharedPreferences.getString("cowindow_key", "0");

		//Webキャッシュクリア
		mWebchacheclear_key = sharedPreferences.getBoolean("webchacheclear_key",
				false);

		//３連装タップ時の動作
		mCowindowtap_key = sharedPreferences
				.getBoolean("cowindowtap_key", false);

		//連続写真の時間間隔
		mConsecond_key = Integer.valueOf(sharedPreferences.getString("consecond_key", "2"));

		//動画を撮影する
		mMovie_key = sharedPreferences.getBoolean("movie_key", false);

		//動画最大サイズ(MB)
		mMoviemax_key = Integer.valueOf(sharedPreferences.getString("moviemax_key","1"));

		//フォーカスあり
		mIsAutofocus_key = sharedPreferences.getBoolean("autofocus_key", false);

		//スタンバイしない
		mStandbyoff_key = sharedPreferences.getBoolean("standbyoff_key", false);

	}

	// ファイルに画像データを保存（書けなければ false）
	private boolean savePicture() {
		String picturePath = "";
		boolean saved = false;
		textviewState.setText("");

		try {
			// The result of mkdirs isn't checked; a missing directory surfaces as an IOException
			// when the stream is opened.
			new File(APPDIR).mkdirs();
			if (FILENAME.equals("")) {
				// With no name given, each save gets its own name of the form
				// scamerac_<millis>.jpg.
				picturePath = "scamerac_" + System.currentTimeMillis() + ".jpg";
			} else {
				picturePath = FILENAME;
			}
			Log.v("aaa", "save start" + APPDIR + picturePath);
			// The old file is removed first, so the append-mode stream below starts a new file
			// instead of adding to a previous image.
			UtilEtc.deleteFile(APPDIR + picturePath);
			
			FileOutputStream out = new FileOutputStream(APPDIR + picturePath,
					true);

			// Quality comes from compresssize_key, 90 by default, on the 0 to 100 JPEG scale.
			mPicture.compress(CompressFormat.JPEG, mCompresssize_key , out);
			out.close();
			saved = true;
			
			if (mIsSavemsg_key) {
				Toast.makeText(this, "Save", Toast.LENGTH_SHORT).show();
			}

		} catch (IOException exception) {
			Log.e("error -- ", exception.toString(), exception);
		}


        // Cleared whether or not the write succeeded, so the shutter isn't left locked.
        mSaving = false;
        return saved;
	}


	/** フォーカシングし、成功したらpictureCallbackが呼び出される */
	private void takePicture() {
		// 動画モードではシャッターで録画を開始・停止する（カメラは開いていない）
		if (mMovie_key) {
			if (recording) {
				stopRecorder();
			} else {
				startRecorder();
			}
			return;
		}
		// The status text is set before the guards below, so it shows even when the tap is
		// ignored.
		textviewState.setText("Saving...");
		// 自動フォーカス
		if (mIsAutofocus_key) {

			// A focus in progress or an unfinished save makes the tap a no-op.
			if (!mAutoFocusing) {
				if (!mSaving) {
					mAutoFocusing = true;
					mSaving = true;
					mCamera.autoFocus(autoFocusCallback);
				}
			}
		} else {
			// Without autofocus the next preview frame is taken, always at preview resolution
			// whatever the quality preference says.
			isPreviewcallback = true;
		}
	}

	//プリファレンス情報からの戻り
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only PREFERENCE_TEXT reloads settings and reapplies the wake lock; other request codes
		// are ignored.
		switch (requestCode) {
		case PREFERENCE_TEXT:
			// プリファレンス情報を取得
			getSharedPreferences();
			doStandby(mStandbyoff_key);
			
			break;
		default:
			break;
		}
	}

	//スタンバイモードの機能
	private void doStandby(boolean standbyoff_key) {
		// Any held lock is released before a new one is acquired, so repeated calls keep just one
		// lock in this field.
		if (standbyoff_key) {
			if (mWakeLock != null)
				mWakeLock.release();
			PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			// A bright-screen lock keeps the display fully on until onPause, onDestroy or a later
			// call with false releases it.
			mWakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SilentCamera");
			mWakeLock.acquire();

		} else {
			try {
				if (mWakeLock != null)
					mWakeLock.release();
				// Nulled so a later call doesn't release the same lock again.
				mWakeLock = null;
			} catch (Exception exception) {
				Log.e("error -- ", exception.toString(), exception);
			}
		}

	}

	/**
	 * Sets sources, then output format, then encoders, then the size limit and output file, the
	 * order MediaRecorder requires; the callers bind a preview surface and call prepare
	 * afterwards.
	 */
	private void configureRecorder() {

		recorder = new MediaRecorder();

		// マイク、カメラと音を録画
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		//フォーマットをMP4にする
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);

		//最大ファイルサイズを設定する
		if (mMoviemax_key > 0) {
			// The setting is in MB counted as 1,000,000 bytes: the default "1" gives a
			// 1,000,000-byte limit, and 0 or less leaves the size unlimited.
			recorder.setMaxFileSize(mMoviemax_key * 1000 * 1000);
		}
		
		// Videos are saved under their own folder, not under APPDIR, which is created here.
		mMovieFilename = Environment.getExternalStorageDirectory().getPath()
				+ "/silentcamera/" + System.currentTimeMillis() + ".mp4";
		new File(mMovieFilename).getParentFile().mkdirs();
		recorder.setOutputFile(mMovieFilename);


	}


	private MediaRecorder recorder;

	/**
	 * Configures and prepares lazily when surfaceCreated hasn't; a failed prepare is only logged
	 * and start is still called.
	 */
	private void startRecorder() {
		if (recorder == null) {
			configureRecorder();

			recorder.setPreviewDisplay(mCameraView.getHolder().getSurface());
			try {
				recorder.prepare();
			} catch (IOException exception) {
				Log.e("error -- ", exception.toString(), exception);
			}
		}

		recorder.start();
		recording = true;
	}

	/**
	 * stop runs only while recording; reset and release follow, and the field is nulled so the
	 * next start builds a new recorder and file.
	 */
	private void stopRecorder() {
		try {
			if (recorder != null) {
				if (recording) {
					recorder.stop();
				}
				recorder.reset();
				recorder.release();
				recording = false;
				recorder = null;
				
			} else {
				// With no recorder there is no file to check, so it returns early.
				return;
			}
		} catch (Exception exception) {
			Log.e("error -- ", exception.toString(), exception);
		} finally {
			if (recorder != null) {
				recorder.release();
			}
		}
		
		// 空の動画ファイルは削除する
		File file = new File(mMovieFilename);
		// A recording stopped before any data leaves a zero-length file, which is deleted here.
		if (file.exists()) {
			if (file.length() <= 0) {
				file.delete();
			}

		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the screen lock in case it is still held when the activity is destroyed.
		doStandby(false);
	}
}
