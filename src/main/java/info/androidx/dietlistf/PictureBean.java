/*
 * Extends the Picture record with an in-memory Bitmap, which stays null until setBitmapdata is
 * called.
 */
package info.androidx.dietlistf;

import android.graphics.Bitmap;

import info.androidx.dietlistf.db.Picture;

public class PictureBean extends Picture{

	private static final long serialVersionUID = -3593562296695699866L;
	private Bitmap bitmapdata = null;	
	
	public Bitmap getBitmapdata() {
		return bitmapdata;
	}
	public void setBitmapdata(Bitmap bitmapdata) {
		this.bitmapdata = bitmapdata;
	}
}
