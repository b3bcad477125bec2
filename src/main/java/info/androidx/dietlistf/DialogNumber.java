/*
 * Shows an integer count with plus and minus buttons. A tap changes the count by one. After a long
 * press, every further touch event except the release repeats the step until the finger lifts. The
 * value lives only in the TextView text, which is parsed and rewritten on each step. No method of
 * this class returns it.
 */
package info.androidx.dietlistf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DialogNumber extends Dialog{
	//requestcode用
	public  static final int REQUEST_EDIT		= 0;

	private Context   	mContext;
	private Activity mActivity;
	/**
	 * Static, so all instances share it, and each onCreate overwrites it.
	 */
	private static Display mDisplay;
	private int mviewWidth = 0;
	private TextView textviewNumber;
	private Button btnPlus;
	private Button btnMinus;
	private int mNumber;

	//---------------------------------
	//コンストラクター
	//---------------------------------
	public DialogNumber(Context context,int pNumber) {
		  super(context);
		  this.mContext 		= context;
		  this.mNumber	= pNumber;
	}
	//---------------------------------
	//onCreate時処理
	//---------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialognumber);
		this.setTitle(R.string.item);

		//画面サイズ取得
		mDisplay      = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		mviewWidth 	= mDisplay.getWidth();

		//数量
		textviewNumber=((TextView)findViewById(R.id.TextviewNumber));
		// Leaves a 50 pixel margin: for example, on a 1080 pixel wide screen the text is 1030
		// wide.
		textviewNumber.setWidth(mviewWidth - 50);
		textviewNumber.setText(String.valueOf(mNumber));

		//プラスボタンのバインド
		btnPlus =(Button)findViewById(R.id.BtnPlus);
		btnPlus.setOnClickListener(numberClickListener);
		btnPlus.setOnLongClickListener(numberLongClickListener);
		btnPlus.setOnTouchListener(numberTouchListener);

		//マイナスボタンのバインド
		btnMinus =(Button)findViewById(R.id.BtnMinus);
		btnMinus.setOnClickListener(numberClickListener);
		btnMinus.setOnLongClickListener(numberLongClickListener);
		btnMinus.setOnTouchListener(numberTouchListener);
	}

	//---------------------------------
	//個数クリックイベント
	//---------------------------------
	private View.OnClickListener numberClickListener = new View.OnClickListener(){
		public void onClick(View v) {

			//プラスボタンが押された場合
			if (v == btnPlus) {
				// Parses the current text each time. There is no upper or lower bound, so minus
				// can go below zero.
				textviewNumber.setText(String.valueOf(Integer.parseInt(textviewNumber.getText().toString()) + 1 ));
			}
			else{
				// Any view other than btnPlus counts as minus.
				textviewNumber.setText(String.valueOf(Integer.parseInt(textviewNumber.getText().toString()) - 1 ));
			}
		}
	};
	//---------------------------------
	//連続処理開始フラグ
	//---------------------------------
	private boolean mBolTouch;
	//---------------------------------
	//（＋/－）ボタン長押しのイベント
	//連続処理
	//---------------------------------
	private View.OnLongClickListener numberLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			//連続処理フラグをオンに
			mBolTouch=true;
			// Returning false leaves the long press unconsumed, so the button still performs its
			// ordinary click when the finger lifts. That adds one more step on release.
			return false;
		}
	};
	//---------------------------------
	//（＋/－）ボタン連続処理イベント
	//---------------------------------
	private View.OnTouchListener numberTouchListener = new View.OnTouchListener() {
		// Repeats happen once per incoming touch event, such as each move, and not on a timer. The
		// repeat speed therefore depends on how often events arrive.
		public boolean onTouch(View v, MotionEvent event) {
			//連続処理フラグオン
			if(mBolTouch){
				//ACTION_UPをこなければループする。
					if (event.getAction() == MotionEvent.ACTION_UP){
						//連続処理フラグをオフにする
						mBolTouch=false;
					}
					else {
						//クリック処理呼び出し
						numberClickListener.onClick(v);
					}
			}
			// Returning false lets the button's own touch handling run, which it needs to detect
			// clicks and long presses.
			return false;
		}
	};
}
