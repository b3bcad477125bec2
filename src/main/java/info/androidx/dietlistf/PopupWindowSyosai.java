/*
 * Centred, focusable popup showing the details of one diet record. setRowid loads the record
 * through DietDao and fills the label with HTML built by getMemo. That HTML holds the record date,
 * the latest weight up to today relative to the goal weight, the record's weight and body fat, its
 * content, the standard weight with a calorie range, the body-fat standard, the goal line and the
 * BMR. FuncApp.mSyosaiButton serves as the image bullet for each line, and FuncApp.getFromHtml
 * renders the result.
 */
package info.androidx.dietlistf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import info.androidx.dietlistf.db.Diet;
import info.androidx.dietlistf.db.DietDao;
import info.androidx.dietlistf.util.RecodeDateTime;
import info.androidx.dietlistf.util.UtilEtc;
import info.androidx.dietlistf.util.UtilString;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class PopupWindowSyosai extends android.widget.PopupWindow {

    View popupView;
    TextView lblText;
    Button btnDismiss;
    long mRowid;
    Context ctx;
	private DietDao mDietDao;
	private Diet item;
	/**
	 * Width passed to FuncApp.getFromHtml when the HTML label is rendered.
	 */
	private int mviewWidth = 800;
	private DecimalFormat df = new DecimalFormat("##,###.##");
	private DecimalFormat df2 = new DecimalFormat("##,###");
	private Calendar mTmpcal = Calendar.getInstance();	

  public PopupWindowSyosai(Context context) {
        super(context);  
        ctx = context;
        popupView = LayoutInflater.from(context).inflate(R.layout.popupdetail, null);
        setContentView(popupView);  
        btnDismiss = (Button)popupView.findViewById(R.id.btn_dismiss);
        lblText = (TextView)popupView.findViewById(R.id.TextviewMemo);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        btnDismiss.setOnClickListener(new View.OnClickListener(){
		
			@Override
			public void onClick(View v) {
				UtilEtc.exeVibrator(ctx, FuncApp.mIsVibrate);
				dismiss();
			}
	     });
  
    }
  
  public void setLabel(String txt){
	  lblText.setText(txt);
  }
  
  /**
   * Must be called before show for the label to hold details; if load returns null, the label
   * keeps its layout text.
   */
  public void setRowid(long rowid){
	  mRowid = rowid;
      mDietDao = new DietDao(ctx);
	  Diet diet = mDietDao.load(mRowid);
	  if (diet != null){
		  lblText.setText(getMemo(diet));
	  }
  }  
  
	private CharSequence getMemo(Diet item) {
	  
	  	Calendar tmpcal = Calendar.getInstance();
	  	int nowYear = tmpcal.get(Calendar.YEAR);
	  	int nowMonth = tmpcal.get(Calendar.MONTH) + 1;
	  	int nowDay = tmpcal.get(Calendar.DATE);
	    // Without any weighing, the line shows the goal weight itself rather than a difference.
	    float oldWeight = FuncApp.mBaseWeight;
		String where = "weight > 0" + " and "
				+ "hiduke <= '" + UtilString.dateformat(nowYear,nowMonth,nowDay) + "'";			
		// Takes the newest record with a positive weight dated on or before today, ordering by
		// hiduke descending.
		List<Diet> list = mDietDao.listOne(where, "hiduke DESC");		
		if (list.size()>0){
		  	oldWeight = list.get(0).getWeight();
		    // For example, a latest weight of 68.5 with a goal of 65 gives 3.5.
		    oldWeight = oldWeight - FuncApp.mBaseWeight;
		}			  	
		
		String str1 = ctx.getText(R.string.after) + " " 
				+UtilEtc.getCalcLocateString(df.format(oldWeight)) + FuncApp.mUnitofweight_name;
		if (list.size()>0){
			str1 += " ("+ list.get(0).getHiduke() 
				+ " " + list.get(0).getWeight() + ")";
		}
	    
	  	String bodyfat = "";
	  	if (item.getBodyfatper() > 0){
	        bodyfat = "   " + df.format(item.getBodyfatper()) + "%";
	  	}
	  	
	    // Standard weight is height in metres squared times 22; for 170 cm that is 1.7 × 1.7 × 22
	    // = 63.58.
	    double standardWgt = FuncApp.getCm(FuncApp.mBaseHeight)/100.0 * FuncApp.getCm(FuncApp.mBaseHeight)/100.0 * 22.0; //標準体重
		String sWgt;
	    // A unit setting of "0" shows the kilogram value as is; any other value converts it with
	    // getLbfromKg.
	    if (FuncApp.mUnitofweight.equals("0")){
			sWgt = df.format(standardWgt);
	    }else{
			sWgt = df.format(FuncApp.getLbfromKg(standardWgt));
	    }
	    // The calorie range is 25 to 30 kcal per kilogram of standard weight; a standard weight of
	    // 60 gives 1,500 - 1,800 kcal.
	    double kcal1 = standardWgt * 25;
	    double kcal2 = standardWgt * 30;
	    
	    // The goal calorie range uses the same 25 and 30 factors on the goal weight, passed
	    // through FuncApp.getKg.
	    double mokuhyou1Wgt = FuncApp.getKg(FuncApp.mBaseWeight * 25);
	    double mokuhyou2Wgt = FuncApp.getKg(FuncApp.mBaseWeight * 30);
	    
	    String sBodyfatperStandard = "";
	    List<String> list2 = FuncApp.getBodyfatperStandard();
	    // The body-fat standard line appears only when exactly two entries come back and the first
	    // is not empty.
	    if (list2.size()==2 && !list2.get(0).equals("")){
	    	sBodyfatperStandard = ctx.getText(R.string.bodyfatper) + " " + ctx.getText(R.string.averages) + " - " + list2.get(0);
		    sBodyfatperStandard += "  " + ctx.getText(R.string.averages) + " + " + list2.get(1);
	    }
	    
	    String str2 = "";
	    {
		    str2 = ctx.getText(R.string.weight) + " " + ctx.getText(R.string.averages)
		    		+ " " + sWgt 
		    		+ FuncApp.mUnitofweight_name + " ";
		    str2 += df2.format(kcal1) + " - " + df2.format(kcal2) + "kcal";
	    }
	    
	    String str3 = "";
	    {
		    str3 = ctx.getText(R.string.goal) + " " 
		    		+ df.format(FuncApp.mBaseWeight)
		    		+ FuncApp.mUnitofweight_name + "  ";
		    str3 += df2.format(mokuhyou1Wgt) + " - " + df2.format(mokuhyou2Wgt) + "kcal";
		    if (FuncApp.mBaseBodyfatperg > 0){
		        str3 += " " + df.format(FuncApp.mBaseBodyfatperg) + "%";
		    }		    
	    }
	    //基礎代謝
	    String bmr = df2.format(FuncApp.getBmr(item.getWeight()));
	    String bmrTxt = "";
	    // The BMR line is left out when the formatted value is "0".
	    if (!bmr.equals("0")){
	    	bmrTxt = "BMR:" + bmr + "kcal";
	    }
	    
		String str = "";
		String mSyosaiButton = FuncApp.mSyosaiButton; 
		// The first line is the record's date without time, parsed from hiduke using the shared
		// calendar mTmpcal.
		str += RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(item.getHiduke(), mTmpcal).getTimeInMillis()) + "<br>";
		str += "<font color=#F8B62D>" +str1 + "</font><br>";
		str += "<img src=\"" + mSyosaiButton + "\">" + df.format(item.getWeight())+ FuncApp.mUnitofweight_name + bodyfat +"<br/>";
		str += "<img src=\"" + mSyosaiButton + "\">" + ctx.getText(R.string.content) + ":" +item.getContent()+"<br/>";	
		str += "<img src=\"" + mSyosaiButton + "\">" + str2 +"<br/>";

		if (!sBodyfatperStandard.equals("")){
		  	str += "<img src=\"" + mSyosaiButton + "\">" + sBodyfatperStandard+"<br/>";	
		}		
		str += "<img src=\"" + mSyosaiButton + "\">" + str3 +"<br/>";
		if (!bmrTxt.equals("")){
		  	str += "<img src=\"" + mSyosaiButton + "\">" + bmrTxt+"<br/>";	
		}		
	    return FuncApp.getFromHtml(ctx, str, mviewWidth);
	}  
  
  public void show(View anchor, int xOffset, int yOffset) {
	  // Unlike the other popups, the offsets are honoured and are measured from the centre of the
	  // anchor's window.
	  showAtLocation(anchor, Gravity.CENTER, xOffset, yOffset);  
  }

}
