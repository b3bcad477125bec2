package info.androidx.dietlistf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import info.androidx.dietlistf.util.UtilEtc;

import java.text.DecimalFormat;
import java.util.List;

//個別画面のリスト定義
public class TodoMonthListAdapter extends ArrayAdapter<Diet> {
    public static final int ACTIVITY_EDIT=0;

    private int mviewWidth = 0;
    private int mviewHeight = 0;
    /**
     * The same list object handed to the superclass; getCount, getItem, getPosition and remove all
     * act on it directly.
     */
    private List<Diet> items;
    private Diet mDiet;
    private Context mcontext;
    public static final String KEY_ROWID = "KEY_ROWID";

    private boolean mIs24Hours;

    private DietDao mDietDao;
    private SharedPreferences sharedPreferences;
    private DecimalFormat df= new DecimalFormat("##,###.##");
    private LayoutInflater inflater;

    //コンストラクター
    public TodoMonthListAdapter(Context context, int textViewResourceId,
                                List<Diet> objects) {
        super(context, textViewResourceId, objects);
        mcontext = context;

        //画面の横幅、縦幅を取得
        Activity activity = (Activity) context;
        Display objDisplay = activity.getWindowManager().getDefaultDisplay();
        mviewWidth = objDisplay.getWidth(); // デバイスの横幅を取得
        mviewHeight = objDisplay.getHeight(); // デバイスの縦幅を取得

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Loads app-wide settings through FuncApp; getView later reads FuncApp.mUnitofweight_name
        // for the weight label.
        FuncApp.getSharedPreferences(sharedPreferences,context);

        mIs24Hours = sharedPreferences.getBoolean("time24_key", true);
        mDietDao = new DietDao(context);
        this.items = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        // A recycled row is reused when the list supplies one; a new row is inflated only when
        // convertView is null.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.todomonthlist_row, null);
        }
        Diet diet = this.items.get(position);
        TextView tvDate = (TextView)view.findViewById(R.id.TextviewHiduke);
        TextView tvContent = (TextView)view.findViewById(R.id.TextviewContent);
        TextView TextviewWeight = (TextView)view.findViewById(R.id.TextviewWeight);
        ImageView calcellimg = (ImageView)view.findViewById(R.id.calcellimg);

        tvDate.setText(diet.getHiduke());
        tvContent.setText(diet.getContent());

        // Formats with thousands grouping and at most two decimals, so in an English locale 1234.5
        // becomes "1,234.5". The text then goes through UtilEtc.getCalcLocateString, and the unit
        // name is appended.
        TextviewWeight.setText(UtilEtc.getCalcLocateString(df.format(diet.getWeight())) + FuncApp.mUnitofweight_name);
        calcellimg.setImageResource(getUpdownId(diet));

        return view;
    }

    /**
     * Maps the weight value to an arrow: below -0.2 gives down2, from -0.2 to just under 0 gives
     * down, exactly 0 gives nochage, above 0 up to 0.2 gives up, and above 0.2 gives up2. For
     * example, -0.3 returns down2, -0.2 returns down and 0.1 returns up.
     */
    public int getUpdownId(Diet diet){
        if (diet.getWeight() < 0){
            if (diet.getWeight() < -0.2){
                return R.drawable.down2;
            }else{
                return R.drawable.down;
            }
        }else{
            if (diet.getWeight() > 0){
                if (diet.getWeight() > 0.2){
                    return R.drawable.up2;
                }else{
                    return R.drawable.up;
                }
            }else{
                return R.drawable.nochage;
            }
        }
    }

    @Override
    public int getCount(){
        return items.size();
    }

    @Override
    public int getPosition(Diet item){
        // Compares row ids, so a different Diet object with the same id is found; returns -1 when
        // no id matches.
        for (int i=0; i <items.size(); ++ i){
            if (items.get(i).getRowid() == item.getRowid()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void remove(Diet item){
        // Deletes only the first entry with a matching row id; no match leaves the list unchanged.
        // No change notification is sent here, so the caller must refresh the view.
        for (int i=0;i<items.size();i++){
            if (items.get(i).getRowid() == item.getRowid()) {
                items.remove(i);
                break;
            }
        }
    }

    @Override
    public Diet getItem(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position){
        // Uses the database row id as the item id instead of the position.
        return items.get(position).getRowid();
    }

}
