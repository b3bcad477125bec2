/*
 * Full-screen help popup with a text label and a single dismiss button. It records in mIsFinish
 * whether the user closed it with that button, and callers can read this through isFinish. A
 * dismissal by touching outside the popup leaves the flag false.
 */
package info.androidx.dietlistf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

/**
 * Popupを簡単に表示するために 1つのViewと1つのボタンを持つ プロパティ付けた
 * 
 */
public class PopupWindowHelp extends android.widget.PopupWindow {

	View popupView;
	TextView lblText;
	Button btnDismiss;
	Context ctx;
	boolean mIsFinish;

	public PopupWindowHelp(Context context) {
		super(context);
		ctx = context;
		mIsFinish = false;
		popupView = LayoutInflater.from(context).inflate(R.layout.popuphelp,
				null);
		setContentView(popupView);
		btnDismiss = (Button) popupView.findViewById(R.id.btn_dismiss);
		lblText = (TextView) popupView.findViewById(R.id.TextviewMemo);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		btnDismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is set before dismiss so that it is already true for anything reacting
				// to the dismissal.
				mIsFinish = true;
				dismiss();
			}
		});

	}

	public void setLabel(String txt) {
		lblText.setText(txt);
	}

	/**
	 * The offsets are ignored; the popup drops directly below the anchor.
	 */
	public void show(View anchor, int xOffset, int yOffset) {
		showAsDropDown(anchor,0,0); 
	}
	
	public boolean isFinish(){
		return mIsFinish;
	}

}
