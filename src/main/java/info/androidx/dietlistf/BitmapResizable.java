/*
 * Holds a source bitmap and a scaled copy of it. Until resize is called, the copy is the source
 * itself.
 */
package info.androidx.dietlistf;

import android.graphics.Bitmap;

// 指定サイズへ縮小・拡大したビットマップ
public class BitmapResizable {
	private Bitmap mSrc;
	private Bitmap mResize;

	public BitmapResizable(Bitmap src) {
		mSrc = src;
		mResize = src;
	}

	public void resize(int w, int h) {
		// Always scales from the source, so repeated resizes do not add up loss.
		mResize = Bitmap.createScaledBitmap(mSrc, w, h, true);
	}

	public Bitmap getBitmapResize() {
		return mResize;
	}
}
