/*
 * Base activity that, in onCreate, records the display size in static fields shared by every
 * subclass instance and derives a font scale factor from the display metrics. Subclasses then pass
 * views to setTextSize, which multiplies each view's text size by that factor at most once.
 * setTextSize depends on onCreate having run first: before that mScaledDensity is 0 and no view is
 * changed.
 */
package info.androidx.dietlistf.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractBaseActivity extends Activity {
	public int intTotal = 0;															//画面の縦横の合計
	public static int mviewWidth;														//ディスプレイの幅
	public static int mviewHeight;														//ディスプレイの高さ
	public Configuration mConfig;
	public static final int mCompresssize =  80;
	public Resources mResources; 													//画面のリソースコンテキスト
	public double mScaledDensity = 0;
	public double mRScaledDensity = 0;
	public List<View> mIniViewList = new ArrayList<View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ウィンドウマネージャのインスタンス取得
		Display disp = getWindowManager().getDefaultDisplay();
		mConfig = getResources().getConfiguration();

		// Width and height are static, so the most recent onCreate sets the values that every
		// instance reads.
		mviewWidth = disp.getWidth();
		mviewHeight = disp.getHeight();
		intTotal = mviewWidth + mviewHeight;
		// 国を確認する
		@SuppressWarnings("unused")
		String country = getResources().getConfiguration().locale.getCountry();

		// ディスプレイオブジェクトの生成
		DisplayMetrics metrics = new DisplayMetrics();
		disp.getMetrics(metrics);

		// The factor brings text to the size it would have at a scaled density of 1.5: 1.5 / 1.0
		// gives 1.5, while 1.5 / 2.0 gives 0.75.
		mScaledDensity = 1.5 / metrics.scaledDensity;

		// Screens at most 1000 px tall with a density under 1.5 get no scaling: height 800 and
		// density 1.0 give 1.0 instead of 1.5.
		if (mviewHeight <= 1000 &&  metrics.scaledDensity < 1.5 ){
			mScaledDensity = 1.00  ;				//FONTサイズ補正
		}
		mResources = getResources();
	}

	/**
	* View Setter
	*
	* 指定のViewのサイズを変更します.
	* <br>
	* 登録済みのViewは再度変更しません.
	* @param parm 割合を乗算するView
	*/
	public void setTextSize(View parm) {

		//スケールが１以下の場合、何もしない
		if (mScaledDensity > 1 ){
			// Views are matched by identity, so a view that was already scaled is skipped and
			// sizes don't compound on repeated calls: 20 px becomes 30 px once, not 45.
			boolean addflg = false;

			//登録済みか否かを判定する
			for(View mChkView: mIniViewList) {
				if (parm == mChkView){
					addflg  = true;
				}
			}

			if(addflg == false){

				if( parm instanceof EditText) {					//エディットボックスの場合
					EditText mChkView = (EditText) parm;

					// getTextSize is in pixels, so the new size is set with COMPLEX_UNIT_PX to
					// keep the same unit.
					float ftFont = mChkView.getTextSize();
					ftFont = (float) (ftFont * mScaledDensity);
					mChkView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ftFont);
				}
				// EditText and Button are also TextViews; else keeps each view to one scaling.
				else if( parm instanceof TextView) {					//テキストボックスの場合
					TextView mChkView = (TextView) parm;

					float ftFont = mChkView.getTextSize();
					ftFont = (float) (ftFont * mScaledDensity);
					mChkView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ftFont);
				}

				else if( parm instanceof Button) {			////ボタンの場合
					Button mChkView = (Button) parm;

					float ftFont = mChkView.getTextSize();
					ftFont = (float) (ftFont * mScaledDensity);
					mChkView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ftFont);
				}
				mIniViewList.add(parm);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	 public void onDestroy() {
        super.onDestroy();
	}

}
