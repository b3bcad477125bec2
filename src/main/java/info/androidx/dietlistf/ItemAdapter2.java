/*
 * Lists Items in item_row rows for an ItemDialog, reusing recycled views. Each row shows only the
 * subname and a checkbox, with no grouping and no database reload. Checkboxes read and update the
 * dialog's collection of selected row ids, so setParent must be called before rows are drawn.
 * Lookup, removal and ids work by row id, as in ItemAdapter.
 */
package info.androidx.dietlistf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

public class ItemAdapter2 extends ArrayAdapter<Item> {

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
	 * This is replaced on every getView call; the click listener uses getItem(position) so it is
	 * not tied to this field.
	 */
	private Item item;
	private ItemDialog mItemDialog;
	private Context mcontext;
	private ItemDao mItemDao;

	public ItemAdapter2(Context context, int textViewResourceId,
			List<Item> objects) {
		super(context, textViewResourceId, objects);
		
		mcontext = context;

		// A non-Activity context makes this cast throw ClassCastException.
		Display disp = ((Activity) context)
		 .getWindowManager().getDefaultDisplay();
		mviewWidth = disp.getWidth();
		mviewHeight = disp.getHeight();
		
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mcontext);
		FuncApp.getSharedPreferences(sharedPreferences,mcontext);
		
		mItemDao = new ItemDao(context);
		this.items = objects;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	

	/**
	 * mItemDialog is dereferenced in getView without a check, so this call has to come before the
	 * list is shown.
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
			
			// Only the subname is shown, so two items with the same subname look identical.
			textviewItemTitle.setText(item.getSubname());			
			
			CheckBox checkboxitem = (CheckBox) v.findViewById(R.id.CheckBoxItem);
			checkboxitem.setFocusable(false);
				
			// Cleared before the scan so a recycled row does not keep another item's check.
			checkboxitem.setChecked(false);
			/* 選択中のアイテム */
			for (Long id : mItemDialog.getSelectItems()) {
				// Selection is matched by unboxed long value against each stored id.
				if (item.getRowid().longValue() == id) {
					checkboxitem.setChecked(true);
					break;
				}
			}
			
			// 吹き出し
			mImageviewAdvance = (ImageView) v.findViewById(R.id.imageviewAdvance);
			// The advance icon is always hidden here, since these rows are never groups.
			mImageviewAdvance.setVisibility(View.GONE);

			// The listener is rebound on each call so it acts on this row's current position.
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
								// Leaving the loop right after removal avoids the
								// ConcurrentModificationException the for-each would raise on its
								// next step.
								mItemDialog.getSelectItems().remove(id);
								break;
							}
						}
					}
				}
			});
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
			// A null row id matches another null row id; -1 means no item was found.
			if (rowid == null ? item.getRowid() == null : rowid.equals(item.getRowid())) {
				return index;
			}
		}
		return -1;
	}

	@Override
	public void remove(Item obj) {
		// This removes at most one item from the backing list and does not notify the view.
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
		// A missing row id is reported as 0.
		if (items.get(position).getRowid() == null) {
			return 0;
		} else {
			return items.get(position).getRowid();
		}
	}

}
