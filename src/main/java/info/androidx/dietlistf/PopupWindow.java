/*
 * Small drop-down popup with a text label, a dismiss button and a details button. Pressing details
 * closes this popup and opens a PopupWindowSyosai for the same row id, so setRowid should be
 * called before show. A row id of zero or less hides the details button.
 */
package info.androidx.dietlistf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import info.androidx.dietlistf.util.UtilEtc;

public class PopupWindow extends android.widget.PopupWindow{

    View popupView;
    TextView lblText;
    Button btnDismiss;
    private long mRowid;
    Context ctx;
    //詳細ボタン
    Button mBtnSyosai;

    /**
     * Vibrates if the setting allows, closes this popup, then opens the detail popup positioned
     * against the clicked button.
     */
    private View.OnClickListener syosaiClickListener = new View.OnClickListener() {

        public void onClick(View v) {
        	
        	UtilEtc.exeVibrator(ctx, FuncApp.mIsVibrate);
        	dismiss();        	
			PopupWindowSyosai popup = new PopupWindowSyosai(ctx);
			popup.setRowid(mRowid);
			popup.show(v,0,0);        	
        }
	};


  public PopupWindow(Context context) {
        super(context);  
        ctx = context;
        popupView = LayoutInflater.from(context).inflate(R.layout.popup, null);
        setContentView(popupView);  
        btnDismiss = (Button)popupView.findViewById(R.id.btn_dismiss);
        lblText = (TextView)popupView.findViewById(R.id.TextviewMemo);
        mBtnSyosai  = (Button)popupView.findViewById(R.id.btnSyosai);
        mBtnSyosai.setOnClickListener(syosaiClickListener);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        btnDismiss.setOnClickListener(new View.OnClickListener(){
		
			@Override
			public void onClick(View v) {
                dismiss();
			}
	     });
  
    }
  
  public void setRowid(long rowid){
	  mRowid = rowid;
	  // Once hidden, the button is not made visible again by a later call with a positive id.
	  if (mRowid <= 0){
		  mBtnSyosai.setVisibility(View.GONE);
	  }
  }
  public void setLabel(String txt){
	  lblText.setText(txt);
  }
  /**
   * The offsets passed in are ignored; the popup always drops directly below the anchor.
   */
  public void show(View anchor, int xOffset, int yOffset) {
	  showAsDropDown(anchor,0,0);
  }

}
