/*
 * Shows diet records in an expandable list grouped one of three ways: by hiduke (date), by item
 * name, or by title (shop), with a button for each. onCreate takes a filter prefix from the first
 * seven characters of the KEY_HIDUKE extra, and every group and child query matches hiduke against
 * that prefix with a SQL LIKE. Each button listener sets mListNum and calls outList, which runs
 * one builder. Each builder queries the DAOs, fills group and child maps keyed by KEY1 and KEY2,
 * installs a new adapter in mExpAdapter and attaches the matching child-click listener. That
 * listener reads the tapped child back from mExpAdapter, recovers a hiduke and title, and opens
 * DietActivity for the first matching record.
 */
package info.androidx.dietlistf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;

import info.androidx.dietlistf.db.Diet;
import info.androidx.dietlistf.db.DietDao;
import info.androidx.dietlistf.db.DietDetail;
import info.androidx.dietlistf.db.DietDetailDao;
import info.androidx.dietlistf.db.ItemDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DietListActivity extends Activity {


    /**
     * Intent extra key read in onCreate; when present its value must have at least seven
     * characters, because substring(0, 7) throws StringIndexOutOfBoundsException on anything
     * shorter.
     */
    public static final String KEY_HIDUKE 	= "KEY_HIDUKE" ;

    /**
     * Map keys shared by every builder and click listener. The adapter always binds KEY1 to text1
     * and KEY2 to text2, but what each key holds depends on the mode, so a listener must read the
     * keys in the same order its builder wrote them.
     */
    private static final String KEY1="GROUP";
    private static final String KEY2 ="CHILD";

    private static Display mDisplay;

    private SharedPreferences sharedPreferences;

    //レイアウト
    private Button mBtnDay, mBtnItem, mBtnShop;
    private ExpandableListView mExapandlistView;

    //DataBase
    private DietDao mBuyDao;
    private ItemDao mItemDao;
    private DietDetailDao mBuyDetailDao;

    //データ
    private Diet mBuy;
    private DietDetail mBuyDetail;
    private String mHiduke;
    private String mNengetu;

    //初期値
    private int mListNum = 0;		//0:日付別　1:商品別　2:お店別

    /**
     * Rebuilt on each call by setList and setListShop; setListItem builds local lists with the
     * same names instead and leaves these fields untouched.
     */
    private List<Map<String, String>> groupData;
    private List<List<Map<String, String>>> childData;

    /**
     * Holds the adapter installed by the most recent builder; the child-click listeners read the
     * tapped row from it, so it must be the same adapter set on mExapandlistView.
     */
    private ExpandableListAdapter mExpAdapter;

    /**
     * Each button only switches the mode and rebuilds the list; the adapter and the child listener
     * are both replaced, so no list state carries over between modes.
     */
    private View.OnClickListener dayClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            mListNum = 0;
            outList();
        }
    };

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            mListNum = 1;
            outList();
        }
    };

    private View.OnClickListener shopClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            mListNum = 2;
            outList();
        }
    };

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.buylist);

        //画面サイズ
        mDisplay = getWindowManager().getDefaultDisplay();

        //環境設定取得
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Runs before the layout code below reads FuncApp.mBuyMainBackColor.
        FuncApp.getSharedPreferences(sharedPreferences,this);

        mListNum = 0;		//初期表示　日付別

        mItemDao = new ItemDao(this);
        mBuyDao = new DietDao(this);
        mBuyDetailDao = new DietDetailDao(this);

        
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main);

        //レイアウト
        mainLayout.setBackgroundColor(FuncApp.mBuyMainBackColor);
        mExapandlistView = (ExpandableListView) findViewById(R.id.ExpandableListView);
        // When the adapter has no groups, for example when no record matches the prefix, the list
        // shows TextviewEmpty in its place.
        mExapandlistView.setEmptyView(findViewById(R.id.TextviewEmpty));
        mBtnDay = (Button) findViewById(R.id.BtnDay);
        mBtnDay.setOnClickListener(dayClickListener);
        mBtnItem = (Button) findViewById(R.id.BtnItem);
        mBtnItem.setOnClickListener(itemClickListener);
        mBtnShop = (Button) findViewById(R.id.BtnShop);
        mBtnShop.setOnClickListener(shopClickListener);

        //インテントからの日付情報を取得
        mHiduke = "";
        Bundle extras = getIntent().getExtras();
        // Without the extra, mHiduke stays empty and mNengetu stays null; escapeSql returns null
        // unchanged for null.
        if ( extras != null ) {
            if ( extras.get(KEY_HIDUKE) != null) {
                mHiduke = extras.getString(KEY_HIDUKE);
                // If mHiduke is "ABCDEFGHIJ", mNengetu becomes "ABCDEFG", and the LIKE filters
                // below match every hiduke that starts with those seven characters.
                mNengetu = mHiduke.substring(0, 7);
            }
        }
        
        //リストアウト
        outList();
    }

    public void outList(){

        // A value other than 0, 1 or 2 matches no case and leaves the current list as it is.
        switch ( mListNum ){
            case 0:
                //日付別
                setList();
                break;
            case 1:
                //商品別
                setListItem();
                break;
            case 2:
                //お店別
                setListShop();
                break;
        }
    }

    //SQL文字列リテラル用にシングルクォートをエスケープ
    private static String escapeSql(String value) {
        // Doubles each single quote so the value can sit inside a '...' SQL literal; for example,
        // it's becomes it''s.
        return value == null ? null : value.replace("'", "''");
    }

    //-------------------------------------------------
    // 日付別リスト表示
    //-------------------------------------------------
    public void setList(){

        groupData = new ArrayList<Map<String,String>>();
        childData = new ArrayList<List<Map<String,String>>>();

        //グループデータ
        String selection = "hiduke like '" + escapeSql(mNengetu) + "%'";
        // Each Diet returned by listHidukeGroup becomes one group, with its hiduke in text1 and an
        // empty text2.
        List<Diet> groupdiet = mBuyDao.listHidukeGroup(selection);
        for( int i = 0 ; i < groupdiet.size() ; i++ ){
            Map<String, String> curGroupMap = new HashMap<String, String>();
            groupData.add(curGroupMap);
            curGroupMap.put(KEY1, groupdiet.get(i).getHiduke());
            curGroupMap.put(KEY2, "");

            //子データ作成
            String[] args = {groupdiet.get(i).getHiduke()};
            // Children are the records with exactly this hiduke, ordered by title; each child
            // stores hiduke in KEY1 and title in KEY2, the order childClickListener relies on.
            List<Diet> childdiet = mBuyDao.list("hiduke = ?", args, "title");
            List<Map<String, String>> children = new ArrayList<Map<String, String>>();
            for( int j = 0 ; j < childdiet.size() ; j++ ){

                Map<String, String> curChildMap = new HashMap<String, String>();
                children.add(curChildMap);
                curChildMap.put(KEY1, childdiet.get(j).getHiduke());
                curChildMap.put(KEY2, childdiet.get(j).getTitle() );

            }
            // childData is indexed in step with groupData, so the i-th child list belongs to the
            // i-th group; an empty child list is still added to keep the indices aligned.
            childData.add(children);
        }

        // グループ表示用のレイアウト、グループ内の表示文字コントロールIDがわかればよい
        // 下位リスト表示用のレイアウト、下位リスト表示文字コントロールIDがわかればい
        mExpAdapter = new SimpleExpandableListAdapter(
                //第1引数：アプリのContext。ここではActivityオブジェクト(this)
                this,
                //第2引数：List<Map String, String> >型で各グループのデータとして格納
                groupData,

                //第3引数：上位リスト表示用のレイアウト
                R.layout.expandrow1,
                //第4引数：第2引数の内容をフィールドにもつマップ内のフィールド名
                new String[] { KEY1, KEY2 },
                //第5引数：第4引数のフィールド内容をビューにバインドさせるためのリソースid。
                //上記に用意したレイアウトxmlファイル内にあるtext1とtext2とする
                new int[] { android.R.id.text1, android.R.id.text2 },

                //第6引数：List<Map<String, String> >型で各子リストのデータとして格納
                childData,

                 //第7引数：下位リスト表示用のレイアウト
                R.layout.expandrow2,
                //第8引数：第6引数の内容をフィールドにもつマップ
                new String[] { KEY1, KEY2 },
                //第9引数：上記に用意したレイアウトxmlファイル内にあるtext1とtext2とする
                new int[] { android.R.id.text1, android.R.id.text2 }
                );
                 // Set our adapter
                 mExapandlistView.setAdapter((SimpleExpandableListAdapter)mExpAdapter);

                 // The listener is attached after the adapter is set, so every tap resolves
                 // against the maps just built.
                 mExapandlistView.setOnChildClickListener(childClickListener);
    }

    //-------------------------------------------------
    // 商品別リスト表示
    //-------------------------------------------------
    public void setListItem(){

        List<Map<String,String>> groupData = new ArrayList<Map<String,String>>();
        List<List<Map<String,String>>> childData = new ArrayList<List<Map<String,String>>>();

        //グループデータ
        String selection = "buy.hiduke like '" + escapeSql(mNengetu) + "%'";
        // Each DietDetail row from the prefix query becomes a group labelled with its name; no
        // selection arguments are passed, so quotes inside values rely on escapeSql.
        List<DietDetail> groupdiet = mBuyDetailDao.list(selection, null);
        for( int i = 0 ; i < groupdiet.size() ; i++ ){
            Map<String, String> curGroupMap = new HashMap<String, String>();
            groupData.add(curGroupMap);
            curGroupMap.put(KEY1, groupdiet.get(i).getName());
            curGroupMap.put(KEY2, "");

            //子データ作成
            String selection2 = "item.name = '" + escapeSql(groupdiet.get(i).getName()) + "'";
            // Children are the detail rows with the same name within the same prefix range.
            selection2 += " AND buy.hiduke like '" + escapeSql(mNengetu) + "%'";
            List<DietDetail> childdiet = mBuyDetailDao.list(selection2, null);
            List<Map<String, String>> children = new ArrayList<Map<String, String>>();
            for( int j = 0 ; j < childdiet.size() ; j++ ){

                Map<String, String> curChildMap = new HashMap<String, String>();
                children.add(curChildMap);
                curChildMap.put(KEY1, childdiet.get(j).getName());
                // KEY2 joins hiduke and buy name with a single space, and childItemClickListener
                // splits on that space to get them back; a hiduke containing a space would be cut
                // at the wrong place.
                curChildMap.put(KEY2, childdiet.get(j).getHiduke()
                        + " " + childdiet.get(j).getBuyName());

            }
            childData.add(children);
        }

        // グループ表示用のレイアウト、グループ内の表示文字コントロールIDがわかればよい
        // 下位リスト表示用のレイアウト、下位リスト表示文字コントロールIDがわかればい
        mExpAdapter = new SimpleExpandableListAdapter(
                //第1引数：アプリのContext。ここではActivityオブジェクト(this)
                this,
                //第2引数：List<Map <String, String> >型で各グループのデータとして格納
                groupData,

                //第3引数：上位リスト表示用のレイアウト
                R.layout.expandrow1,
                //第4引数：第2引数の内容をフィールドにもつマップ内のフィールド名
                new String[] { KEY1, KEY2 },
                //第5引数：第4引数のフィールド内容をビューにバインドさせるためのリソースid。
                //上記に用意したレイアウトxmlファイル内にあるtext1とtext2とする
                new int[] { android.R.id.text1, android.R.id.text2 },

                //第6引数：List<Map <String, String> >型で各子リストのデータとして格納
                childData,

                 //第7引数：下位リスト表示用のレイアウト
                R.layout.expandrow2,
                //第8引数：第6引数の内容をフィールドにもつマップ
                new String[] { KEY1, KEY2 },
                //第9引数：上記に用意したレイアウトxmlファイル内にあるtext1とtext2とする
                new int[] { android.R.id.text1, android.R.id.text2 }
                );
                 // Set our adapter
                 mExapandlistView.setAdapter((SimpleExpandableListAdapter)mExpAdapter);

                 // Item mode needs its own listener because its child text packs hiduke and buy
                 // name into KEY2.
                 mExapandlistView.setOnChildClickListener(childItemClickListener);
    }

   //-------------------------------------------------
   // お店別リスト表示
   //-------------------------------------------------
   public void setListShop(){

       groupData = new ArrayList<Map<String,String>>();
       childData = new ArrayList<List<Map<String,String>>>();

       //グループデータ
       String selection = "hiduke like '" + escapeSql(mNengetu) + "%'";
       // Each Diet returned by listTitleGroup becomes one group, labelled by its title.
       List<Diet> groupdiet = mBuyDao.listTitleGroup(selection);
       for( int i = 0 ; i < groupdiet.size() ; i++ ){
           Map<String, String> curGroupMap = new HashMap<String, String>();
           groupData.add(curGroupMap);
           curGroupMap.put(KEY1, groupdiet.get(i).getTitle());
           curGroupMap.put(KEY2, "");

           //子データ作成
           String selection2 = "title = '" + escapeSql(groupdiet.get(i).getTitle()) + "'";
           selection2 += " AND hiduke like '" + escapeSql(mNengetu) + "%'";
           // For each title, listHidukeGroup returns the hiduke values that title has within the
           // prefix range; each one becomes a child.
           List<Diet> childdiet = mBuyDao.listHidukeGroup(selection2);
           List<Map<String, String>> children = new ArrayList<Map<String, String>>();
           for( int j = 0 ; j < childdiet.size() ; j++ ){

               Map<String, String> curChildMap = new HashMap<String, String>();
               children.add(curChildMap);
               // KEY1 carries the title and KEY2 the hiduke, the reverse of setList, which is why
               // childShopClickListener builds its args from KEY2 first.
               curChildMap.put(KEY1, groupdiet.get(i).getTitle());
               curChildMap.put(KEY2, childdiet.get(j).getHiduke() );

           }
           childData.add(children);
       }

       // グループ表示用のレイアウト、グループ内の表示文字コントロールIDがわかればよい
       // 下位リスト表示用のレイアウト、下位リスト表示文字コントロールIDがわかればい
       mExpAdapter = new SimpleExpandableListAdapter(
               //第1引数：アプリのContext。ここではActivityオブジェクト(this)
               this,
               //第2引数：List<Map <String, String> >型で各グループのデータとして格納
               groupData,

               //第3引数：上位リスト表示用のレイアウト
               R.layout.expandrow1,
               //第4引数：第2引数の内容をフィールドにもつマップ内のフィールド名
               new String[] { KEY1, KEY2 },
               //第5引数：第4引数のフィールド内容をビューにバインドさせるためのリソースid。
               //上記に用意したレイアウトxmlファイル内にあるtext1とtext2とする
               new int[] { android.R.id.text1, android.R.id.text2 },

               //第6引数：List<Map <String, String> >型で各子リストのデータとして格納
               childData,

                //第7引数：下位リスト表示用のレイアウト
               R.layout.expandrow2,
               //第8引数：第6引数の内容をフィールドにもつマップ
               new String[] { KEY1, KEY2 },
               //第9引数：上記に用意したレイアウトxmlファイル内にあるtext1とtext2とする
               new int[] { android.R.id.text1, android.R.id.text2 }
               );
                // Set our adapter
                mExapandlistView.setAdapter((SimpleExpandableListAdapter)mExpAdapter);

                mExapandlistView.setOnChildClickListener(childShopClickListener);
   }

   @SuppressWarnings("unchecked")
    public ExpandableListView.OnChildClickListener childShopClickListener =
        new ExpandableListView.OnChildClickListener() {
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,int childPosition, long id) {
        
            Map<String,String> item = (Map<String,String>)mExpAdapter.getChild(groupPosition, childPosition);
                
                // Arguments are ordered {KEY2, KEY1} so that hiduke fills the first placeholder
                // and title the second.
                String[] args = {item.get(KEY2),item.get(KEY1)};
                // Because hiduke and title are both fixed, ordering by hiduke then _id makes
                // list.get(0) the match with the lowest _id; if nothing matches, no screen opens.
                List<Diet> list = mBuyDao.list("hiduke = ? AND title = ?", args, "hiduke,_id");
                if ( list.size() > 0 ) {
                    Intent i = new Intent(DietListActivity.this, DietActivity.class);
                    i.putExtra("KEY_ROWID", list.get(0).getRowid());
                    startActivityForResult(i, 0);
                }

                // Returning false reports the click as not handled to the ExpandableListView.
                return false;
        }
    };
    
    public ExpandableListView.OnChildClickListener childClickListener =
            new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,int childPosition, long id) {
            
                Map<String,String> item 
                = (Map<String,String>)mExpAdapter.getChild(groupPosition, childPosition);
                
                // In date mode KEY1 holds hiduke and KEY2 holds title, so they go into the
                // arguments in map order.
                String[] args = {item.get(KEY1),item.get(KEY2)};
                List<Diet> list = mBuyDao.list("hiduke = ? AND title = ?", args, "hiduke,_id");
                if ( list.size() > 0 ) {
                    Intent i = new Intent(DietListActivity.this, DietActivity.class);
                    i.putExtra("KEY_ROWID", list.get(0).getRowid());
                    startActivityForResult(i, 0);
                }

                return false;
            }
        };
        
      //子リストクリックイベント（商品別）    
        public ExpandableListView.OnChildClickListener childItemClickListener =
                new ExpandableListView.OnChildClickListener() {
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,int childPosition, long id) {
                    Map<String,String> item 
                    = (Map<String,String>)mExpAdapter.getChild(groupPosition, childPosition);
                    String childText = item.get(KEY2);
                    // Recovers hiduke and buy name from the child text built in setListItem: the
                    // first token is the hiduke and the remaining tokens are rejoined with single
                    // spaces. For "A B C", s1 is "A" and s2 is "B C".
                    String[] result = childText.split(" ");
                    
                    // With an empty buy name the text is "A ", and split drops the trailing empty
                    // token, leaving one element, so no lookup happens.
                    if ( result.length >= 2 ) {
                        String s1 = result[0];
                        String s2 = "";
                        for(int i = 1 ; i < result.length ; i++){
                            s2 += result[i] + " ";                            
                        }
                        // trim removes the space the loop appends after the last token.
                        s2 = s2.trim();
                        String[] args = {s1, s2};

                        // The rejoined buy name is matched against the title column, with the same
                        // lowest-_id choice as the other listeners.
                        List<Diet> list = mBuyDao.list("hiduke = ? AND title = ?", args, "hiduke,_id");
                        if ( list.size() > 0 ) {
                            Intent i = new Intent(DietListActivity.this, DietActivity.class);
                            i.putExtra("KEY_ROWID", list.get(0).getRowid());
                            startActivityForResult(i, 0);
                        }
                    }

                    return false;
                }
                };
}
