/*
 * Lets the user pick diet items from a two-level list in a dialog and turn the chosen rows into
 * DietDetail records. onCreate wires the buttons and loads the group list through setList. Tapping
 * a group whose count is above one loads its rows with setList2 and flips the ViewFlipper forward;
 * Back, or the back key, reloads the groups and flips back. mIntNowview and mSeleItem are shared
 * by every listener and by ItemEditDialog, which reads getNowView to refresh the right list after
 * a save or delete. On OK, each rowid in mSet is loaded and either saved as a new DietDetail or,
 * in single mode, handed to the caller.
 */
package info.androidx.dietlistf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import info.androidx.dietlistf.db.DietDetail;
import info.androidx.dietlistf.db.DietDetailDao;
import info.androidx.dietlistf.db.Item;
import info.androidx.dietlistf.db.ItemDao;
import info.androidx.dietlistf.util.Kubun;
import info.androidx.dietlistf.util.UtilEtc;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ItemDialog extends Dialog {

    private Button mBtnBack;
    /**
     * Which list is showing: 1 for the group list, 2 for the rows of one name. setList and
     * setList2 set it, and long press, New and ItemEditDialog branch on it.
     */
    private int mIntNowview = 1;

    private ViewFlipperExt mFlipper;

    //group表示
    private ListView mListView;
    //選択の子表示
    private ListView mListView2;

    private ItemDao mItemDao;

    /**
     * The item last tapped or long-pressed. setList2 and the rename and delete actions read its
     * name, so it must be set before they run.
     */
    private Item mSeleItem;

    private DietDetailDao mBuyDetailDao;

    private Context mContext;
    private Long mShopId;
    private View mView;

    private static final String KEY1 = "GROUP";
    private static final String KEY2 = "CHILD";

    private ExpandableListView mExapandlistView;
    private ExpandableListAdapter mExpAdapter;

    private Dialog mDialog;
    private Long mBuyDetailRowid;
    private boolean mIsSingle = false;

    private ItemAdapter mAdapter;
    private ItemAdapter2 mAdapter2;

    /**
     * Rowids of the checked items, read through getSelectItems when OK is pressed. It is created
     * empty in onCreate, so it is null until the dialog has been shown.
     */
    public Set<Long> mSet;

    private SharedPreferences sharedPreferences;

    public ItemDialog(Context context, Long shopId) {
        super(context);

        mContext = context;
        mItemDao = new ItemDao(mContext);
        mBuyDetailDao = new DietDetailDao(mContext);

        mShopId = shopId;
    }

    public ItemDialog(Context context, Long shopId, View view) {
        super(context);

        mContext = context;
        mItemDao = new ItemDao(mContext);
        mBuyDetailDao = new DietDetailDao(mContext);

        mShopId = shopId;
        mView = view;
    }

    private ItemEditDialog mItemEditDialog;

    /**
     * Turns on single mode. The dialog passed here must implement ItemDialogImple, because the OK
     * handler casts it to that type when single mode is on.
     */
    public void setSingle(boolean isSingle ,Dialog dialog ,  Long buyDetailRowid ) {

        mIsSingle = isSingle;
        mDialog = dialog;
        mBuyDetailRowid = buyDetailRowid;

    }

    public boolean IsSingle() {
        return mIsSingle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.dialogitem);
        setTitle(R.string.item);

        // Preferences are loaded through FuncApp before FuncApp.mBuyMainBackColor is read for the
        // background below.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        FuncApp.getSharedPreferences(sharedPreferences,mContext);

        //---背景色変更---
        LinearLayout linearLayout = findViewById(R.id.main);
        linearLayout.setBackgroundColor(FuncApp.mBuyMainBackColor);

        mSet = new HashSet<Long>();

        //新規
        Button btnNew = findViewById(R.id.BtnItemNew);
        btnNew.setOnClickListener(newClickListener);

        mBtnBack = findViewById(R.id.BtnItemBack);
        mBtnBack.setOnClickListener(backClickListener);

        //○×ボタン
        Button buttonOk = findViewById(R.id.BtnOk);
        Button buttonCancel = findViewById(R.id.BtnCancel);
        buttonOk.setOnClickListener(okDialogClickListener);
        buttonCancel.setOnClickListener(cancelDialogClickListener);

        mFlipper = findViewById(R.id.flipper);

        //項目
        mListView = (ListView) findViewById(R.id.ListViewItem);
        mListView2 = (ListView) findViewById(R.id.ListViewItem2);

        //データがないときに表示するView
        mListView.setEmptyView(findViewById(R.id.TextviewEmpty));
        mListView2.setEmptyView(findViewById(R.id.TextviewEmpty));

        // Only the group list reacts to a plain tap, while both lists react to a long press. Both
        // lists share one empty view.
        mListView.setOnItemClickListener(listOnItemClickListener);
        mListView.setOnItemLongClickListener(listOnItemLongClickListener);
        mListView2.setOnItemLongClickListener(listOnItemLongClickListener);
        //項目一覧
        setList();
    }

    // リスト項目クリックリスナ
    private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
        // A group with a count of 1 or less does nothing on tap. A count of 3, for example, loads
        // the three rows for that name and slides them in from the right.
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            mSeleItem = mAdapter.getItem(position);
            //複数ある場合は子一覧へ
            if (mSeleItem.getCount() > 1) {
                setList2();

                mFlipper.setInAnimation(Kubun.inFromRight);
                mFlipper.setOutAnimation(Kubun.outToLeft);
                mFlipper.showNext();
            }
        }
    };

    // リスト項目長押しクリックリスナを定義
    private AdapterView.OnItemLongClickListener listOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
                                       long id) {
            UtilEtc.exeVibrator(mContext,FuncApp.mIsVibrate);

            // The adapter is chosen by the visible list, because position indexes only the adapter
            // that is on screen.
            if (mIntNowview == 1)
                mSeleItem = mAdapter.getItem(position);
            else
                mSeleItem = mAdapter2.getItem(position);

            //1つのみの場合は実行
            if (mSeleItem.getCount() <= 1) {
                mItemEditDialog = new ItemEditDialog(mContext, mSeleItem.getRowid());
                mItemEditDialog.setParent(ItemDialog.this);

                mItemEditDialog.show();
            } else {
                final EditText edit = new EditText(mContext);
                edit.setText(mSeleItem.getName());

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.app_name);
                builder.setView(edit);

                builder.setPositiveButton(mContext.getText(R.string.changename), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The old name from mSeleItem and the edited text go to updateName.
                        // setList then rebuilds the group list and resets mIntNowview to 1.
                        mItemDao.updateName(mSeleItem.getName(), edit.getText().toString());
                        setList();
                    }
                });

                builder.setNeutralButton(mContext.getText(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(R.string.app_name);
                        builder.setMessage(R.string.deleteMsg);

                        // ボタンとリスナーの設定
                        builder.setPositiveButton(mContext.getText(R.string.delete), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only after a second confirmation and deletes by name, not
                                // by rowid. setList reloads the groups afterwards.
                                mItemDao.deleteName(mSeleItem.getName());
                                setList();
                            }
                        });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        // AlertDialogを作成して、表示
                        builder.create()
                                .show();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                builder.create().show();
            }
            return true;
        }
    };

    //項目の新規
    private View.OnClickListener newClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            UtilEtc.exeVibrator(mContext,FuncApp.mIsVibrate);

            //1:現在表示されているのが項目一覧の場合
            //2:現在表示されているのが項目選択一覧の場合
            String itemName = "";
            //項目選択一覧の場合は選択した項目名をセット
            if (mIntNowview ==2 && mSeleItem != null)
                itemName = mSeleItem.getName();

            // In the row list, the new item's name is prefilled with the selected name. On the
            // group list it starts empty.
            mItemEditDialog = new ItemEditDialog(mContext,itemName );
            mItemEditDialog.setParent(ItemDialog.this);

            mItemEditDialog.show();
        }
    };

    //一覧
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            UtilEtc.exeVibrator(mContext,FuncApp.mIsVibrate);

            // The group list is rebuilt before flipping back, which also hides Back and sets
            // mIntNowview to 1, so edits made in the row list show up.
            setList();
            //子からグループへ
            mFlipper.setInAnimation(Kubun.inFromLeft);
            mFlipper.setOutAnimation(Kubun.outToRight);
            mFlipper.showPrevious();
        }
    };

    //okダイアログボタンのクリック
    private View.OnClickListener okDialogClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            UtilEtc.exeVibrator(mContext,FuncApp.mIsVibrate);

            // Replaced by the first item's record in single mode; otherwise it is not used after
            // the loop.
            DietDetail detail = new DietDetail();
            //選択されている品目の取得
            Set<Long> sets = getSelectItems();

            Iterator<Long> it = sets.iterator();

            while (it.hasNext()) {
                DietDetail buydetailTemp = new DietDetail();
                buydetailTemp.setDietid(mShopId);

                //rowidから品目取得
                Item item = mItemDao.load(it.next());

                // Builds the stored name: name "Rice" with subname "Brown" gives "Rice > Brown",
                // and an empty subname gives just "Rice".
                if (item.getSubname().equals(""))
                    buydetailTemp.setName(item.getName());
                else
                    buydetailTemp.setName(item.getName() + " > " + item.getSubname());

                // In single mode only the first rowid the HashSet iterator yields is used, and it
                // is not saved here. The row to overwrite comes from the rowid given to setSingle.
                if (IsSingle()) {
                    buydetailTemp.setRowid(mBuyDetailRowid);
                    detail = buydetailTemp;
                    break;
                }

                mBuyDetailDao.save(buydetailTemp);

            }


            // Single mode hands the record to the caller only when the rowid from setSingle was
            // non-null. Otherwise mContext must be a DietActivity, whose list is refreshed after
            // the saves.
            if (IsSingle()) {
                if (detail.getRowid() != null) {
                    ((ItemDialogImple) mDialog).execItem(detail);
                }
            }
            else
                ((DietActivity) mContext).setList();

            dismiss();
        }
    };

    //キャンセルダイアログボタンのクリック
    private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            UtilEtc.exeVibrator(mContext,FuncApp.mIsVibrate);
            dismiss();
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is intercepted only while Back is visible, that is, in the row list. Key
        // down runs the Back handler and key up is consumed by returning true; on the group list
        // the dialog's default handling applies.
        if (mBtnBack.getVisibility() == View.VISIBLE) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        backClickListener.onClick(mBtnBack);
                        return false;
                    }
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }//end public boolean dispatchKeyEvent

    /**
     * Shows the group list: resets to view 1, hides Back, and binds a fresh ItemAdapter over
     * listItemGroup(null). It does not move the flipper itself.
     */
    public void setList() {

        mIntNowview = 1;
        mBtnBack.setVisibility(View.GONE);
        setTitle(R.string.item);

        List<Item> arrayitem = mItemDao.listItemGroup(null);

        //カスタムアダプタを生成
        mAdapter = new ItemAdapter(mContext, R.layout.item_row, arrayitem);
        mAdapter.setParent(ItemDialog.this);
        //リスト項目とカスタムアダプタを関連付ける
        mListView.setAdapter(mAdapter);

    }

    /**
     * Fills the second list with the rows whose name equals mSeleItem's name, sorted by subname,
     * and makes Back visible. mSeleItem must be set first, and the title becomes the item label
     * plus that name.
     */
    public void setList2() {

        mIntNowview = 2;
        mBtnBack.setVisibility(View.VISIBLE);
        setTitle(mContext.getText(R.string.item) + " " + mSeleItem.getName());

        String strcnd = "name = ?";
        String[] param = new String[1];
        param[0] = mSeleItem.getName();
        List<Item> arrayitem = mItemDao.list(strcnd, param, "subname");
        //カスタムアダプタを生成
        mAdapter2 = new ItemAdapter2(mContext, R.layout.item_row, arrayitem);
        mAdapter2.setParent(ItemDialog.this);
        //リスト項目とカスタムアダプタを関連付ける
        mListView2.setAdapter(mAdapter2);
    }

    /**
     * Returns mSet itself, so whatever is added to it before OK is what gets saved.
     */
    public Set<Long> getSelectItems() {
        return mSet;
    }


    /**
     * Read by ItemEditDialog to choose between setList and setList2 when refreshing.
     */
    public int getNowView() {
        return mIntNowview;
    }

}
