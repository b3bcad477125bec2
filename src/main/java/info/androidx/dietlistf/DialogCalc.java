/*
 * Shows a numeric keypad dialog and returns the typed value to the Context, which must implement
 * DialogCalcImple. OK calls execCalc, and Back or Cancel calls backCalc. In both cases mCalnum is
 * passed so one caller can tell its fields apart. The entry is kept in mValue as a plain string
 * with "." as the decimal point, and showValue renders it after each key. setEmpty must be called
 * before the dialog is shown to take effect on the first display.
 */
package info.androidx.dietlistf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import info.androidx.dietlistf.util.UtilEtc;
import info.androidx.dietlistf.util.UtilString;

import java.math.BigDecimal;

//=================================
//数値入力ダイアログ（結果はContextのDialogCalcImpleへ）
//=================================
public class DialogCalc extends Dialog {

	// Graph2Activity と同じ判定
	public static boolean bolNewV = Graph2Activity.bolNewV;

	private Context mContext;
	private String mValue;			//入力中の文字列（"."区切り）
	/**
	 * Passed back unchanged in both callbacks.
	 */
	private int mCalnum;			//呼び出し元の識別
	private boolean mPoint;			//小数点キーあり
	private String mTitle;
	private boolean mSecret;		//入力を*で隠す
	/**
	 * The first key press replaces the preloaded value instead of appending to it.
	 */
	private boolean mNew = true;	//次のキーで表示値を置き換える
	private TextView mTextviewCalc;

	//---------------------------------
	//コンストラクター
	//---------------------------------
	public DialogCalc(Context context, String value, int calnum) {
		// The short forms default to a point key, no title and visible digits.
		this(context, value, calnum, true, null, false);
	}
	public DialogCalc(Context context, String value, int calnum, boolean point, String title) {
		this(context, value, calnum, point, title, false);
	}
	public DialogCalc(Context context, String value, int calnum, boolean point, String title, boolean secret) {
		super(context);
		mContext = context;
		// 表示形式（"1,234.5" / "1.234,5"）から "1234.5" へ
		mValue = UtilEtc.getCalcLocateString(value).replace(UtilEtc.SEPARATE_POINT, "");
		mCalnum = calnum;
		mPoint = point;
		mTitle = title;
		mSecret = secret;
		// Back and the Cancel button both end here
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				((DialogCalcImple) mContext).backCalc(mCalnum);
			}
		});
	}

	//空で開始
	public void setEmpty(boolean empty) {
		// false leaves the preloaded value as it is.
		if (empty) mValue = "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialogcalc);

		TextView title = (TextView) findViewById(R.id.TextviewCalcTitle);
		// With no title, the title view is removed from the layout.
		if (mTitle == null) title.setVisibility(View.GONE); else title.setText(mTitle);
		mTextviewCalc = (TextView) findViewById(R.id.TextviewCalc);

		int[] keys = { R.id.BtnCalc0, R.id.BtnCalc1, R.id.BtnCalc2, R.id.BtnCalc3, R.id.BtnCalc4,
				R.id.BtnCalc5, R.id.BtnCalc6, R.id.BtnCalc7, R.id.BtnCalc8, R.id.BtnCalc9,
				R.id.BtnCalcPoint, R.id.BtnCalcClear, R.id.BtnOk, R.id.BtnCancel };
		// One listener serves all fourteen keys and branches on the view id.
		for (int id : keys) findViewById(id).setOnClickListener(keyClickListener);
		Button point = (Button) findViewById(R.id.BtnCalcPoint);
		point.setText(UtilEtc.mDECIMAL_POINT);
		// INVISIBLE rather than GONE keeps the key's place, so the keypad grid does not shift.
		point.setVisibility(mPoint ? View.VISIBLE : View.INVISIBLE);
		showValue();
	}

	private void showValue() {
		// replaceAll takes a regex, and "." matches every character, so "1234" is shown as "****".
		mTextviewCalc.setText(mSecret ? mValue.replaceAll(".", "*") : UtilEtc.getCalcLocateString(mValue));
	}

	//---------------------------------
	//キーのクリックイベント
	//---------------------------------
	private View.OnClickListener keyClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(mContext, FuncApp.mIsVibrate);
			int id = v.getId();
			if (id == R.id.BtnOk) {
				// value: 数値（空・数値でなければ"0"）、raw: 入力どおり（パスワード用）
				String value = UtilString.checkNum(mValue) ? new BigDecimal(mValue).stripTrailingZeros().toPlainString() : "0";
				((DialogCalcImple) mContext).execCalc(value, mValue, mCalnum);
				dismiss();
				return;
			}
			if (id == R.id.BtnCancel) {
				cancel();
				return;
			}
			// Clear and the first key after opening both start from an empty entry.
			if (mNew || id == R.id.BtnCalcClear) mValue = "";
			mNew = false;
			if (id == R.id.BtnCalcPoint) {
				// A second point is ignored, and a point on an empty entry gives "0.".
				if (mValue.indexOf('.') < 0) mValue = (mValue.equals("") ? "0" : mValue) + ".";
			} else if (id != R.id.BtnCalcClear) {
				// Digit keys append their own label text.
				mValue += ((Button) v).getText();
			}
			showValue();
		}
	};
}
