/*
 * Edits the name and subname of one Item. A KEY_ROWID extra loads an existing row and enables
 * Delete. A KEY_SHOPNAME extra prefills the name field. Saving builds a fresh Item from the two
 * fields plus mrowid and passes it to ItemDao.save. Deleting asks for confirmation, then removes
 * the row by mrowid. Both actions finish with RESULT_OK.
 */
package info.androidx.dietlistf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import info.androidx.dietlistf.db.Item;
import info.androidx.dietlistf.db.ItemDao;

public class ItemActivity extends Activity {
  private EditText	edittextItem;
  private EditText	edittextItem2;
  private SharedPreferences sharedPreferences;
  private Button btnRegist;
  private Button btnDelete;
  private Long  mrowid;
  private Bitmap mBitmap;
  private Item mItem;
  private static Display mDisplay = null;
  public static final int REQUEST_EDIT = 0;
  public static final String KEY_SHOPNAME = "KEY_SHOPNAME";

  @Override
  public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.item);
	  
	  mDisplay = getWindowManager().getDefaultDisplay();
	  
	  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	  // This runs before FuncApp.mBuyMainBackColor is read for the title bar colour.
	  FuncApp.getSharedPreferences(sharedPreferences,this);
	  
	  // mrowid stays null unless a row id extra arrives, and the save and delete handlers pass
	  // that value on as is.
	  mrowid = null;
	  
	  ItemDao mItemDao = new ItemDao(this);
	  
	  //タイトル行の色
	  RelativeLayout relativeLayoutTitle = (RelativeLayout)findViewById(R.id.RelativeLayoutTitle);
	  relativeLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);
	  
	  btnRegist = (Button)findViewById(R.id.BtnRegist); 
	  btnRegist.setOnClickListener(registClickListener);
	  btnDelete = (Button)findViewById(R.id.BtnDelete); 
	  btnDelete.setOnClickListener(deleteClickListener);
	  
	  edittextItem = (EditText)findViewById(R.id.EditTextItem);
	  edittextItem2 = (EditText)findViewById(R.id.EditTextItem2);
	  
	  Intent intent = getIntent();
	  Bundle extras = intent.getExtras();
	  if (extras != null){
		  // Presence is checked with get, because getLong returns 0 for a missing key, which would
		  // look like a real row id.
		  if (extras.get(ItemAdapter.KEY_ROWID) != null) {
			  mrowid = extras.getLong(ItemAdapter.KEY_ROWID);
			  btnDelete.setEnabled(true);
			  // The stored item fills both fields, so the user edits its current values.
			  mItem = mItemDao.load(mrowid);
			  edittextItem.setText(mItem.getName());
			  edittextItem2.setText(mItem.getSubname());
		  }
		  // A shop name prefills the name field only; mrowid stays null unless KEY_ROWID was also
		  // given, so saving adds a new item and there is nothing to delete.
		  if (extras.get(KEY_SHOPNAME) != null) {
			  btnDelete.setEnabled(mrowid != null);
			  edittextItem.setText(extras.getString(KEY_SHOPNAME));
		  }
	  } else {
		  // With no extras at all, there is no row to delete, and mItem starts as a blank Item.
		  btnDelete.setEnabled(false);
		  mItem = new Item();
	  }
  }
  
  //登録ボタン
  private Button.OnClickListener registClickListener = new Button.OnClickListener(){
	   public void onClick(View v) {
		   // A new Item is built instead of changing mItem, and it takes its identity only from
		   // mrowid.
		   Item item = new Item();
		   ItemDao mItemDao = new ItemDao(getApplicationContext());

		   item.setRowid(mrowid);
		   item.setName(edittextItem.getText().toString());
		   item.setSubname(edittextItem2.getText().toString());
		   mItemDao.save(item);
		   Toast.makeText(getApplicationContext(), R.string.savemessage, Toast.LENGTH_SHORT).show();
		   
		   Intent intent = new Intent();
		   // The result intent is empty, so only the RESULT_OK code tells the caller that data
		   // changed.
		   setResult(RESULT_OK, intent);
           finish();
	   }
  };

  //削除ボタン
  private Button.OnClickListener deleteClickListener = new Button.OnClickListener(){
	   public void onClick(View v) {
		   //確認ダイアログ
		  AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(ItemActivity.this);
		  mAlertDialog.setTitle(R.string.app_name); //タイトル
		  mAlertDialog.setMessage(R.string.deleteMsg); //内容
		  mAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog,int which) {
				 Item item = new Item();
				 // Only the row id is set, which is all the delete receives.
				 item.setRowid(mrowid);
				 ItemDao mItemDao = new ItemDao(getApplicationContext());
				 mItemDao.delete(item);
				   
				 Intent intent = new Intent();
				 setResult(RESULT_OK, intent);
	             finish();
			 }
		  });
		  // The No handler is empty, so the dialog just closes and the activity stays open.
		  mAlertDialog.setNegativeButton("No", new DialogInterface.OnClickListener(){
			 @Override
			 public void onClick(DialogInterface dialog, int which) { // no処理
		     }
		  });
		  mAlertDialog.create().show();
	   }
  };
}
