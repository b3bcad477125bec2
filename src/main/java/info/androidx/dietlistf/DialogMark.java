/*
 * Shows a grid of marks that can be narrowed by category, and reports the chosen mark back to
 * whoever opened the dialog. onCreate builds the layout, sizes the grid to the screen and fills it
 * with every mark. It then attaches one shared listener to 26 category icons, and that listener
 * rebuilds the grid adapter for the chosen category code. Tapping a grid item vibrates and passes
 * the item's Integer value, its position and the caller's return code to a DialogMarkImple, then
 * closes the dialog. The context must be an Activity, and it must also implement DialogMarkImple
 * whenever no parent dialog is given.
 */
package info.androidx.dietlistf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import info.androidx.dietlistf.util.UtilEtc;

//=================================
//選択ダイアログ（クラス）
//=================================
public class DialogMark extends Dialog{

	/**
	 * Used for vibration, preferences and adapters. It is cast to Activity in onCreate, and to
	 * DialogMarkImple when mDialog is null.
	 */
	private Context mContext;
	/**
	 * When non-null, this dialog receives the result instead of the context, so it must implement
	 * DialogMarkImple.
	 */
	private Dialog mDialog;
	/**
	 * Grid index to preselect. -1 means none, because onCreate only selects when the value is 0 or
	 * more.
	 */
	private int mItemid;
	/**
	 * Passed unchanged as the last argument of execMark, so one receiver can tell several callers
	 * of this dialog apart.
	 */
	private int mIntRet;
	private SharedPreferences sharedPreferences;

