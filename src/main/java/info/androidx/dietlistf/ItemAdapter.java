/*
 * Lists Items as rows for an ItemDialog, inflating item_row and reusing recycled views. A row
 * whose count is above 1 is a group: it shows the name with the count and an advance icon. Any
 * other row is reloaded from ItemDao and shows "name > subname" with a checkbox. Each checkbox
 * reads and updates the dialog's collection of selected row ids, so setParent must be called
 * before rows are drawn. getPosition, remove and getItemId all work by row id.
 */
package info.androidx.dietlistf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.dietlistf.db.Item;
import info.androidx.dietlistf.db.ItemDao;

import java.util.List;

public class ItemAdapter extends ArrayAdapter<Item> {

	private List<Item> items;
	private LayoutInflater inflater;
	private SharedPreferences sharedPreferences;
	private Bitmap mEditicon;
	private ImageView mImageviewAdvance;
	private int mviewWidth = 0;
	private int mviewHeight = 0;

	public static final String KEY_ROWID = "KEY_ROWID";
	public static final int ACTIVITY_EDIT = 0;

	/**
	 * This field is overwritten on every getView call, so the click listener uses
	 * getItem(position) instead of this field.
	 */
	private Item item;
	private ItemDialog mItemDialog;
	private Context mcontext;
	private ItemDao mItemDao;

	public ItemAdapter(Context context, int textViewResourceId,
			List<Item> objects) {
		super(context, textViewResourceId, objects);
		
		mcontext = context;

		// The context must be an Activity, or this cast throws ClassCastException.
		Display disp = ((Activity) context)
		 .getWindowManager().getDefaultDisplay();
		mviewWidth = disp.getWidth();
		mviewHeight = disp.getHeight();
		
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mcontext);
		FuncApp.getSharedPreferences(sharedPreferences,mcontext);
		
		mEditicon = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.edit);
		mItemDao = new ItemDao(context);
		this.items = objects;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	

	/**
	 * getView and the checkbox listeners read mItemDialog without a null check, so this must be
	 * set first.
	 */
	public void setParent(ItemDialog itemDialog) {
		mItemDialog = itemDialog;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			v = inflater.inflate(R.layout.item_row, null);
		}
		item = items.get(position);
		if (item != null) {
			TextView textviewItemTitle = (TextView) v.findViewById(R.id.TextviewItemTitle);
			//グループ設定の場合
			if (item.getCount() > 1){
				// Example: a group named "Fruit" with count 3 is shown as "Fruit  (3)".
				textviewItemTitle.setText(item.getName()+"  (" + String.valueOf(item.getCount()) + ")");
			} else {
				// This swaps in a fresh copy from the database. setCount(1) marks that copy, not
				// the list element, as a single item. Example: name "Apple" with subname "" shows
				// "Apple"; with subname "Green" it shows "Apple > Green".
				item = mItemDao.load(item.getRowid());
				if (item.getSubname().equals("")) {
					textviewItemTitle.setText(item.getName());
				} else {
					textviewItemTitle.setText(item.getName() + " > " + item.getSubname());
				}
				item.setCount(1);
			}

			CheckBox checkboxitem = (CheckBox) v.findViewById(R.id.CheckBoxItem);
			// 吹き出し
			mImageviewAdvance = (ImageView) v.findViewById(R.id.imageviewAdvance);
			if (item.getCount() == 1) {
				mImageviewAdvance.setVisibility(View.GONE);
				checkboxitem.setVisibility(View.VISIBLE);
				checkboxitem.setFocusable(false);
				
				// The check is cleared first because recycled rows keep the state of the item they
				// showed before.
				checkboxitem.setChecked(false);
				/* 選択中のアイテム */
				for (Long id : mItemDialog.getSelectItems()) {
					// Both sides unbox to long, so ids are compared by value, not by Long
					// identity.
					if (item.getRowid().longValue() == id) {
						checkboxitem.setChecked(true);
						break;
					}
				}
				// A new listener is set on every bind, so a recycled checkbox acts on its current
				// position.
				checkboxitem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Item tempItem = getItem(position);
						CheckBox checkbox = (CheckBox) v;
						if (checkbox.isChecked()) {
							mItemDialog.getSelectItems().add(tempItem.getRowid());
						} else {
							for (Long id : mItemDialog.getSelectItems()) {
								if (tempItem.getRowid().longValue() == id) {
									// remove(Object) drops the matching element. The break is
									// needed because changing the collection inside a for-each
									// would throw ConcurrentModificationException on the next
									// step.
									mItemDialog.getSelectItems().remove(id);
									break;
								}
							}
						}
					}
				});
			} else {
				// Group rows offer no selection, only the advance icon.
				checkboxitem.setVisibility(View.GONE);
				checkboxitem.setFocusable(false);
				mImageviewAdvance.setVisibility(View.VISIBLE);
			}
		}
		return v;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getPosition(Item item) {
		for (int index = 0; index < items.size(); index++) {
			Long rowid = items.get(index).getRowid();
			// Row ids are compared with a null-safe equals, so two items with no id match each
			// other. It returns -1 when nothing matches.
			if (rowid == null ? item.getRowid() == null : rowid.equals(item.getRowid())) {
				return index;
			}
		}
		return -1;
	}

	@Override
	public void remove(Item obj) {
		// Only the first item with a matching row id is taken from the backing list, and no change
		// notification is sent from here.
		for (int i = 0; i < items.size(); i++) {
			Long rowid = items.get(i).getRowid();
			if (rowid == null ? obj.getRowid() == null : rowid.equals(obj.getRowid())) {
				items.remove(i);
				break;
			}
		}
	}

	@Override
	public Item getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// An item without a row id reports id 0.
		if (items.get(position).getRowid() == null) {
			return 0;
		} else {
			return items.get(position).getRowid();
		}
	}

}
