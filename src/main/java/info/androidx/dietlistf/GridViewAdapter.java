/*
 * Shows one thumbnail per DietDetail, read from JPEG files. getView looks for the picture first in
 * the mHiduke subfolder of MainActivity.APPDIR and then in APPDIR itself. If neither file exists,
 * the image is left empty. Each call creates a new ImageView and ignores convertView. The list is
 * kept as passed in, without a copy, so the count follows later changes to it.
 */
package info.androidx.dietlistf;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import info.androidx.dietlistf.db.DietDetail;

import java.io.File;
import java.util.List;

public class GridViewAdapter extends BaseAdapter
{
	private Context mContext;
	private int itemBackground;
	private List<DietDetail> mDietDetailLists;
	private String mHiduke;
	
	public GridViewAdapter(Context context,List<DietDetail> _dietDetailLists,String _hiduke) {
		this.mContext = context;
		// The TypedArray must be recycled after reading. itemBackground falls back to 0 when the
		// theme does not set the gallery background attribute.
		TypedArray a = context.obtainStyledAttributes(R.styleable.Gallery1);
		itemBackground = a.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 0);
		a.recycle();
		mDietDetailLists =_dietDetailLists;
		mHiduke = _hiduke;
  	}

	public int getCount() {
		return mDietDetailLists.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(mContext);
		// Example: with mHiduke "d1" and picnum "12", this is APPDIR + "d1/12s.jpg", and the
		// fallback below is APPDIR + "12s.jpg".
		String fullpath =  MainActivity.APPDIR + mHiduke + "/" +  FuncApp.getPicnum(mDietDetailLists.get(position)) +  "s.jpg";

		File file = new File(fullpath);
		if(!file.exists()){
			fullpath =  MainActivity.APPDIR +  FuncApp.getPicnum(mDietDetailLists.get(position)) +  "s.jpg";
			file = new File(fullpath);
			if ( !file.exists()) {
				// Neither path exists, so the drawable is cleared; a row with no picture shows
				// nothing.
				imageView.setImageDrawable(null);
			} else {
				Drawable d = Drawable.createFromPath(fullpath);
				imageView.setImageDrawable(d);
			}
			
		} else {
			Drawable d = Drawable.createFromPath(fullpath);
			imageView.setImageDrawable(d);
		}
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return imageView;
	}
}
