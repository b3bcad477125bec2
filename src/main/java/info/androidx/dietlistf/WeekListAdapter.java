/*
 * Renders Diet entries into weeklist_row rows: weight with unit, BMI from the height set in
 * FuncApp, summed calories from detail rows, memo, and a trend arrow. The trend comes from
 * comparing each entry with the latest entry dated before it. It keeps its own reference to the
 * list it was given, and getCount, getItem, getPosition and remove all work on that list, matching
 * entries by rowid. Each getView runs two database queries for its row.
 */
package info.androidx.dietlistf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.dietlistf.db.Diet;
import info.androidx.dietlistf.db.DietDao;
import info.androidx.dietlistf.db.DietDetail;
import info.androidx.dietlistf.db.DietDetailDao;
import info.androidx.dietlistf.util.UtilEtc;

import java.text.DecimalFormat;
import java.util.List;

public class WeekListAdapter extends ArrayAdapter<Diet> {

	private DecimalFormat df = new DecimalFormat("##,###.##");
	
	private List<Diet> items;
	
	private Diet item;
	private String mMode;	

	/** LayoutInflater */
	private LayoutInflater inflater;
	private Context mcontext;

	private TextView mTextviewNow;
	private TextView mTextviewNow2;
	private TextView mTextviewNow3;
	/** メモ */
	private TextView mTextviewMemo;
	private ImageView mImageviewResult; 

	private ImageView imageviewEdit;
	private Bitmap mBitmap;

	/**
	 * コンストラクタ 
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 */
	public WeekListAdapter(Context context, int textViewResourceId, List<Diet> objects) {
		super(context, textViewResourceId, objects);
		
		this.mcontext = context;
		//スクリーンサイズの取得
		((Activity)context).getWindowManager().getDefaultDisplay();
		UtilEtc.setLocalDecimal(mcontext);
	
		sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this.mcontext);	    	  
		// 24-hour preference read from time24_key, defaulting to true when unset.
		mIs24Hours = sharedPreferences.getBoolean("time24_key",true);
	
		mDietDao = new DietDao(context);
		mDietDetailDao = new DietDetailDao(context);
		
		this.items = objects;
		inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View v = convertView;
		
	    // convertViewは使い回しされている可能性があるのでnullの時だけ新しく作る
	    if (null == v) {
	    	// 大元のレイアウトを設定
			v = inflater.inflate(R.layout.weeklist_row, null);
	    }
	 
	    // 特定の行(position)のデータを得る
		item = items.get(position);
	    
	    if(item != null){

			// レイアウトパーツを取得
			mTextviewNow = (TextView) v.findViewById(R.id.TextviewNow);
			mTextviewNow2 = (TextView) v.findViewById(R.id.TextviewNow2);
			mTextviewNow3 = (TextView) v.findViewById(R.id.TextviewNow3);
			mTextviewMemo = (TextView) v.findViewById(R.id.TextviewMemo);
			DietDetail entryListDetail;
			String[] whereArgs={String.valueOf(item.getRowid())};
			String where = "shopid= ?";
			// Totals the detail rows whose shopid is this entry's rowid; calories are shown only
			// when the total is above zero.
			entryListDetail = mDietDetailDao.sumGroup(where, whereArgs);
			
			float detailcalcut = 0;					
			String kcaldata = "";
			
			if(entryListDetail.getCalorie() > 0){
					detailcalcut = entryListDetail.getCalorie();
                    kcaldata = df.format(detailcalcut) + "kcal";
			}
			
			double kg = FuncApp.getKg(item.getWeight());
			double cm = FuncApp.getCm(FuncApp.mBaseHeight);

            // BMI is kg over metres squared, e.g. 60 kg at 170 cm shows 20.76.
            String bmi = df.format(kg / ((cm / 100D) * (cm / 100D)));
			

			// Unlike the week view, the weight goes through UtilEtc.getCalcLocateString and gets
			// no body-fat suffix.
			mTextviewNow.setText(UtilEtc.getCalcLocateString(String.valueOf(item.getWeight())) + FuncApp.mUnitofweight_name);
			mTextviewNow2.setText("BMI:" + bmi);
			mTextviewNow3.setText(kcaldata);
			mTextviewMemo.setText(item.getContent());
			
			//補助イメージ
			int ret = info.androidx.dietlistf.R.drawable.nochage;
			
			// Same trend rule as the week view: more than 0.2 lower gives down2, more than 0.2
			// higher gives up2, smaller changes give down or up, and equal weight or no earlier
			// entry keeps nochage.
			String where2 = "hiduke < '" + item.getHiduke() + "'";
			

		    List<Diet> lastList = mDietDao.listOne(where2,"hiduke DESC");
			
		    if(lastList.size() > 0){
				if(lastList.get(0).getWeight() > item.getWeight()){
					ret = info.androidx.dietlistf.R.drawable.down;
					if(lastList.get(0).getWeight() - item.getWeight() > 0.2){
						ret = info.androidx.dietlistf.R.drawable.down2;
					}
				}else if(lastList.get(0).getWeight() < item.getWeight()){
					ret = info.androidx.dietlistf.R.drawable.up;
					if(item.getWeight() - lastList.get(0).getWeight() > 0.2){
						ret = info.androidx.dietlistf.R.drawable.up2;
					}
				}
		    }
		    mImageviewResult = (ImageView)v.findViewById(R.id.imageviewResult);
		    mImageviewResult.setImageResource(ret);

	    }else{
	    	mTextviewNow.setText("");
			mTextviewNow2.setText("");
			mTextviewNow3.setText("");
			mTextviewMemo.setText("");
		    mImageviewResult = (ImageView)v.findViewById(R.id.imageviewResult);
		    mImageviewResult.setImageDrawable(null);
	    }

	    return v;
	}
	
	@Override 
	public int getCount() {
		return items.size(); 
	}
	
	@Override 
	public int getPosition(Diet item) {
		// Matches by rowid with equals rather than identity and returns -1 when nothing matches.
		for(int i = 0; i < items.size();i++){
			if(items.get(i).getRowid().equals(item.getRowid())){
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public void remove(Diet diet) {
		// Removes only the first entry with the same rowid; an entry that isn't found leaves the
		// list unchanged.
		for(int i = 0; i < items.size();i++){
			if(items.get(i).getRowid().equals(diet.getRowid())){
				items.remove(i);
				break;
			}
		} 
	}
	
	@Override
	public Diet getItem(int position) {
		return items.get(position);
	}

	private BitmapFactory.Options mOpts = new BitmapFactory.Options();
	
	//***** Acticity用
	public static final int ACTIVITY_EDIT = 0;
	
    public static final String KEY_ROWID = "KEY_ROWID";
    public static final String KEY_CATEGORI = "KEY_CATEGORI";

	private DietDao mDietDao;
	private DietDetailDao mDietDetailDao;
	
	private SharedPreferences sharedPreferences;	
	
	private boolean mIs24Hours;

}
