/*
 * Fills a gallery with DietDetail thumbnails, inflating R.layout.gallery for each cell and reusing
 * recycled views. Images are found the same way as in GridViewAdapter: the mHiduke subfolder
 * first, then the APPDIR root. The constructor stores the display size in static fields and saves
 * the orientation. getView uses both to make each image a square sized from the screen height.
 */
package info.androidx.dietlistf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import info.androidx.dietlistf.db.DietDetail;

import java.io.File;
import java.util.List;

public class ImageAdapter extends BaseAdapter
{
	private int itemBackground;
	private List<DietDetail> mDietDetailLists;
	private String mHiduke;
	private Configuration mConfig;
	private Activity mActivity;
	private LayoutInflater inflater;
	// display size
	public static int mviewHeight =0;
	/**
	 * These fields are static, so they are shared by every ImageAdapter and overwritten each time
	 * one is constructed.
	 */
	public static int mviewWidth = 0;
	
	public ImageAdapter(Activity activity,List<DietDetail> _dietDetailLists,String _hiduke) {
		mActivity = activity;
		TypedArray a = activity.obtainStyledAttributes(R.styleable.Gallery1);
		itemBackground = a.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 0);
		a.recycle();
		
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mDietDetailLists =_dietDetailLists;
		mHiduke = _hiduke;
		Display disp = activity.getWindowManager()
		 .getDefaultDisplay();
		 // The configuration is read once here, so getView uses the orientation from construction
		 // time, not from the moment a row is drawn.
		 mConfig = activity.getResources().getConfiguration();
		 mviewWidth = disp.getWidth();
		 mviewHeight = disp.getHeight();
  	}

	@Override
	public int getCount() {
		return mDietDetailLists.size();
	}

	@Override
	public DietDetail getItem(int position) {
		// A position at or past the end gives null instead of throwing; a negative position still
		// reaches List.get.
		if (mDietDetailLists.size() > position){
			return mDietDetailLists.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		if(v == null){
			// The view is inflated with a null parent, and a recycled convertView is reused as it
			// is.
			v = inflater.inflate(R.layout.gallery, null);
		}
		
		ImageView imageView =(ImageView)	v.findViewById(R.id.imageviewGallery);
		String fullpath =  MainActivity.APPDIR + mHiduke + "/" +  FuncApp.getPicnum(mDietDetailLists.get(position)) +  "s.jpg";
		
		File file = new File(fullpath);
		if(!file.exists()){
			fullpath =  MainActivity.APPDIR +  FuncApp.getPicnum(mDietDetailLists.get(position)) +  "s.jpg";
			file = new File(fullpath);
			if ( !file.exists()) {

				try{
					BitmapFactory.Options options = new BitmapFactory.Options();
					// inSampleSize 4 decodes at a quarter of the width and height, so a 1600x1200
					// file becomes 400x300.
					options.inSampleSize = 4;
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
					imageView.setImageBitmap(bitmap);
				} catch (Exception err) {
					err.printStackTrace();
				}			
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
				imageView.setImageBitmap(bitmap);
			}
			
		} else {
			try {
				// The primary file is loaded at full resolution through Drawable.createFromPath,
				// unlike the subsampled fallback path.
				Drawable d = Drawable.createFromPath(fullpath);
				imageView.setImageDrawable(d);
			} catch (Exception err) {
				err.printStackTrace();
			}
		}

		// FIT_XY stretches the bitmap to fill the square set below, ignoring its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	    // The side is derived from the height in both orientations. Example: with mviewHeight
	    // 1280, portrait gives 256x256, and landscape gives 1280/3 = 426x426 by integer division.
	    if (mConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
	    	//縦表示
	    	imageView.getLayoutParams().width = (mviewHeight/5);
	    	imageView.getLayoutParams().height = (mviewHeight/5);
	    } else {
	    	imageView.getLayoutParams().width = (mviewHeight/3);
	    	imageView.getLayoutParams().height = (mviewHeight/3);
	    }
		return v;
	}
}
