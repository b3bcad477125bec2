/*
 * Creates a new Item or edits one Item's name and subname from a dialog opened by ItemDialog. The
 * rowid constructor loads that item in onCreate and enables Delete; the name constructor starts a
 * blank item with the name prefilled. Register saves, and Delete removes by rowid after a
 * confirmation. Both then rebuild the parent's visible list, so setParent must be called before
 * either button is pressed.
 */
package info.androidx.dietlistf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.Toast;

import info.androidx.dietlistf.db.Item;
import info.androidx.dietlistf.db.ItemDao;

import java.util.ArrayList;
import java.util.List;

public class ItemEditDialog extends Dialog {

    public static final int REQUEST_EDIT = 0;
    public static final String KEY_SHOPNAME = "KEY_SHOPNAME";

    private Context mContext;
    private ItemDialog mItemDialog;
    private ItemDao mItemDao;

    //項目品目
    private String mItemname;
    private Long mItemid;
    private AutoCompleteTextView edittextItem;
    private EditText edittextItem2;


    private Button btnRegist;
    private Button btnCancel;
    private Button btnDelete;

    private static Display mDisplay;

    private Item mItem;
    private Bitmap mBitmap;

    private SharedPreferences sharedPreferences;

    /**
     * New-item constructor: mItemid stays null, so onCreate keeps Delete disabled and save
     * receives a null rowid.
     */
    public ItemEditDialog(Context context, String item) {
        super(context);
        mContext = context;

        mItemDao = new ItemDao(mContext);

        mItemname = item;
    }

    /**
     * Edit constructor: the rowid is loaded in onCreate and passed back to save and delete.
     */
    public ItemEditDialog(Context context, Long rowid) {
        super(context);
        mContext = context;

        mItemDao = new ItemDao(mContext);

        mItemid = rowid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.item);
        setTitle(R.string.item);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        FuncApp.getSharedPreferences(sharedPreferences,mContext);

        //---背景色変更---
        TableRow tableRowTitle= findViewById(R.id.TableLayoutTitle);
        tableRowTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);

        ItemDao itemDao = new ItemDao(mContext);

        //登録・キャンセルボタンを各コンポーネントに反映
        btnRegist = findViewById(R.id.BtnRegist);
        btnCancel = findViewById(R.id.BtnCancel);
        btnDelete = findViewById(R.id.BtnDelete);
        btnRegist.setOnClickListener(registClickListener);
        btnCancel.setOnClickListener(cancelClickListener);

        btnDelete.setOnClickListener(deleteClickListener);
        btnDelete.setEnabled(false);

        edittextItem = findViewById(R.id.EditTextItem);

        // Autocomplete suggestions are the group names from listItemGroup, so an existing name can
        // be picked while typing.
        List<Item> arrayitem = mItemDao.listItemGroup(null);

        List<String> arrayStr = new ArrayList<>();
        for (Item item : arrayitem) {
            arrayStr.add(item.getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.autocomprow, arrayStr);
        edittextItem.setAdapter(adapter);

        edittextItem2 = findViewById(R.id.EditTextItem2);

        // Starts blank and is replaced by the stored item only in edit mode.
        mItem = new Item();
        if (mItemid != null) {
            btnDelete.setEnabled(true);

            mItem = itemDao.load(mItemid);

            edittextItem.setText(mItem.getName());
            edittextItem2.setText(mItem.getSubname());
        }
        else
            edittextItem.setText(mItemname);

        // Focus goes to the name field only when it already holds text, as when it was prefilled
        // from the row list or loaded for editing.
        if (!edittextItem.getText().toString().equals(""))
            edittextItem.requestFocus();

    }

    //新規品目登録
    private View.OnClickListener registClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The Item carries mItemid, so save receives null for a new entry and the existing
            // rowid when editing.
            Item item = new Item();
            item.setRowid(mItemid);
            item.setName(edittextItem.getText().toString());
            item.setSubname(edittextItem2.getText().toString());

            mItemDao.save(item);

            //品目
            if (mItemDialog.getNowView() == 1)
                mItemDialog.setList();
            else
                mItemDialog.setList2();

            Toast.makeText(mContext.getApplicationContext(), R.string.savemessage, Toast.LENGTH_SHORT).show();

            dismiss();

        }
    };


    // キャンセルボタンのクリックリスナを定義
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };


    // 削除クリックリスナを定義
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.deleteMsg);

            // ボタンとリスナーの設定
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Only the rowid is set, because that is all delete is given; the
                            // other fields keep their defaults.
                            Item item = new Item();
                            item.setRowid(mItemid);
                            mItemDao.delete(item);

                            //品目
                            if (mItemDialog.getNowView() == 1)
                                mItemDialog.setList();
                            else
                                mItemDialog.setList2();

                            dismiss();
                        }
                    });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // NOP
                }
            });

            // AlertDialogを作成して、表示
            builder.create().show();

        }
    };

    /**
     * Must be called before the buttons are used, because save and delete call back into this
     * parent.
     */
    public void setParent(ItemDialog dialog) {
        mItemDialog = dialog;
    }

}
