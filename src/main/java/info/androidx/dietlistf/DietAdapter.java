/*
 * Array adapter for the diet list rows. Each row shows a downscaled thumbnail, a name, a time and
 * calorie text. getView loads the parent Diet by the detail's diet id to find the image folder. It
 * looks in a folder named by the diet's date first, then in the app directory itself. getPosition
 * and remove match rows by rowid rather than object identity. getItem, getItemId, getCount and
 * remove all work on the list reference kept by the constructor. The context must be an Activity.
 */
package info.androidx.dietlistf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.Display;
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

import java.io.File;
import java.util.List;

//================================================================================
//カスタムアダプタークラス
//================================================================================
public class DietAdapter extends ArrayAdapter<DietDetail> {

	public static final int ACTIVITY_EDIT   		= 0;
	public static final String KEY_ROWID			= "KEY_ROWID";
	/**
	 * Overwritten on every getView call, so it only ever holds the row drawn last.
	 */
	private DietDetail mDietDetail;

	//各種カラム幅
	private int mviewWidth = 0;
	private int mviewHeight = 0;
	private Context mcontext;
	private DietDetailDao mBuyDetailDao;
	private DietDao mDietDao;
	private LayoutInflater inflater;
	private List<DietDetail> items;
	private SharedPreferences sharedPreferences;
	//---------------------------------
	//コンストラクタ
	//---------------------------------
	public DietAdapter(Context context, int resourceId, List<DietDetail> items) {
		super(context, resourceId, items);

		mcontext = context;

		//画面サイズ取得
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		// Screen width, later split into column widths in getView. The cast requires an Activity
		// context.
		mviewWidth 	= display.getWidth();
		mviewHeight 	 = display.getHeight();

		//小数点設定
		UtilEtc.setLocalDecimal(mcontext);

		//オプション読み込み
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		FuncApp.getSharedPreferences(sharedPreferences,context);

		//Daoインスタンス作成
		mDietDao = new DietDao(context);
		mBuyDetailDao = new DietDetailDao(context);

		// The list is kept as given, so later changes to it by the caller show up in getCount and
		// getView.
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	//---------------------------------
	//行位置取得
	//---------------------------------
	public int getPosition(DietDetail item) {
		// Returns the index of the first row with the same rowid, or -1 when none matches.
		for(int i = 0; i < items.size(); i++) {
			if(items.get(i).getRowid()  == item.getRowid()) {
				return i;
			}
		}
		return -1;
	}

	//---------------------------------
	//リスト行削除
	//---------------------------------
	public void remove(DietDetail item) {
		// Removes only the first match and does not notify the adapter, so the caller must refresh
		// the list view itself.
		for(int i = 0; i < items.size(); i++) {
			if(items.get(i).getRowid()  == item.getRowid()) {
				items.remove(i);
				break;
			}
		}
	}
	//---------------------------------
	//getViewオーバーライド
	//---------------------------------
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		//viewが初期化されてない場合のみ
		if (view == null) {
			// Recycled rows keep their old views and images, which is why every branch below
			// resets the image.
			view = inflater.inflate(R.layout.diet_row, null);
		}

		//DietDetail取得
		mDietDetail = items.get(position);

		//行データ取得
		if (mDietDetail != null) {
			// The result is used without a null check, so every detail's diet id must point to an
			// existing Diet.
			Diet currentBuy = mDietDao.load(mDietDetail.getDietid());

			// 画像
			ImageView imageView = (ImageView)view.findViewById(R.id.imageviewimg);
			// The path is APPDIR, then the diet's date, a slash, the picture number and "s.jpg".
			// For example, picture number 3 gives ".../<date>/3s.jpg".
			File file = new File(MainActivity.APPDIR + currentBuy.getHiduke() + "/" + FuncApp.getPicnum(mDietDetail) +"s.jpg");
			//存在チェック
			if(file.exists()){
				android.graphics.BitmapFactory.Options opts = new BitmapFactory.Options();//BitmapFactoryのオプション
				// The decoder rounds this factor down to a power of two, so 20 acts as 16: a
				// 2000x1600 image decodes to 125x100.
				opts.inSampleSize = 20;//縦横、それぞれ1/20のサイズに縮小
				imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath(),opts));
			}else{
				// Fallback: the same file name directly under APPDIR, without the date folder.
				file = new File(MainActivity.APPDIR + FuncApp.getPicnum(mDietDetail)+"s.jpg");
				//存在チェック
				if(file.exists()){
					android.graphics.BitmapFactory.Options opts = new BitmapFactory.Options();//BitmapFactoryのオプション
					opts.inSampleSize = 20;//縦横、それぞれ1/20のサイズに縮小
					imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath(),opts));
				}else{
					// Clears the image left over from a recycled row when neither file exists.
					imageView.setImageDrawable(null);
				}
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			//名前設定
			TextView style1 = (TextView)view.findViewById(R.id.TextviewMemo);
			style1.setText(mDietDetail.getName());

			//時間設定
			TextView style2 = (TextView)view.findViewById(R.id.TextviewJikan);
			style2.setText(mDietDetail.getJikan());

			//カロリー設定
			TextView style3 = (TextView)view.findViewById(R.id.TextviewCalorie);
			// The calorie value goes through UtilEtc for locale-dependent formatting, after
			// setLocalDecimal ran in the constructor.
			style3.setText(UtilEtc.getCalcLocateString(String.valueOf(mDietDetail.getCalorie())));

			//各種カラム幅（割合）
			imageView.getLayoutParams().width 	= 	 mviewWidth / 5;
			style1.setWidth(mviewWidth * 3 / 5);
			style2.setWidth(mviewWidth / 5);
		}

		return view;
	}
	//---------------------------------
	//アイテム取得
	//---------------------------------
	public DietDetail getItem(int i) {  
		return items.get(i);
	}
	//---------------------------------
	//アイテムID取得
	//---------------------------------
	public long getItemId(int i) {
		// Uses the database rowid as the item id, matching what getPosition and remove compare.
		return items.get(i).getRowid();
	}
	//---------------------------------
	//アイテム数取得
	//---------------------------------
	public int getCount() {
		return items.size();
	}
}