	//---------------------------------
	//コンストラクター
	//---------------------------------
	public DialogMark(Context context, int Ret) {
		  // Leaves mDialog null so the result goes to the context, and sets mItemid to -1 so
		  // nothing is preselected.
		  super(context);
		  this.mContext 		= context;
		  this.mItemid  		= -1;
		  this.mIntRet		= Ret;
	}
	//---------------------------------
	//コンストラクター
	//---------------------------------
	public DialogMark(Context context, Dialog dialog, int Ret) {
		  // The result goes to the given dialog. mItemid -1 means no preselection.
		  super(context);
		  this.mContext 		= context;
		  this.mDialog 		= dialog;
		  this.mItemid  		= -1;
		  this.mIntRet		= Ret;
	}
	//---------------------------------
	//コンストラクター
	//---------------------------------
	public DialogMark(Context context, int Itemid, int Ret) {
		  // The result goes to the context, and the grid starts with Itemid selected.
		  super(context);
		  this.mContext 		= context;
		  this.mItemid  		= Itemid;
		  this.mIntRet		= Ret;
	}
	//---------------------------------
	//コンストラクター
	//---------------------------------
	public DialogMark(Context context, Dialog dialog, int Itemid, int Ret) {
		  // The result goes to the given dialog, and the grid starts with Itemid selected.
		  super(context);
		  this.mContext 		= context;
		  this.mDialog 		= dialog;
		  this.mItemid  		= Itemid;
		  this.mIntRet		= Ret;
	}
	//---------------------------------
	//カテゴリー選択
	//---------------------------------
	private View.OnClickListener cateClickListener = new View.OnClickListener(){
		// Finds the category code by comparing the clicked view's reference with each icon field,
		// then swaps in a new adapter for that code. Any view that matches no icon keeps the code
		// "0", the same as mImgCate000.
		public void onClick(View v) {
			//バイブレータ
			UtilEtc.exeVibrator(mContext, FuncApp.mIsVibrate);

			//カテゴリーコード
			String pCateCode = "0";

			// These identity checks only work after onCreate has assigned the icon fields.
			if(v == mImgCate000){  			pCateCode = "0"; }
			else if(v == mImgCate099){  		pCateCode = "099";}
			else if(v == mImgCatea01){  		pCateCode = "a01";}
			else if(v == mImgCateb01){  		pCateCode = "b01";}
			else if(v == mImgCatec01){  		pCateCode = "c01";}
			else if(v == mImgCated01){  		pCateCode = "d01";}
			else if(v == mImgCatee01){  		pCateCode = "e01";}
			else if(v == mImgCatef01){  		pCateCode = "f01";}
			else if(v == mImgCateg01){  		pCateCode = "g01";}
			else if(v == mImgCateh01){  		pCateCode = "h01";}
			else if(v == mImgCatei01){  		pCateCode = "i01";}
			else if(v == mImgCatej01){  		pCateCode = "j01";}
			else if(v == mImgCatek01){   		pCateCode = "k01";}
			else if(v == mImgCatel01){   		pCateCode = "l01";}
			else if(v == mImgCatem01){   		pCateCode = "m01";}
			else if(v == mImgCaten01){   		pCateCode = "n01";}
			else if(v == mImgCateo01){   		pCateCode = "o01";}
			else if(v == mImgCatep01){   		pCateCode = "p01";}
			else if(v == mImgCateq01){   		pCateCode = "q01";}
			else if(v == mImgCater01){  		pCateCode = "r01";}
			else if(v == mImgCates01){   		pCateCode = "s01";}
			else if(v == mImgCatet01){   		pCateCode = "t01";}
			else if(v == mImgCateu01){   		pCateCode = "u01";}
			else if(v == mImgCatev01){  		pCateCode = "v01";}
			else if(v == mImgCatew01){   		pCateCode = "w01";}
			else if(v == mImgCatex01){   		pCateCode = "x01";}

			//マークセット
			mGridview.setAdapter(new SelectMarkAdapter(mContext,pCateCode));
		}
	};
	//---------------------------------
	//項目クリックイベント
	//---------------------------------
	private AdapterView.OnItemClickListener markSelectDialogClickListener = new AdapterView.OnItemClickListener() {

		// The adapter's item is cast to Integer and unboxed to int, so the adapter must hold
		// Integer items. For example, tapping position 5 sends getItem(5), 5 and mIntRet.
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			//バイブレータ
			UtilEtc.exeVibrator(mContext, FuncApp.mIsVibrate);

			// The parent dialog takes priority. Without one, the context itself must implement
			// DialogMarkImple, or the cast fails.
			if (mDialog == null) {
					((DialogMarkImple)mContext).execMark((Integer) mGridview.getAdapter().getItem(position), position,mIntRet);
			} else {
					((DialogMarkImple)mDialog).execMark((Integer) mGridview.getAdapter().getItem(position), position,mIntRet);
			}

			// Closes the dialog after the result has been delivered, so each dialog reports
			// exactly one selection.
			dismiss();
		}
	 };
	//---------------------------------
	//onCreate時処理
	//---------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature on the next line must run before the first setContentView, or the
		// window rejects it.
		super.onCreate(savedInstanceState);

		// タイトルバーを非表示にします。
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.selectgallary);

		//画面サイズ取得
		Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
		// Only the height is used: the grid is set to 4/5 of it below.
		int pHeight    = display.getHeight();
		int pWidth    = display.getWidth();

		//オプション情報取得
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Passes the default preferences to FuncApp before any listener reads FuncApp.mIsVibrate.
		FuncApp.getSharedPreferences(sharedPreferences,mContext);

		// ダイアログ用レイアウトを設定
		setContentView(R.layout.selectgallary);

		// ダイアログタイトルを設定
		setTitle(mContext.getText(R.string.mark));

		// ダイアログ用メンバーを初期化
		mGridview = (GridView) findViewById(R.id.gridview);
		// The grid must be looked up from the layout before the listener and the height can be
		// set.
		mGridview.setOnItemClickListener(markSelectDialogClickListener);
		// Integer math on the screen height: for example, 1920 * 4 / 5 = 1536 pixels.
		mGridview.getLayoutParams().height=pHeight*4/5;

		//マークリストセット
		mGridview.setAdapter(new SelectMarkAdapter(mContext));

		//選択状態を設定
		if (mItemid >= 0) {
			// mItemid is a grid index. A value past the end of the list is left to GridView to
			// handle.
			mGridview.setSelection(mItemid);
		}

		//メニューアイコンセット
		mImgCate000=(ImageView)findViewById(R.id.imgCate000);
		// Each id must exist in R.layout.selectgallary. Otherwise findViewById returns null, and
		// the setOnClickListener calls below throw.
		mImgCate099=(ImageView)findViewById(R.id.imgCate099);
		mImgCatea01=(ImageView)findViewById(R.id.imgCatea01);
		mImgCateb01=(ImageView)findViewById(R.id.imgCateb01);
		mImgCatec01=(ImageView)findViewById(R.id.imgCatec01);
		mImgCated01=(ImageView)findViewById(R.id.imgCated01);
		mImgCatee01=(ImageView)findViewById(R.id.imgCatee01);
		mImgCatef01=(ImageView)findViewById(R.id.imgCatef01);
		mImgCateg01=(ImageView)findViewById(R.id.imgCateg01);
		mImgCateh01=(ImageView)findViewById(R.id.imgCateh01);
		mImgCatei01=(ImageView)findViewById(R.id.imgCatei01);
		mImgCatej01=(ImageView)findViewById(R.id.imgCatej01);
		mImgCatek01=(ImageView)findViewById(R.id.imgCatek01);
		mImgCatel01=(ImageView)findViewById(R.id.imgCatel01);
		mImgCatem01=(ImageView)findViewById(R.id.imgCatem01);
		mImgCaten01=(ImageView)findViewById(R.id.imgCaten01);
		mImgCateo01=(ImageView)findViewById(R.id.imgCateo01);
		mImgCatep01=(ImageView)findViewById(R.id.imgCatep01);
		mImgCateq01=(ImageView)findViewById(R.id.imgCateq01);
		mImgCater01=(ImageView)findViewById(R.id.imgCater01);
		mImgCates01=(ImageView)findViewById(R.id.imgCates01);
		mImgCatet01=(ImageView)findViewById(R.id.imgCatet01);
		mImgCateu01=(ImageView)findViewById(R.id.imgCateu01);
		mImgCatev01=(ImageView)findViewById(R.id.imgCatev01);
		mImgCatew01=(ImageView)findViewById(R.id.imgCatew01);
		mImgCatex01=(ImageView)findViewById(R.id.imgCatex01);

		// All 26 icons share one listener, which tells them apart only by reference.
		mImgCate000.setOnClickListener(cateClickListener);
		mImgCate099.setOnClickListener(cateClickListener);
		mImgCatea01.setOnClickListener(cateClickListener);
		mImgCateb01.setOnClickListener(cateClickListener);
		mImgCatec01.setOnClickListener(cateClickListener);
		mImgCated01.setOnClickListener(cateClickListener);
		mImgCatee01.setOnClickListener(cateClickListener);
		mImgCatef01.setOnClickListener(cateClickListener);
		mImgCateg01.setOnClickListener(cateClickListener);
		mImgCateh01.setOnClickListener(cateClickListener);
		mImgCatei01.setOnClickListener(cateClickListener);
		mImgCatej01.setOnClickListener(cateClickListener);
		mImgCatek01.setOnClickListener(cateClickListener);
		mImgCatel01.setOnClickListener(cateClickListener);
		mImgCatem01.setOnClickListener(cateClickListener);
		mImgCaten01.setOnClickListener(cateClickListener);
		mImgCateo01.setOnClickListener(cateClickListener);
		mImgCatep01.setOnClickListener(cateClickListener);
		mImgCateq01.setOnClickListener(cateClickListener);
		mImgCater01.setOnClickListener(cateClickListener);
		mImgCates01.setOnClickListener(cateClickListener);
		mImgCatet01.setOnClickListener(cateClickListener);
		mImgCateu01.setOnClickListener(cateClickListener);
		mImgCatev01.setOnClickListener(cateClickListener);
		mImgCatew01.setOnClickListener(cateClickListener);
		mImgCatex01.setOnClickListener(cateClickListener);

	}
	//Gridviewクラス
	private GridView mGridview;

	//カテゴリーアイメージクラス
	private ImageView mImgCate000;
	/**
	 * Assigned in onCreate and compared by reference in cateClickListener.
	 */
	private ImageView mImgCate099;
	private ImageView mImgCatea01;
	private ImageView mImgCateb01;
	private ImageView mImgCatec01;
	private ImageView mImgCated01;
	private ImageView mImgCatee01;
	private ImageView mImgCatef01;
	private ImageView mImgCateg01;
	private ImageView mImgCateh01;
	private ImageView mImgCatei01;
	private ImageView mImgCatej01;
	private ImageView mImgCatek01;
	private ImageView mImgCatel01;
	private ImageView mImgCatem01;
	private ImageView mImgCaten01;
	private ImageView mImgCateo01;
	private ImageView mImgCatep01;
	private ImageView mImgCateq01;
	private ImageView mImgCater01;
	private ImageView mImgCates01;
	private ImageView mImgCatet01;
	private ImageView mImgCateu01;
	private ImageView mImgCatev01;
	private ImageView mImgCatew01;
	private ImageView mImgCatex01;





}
