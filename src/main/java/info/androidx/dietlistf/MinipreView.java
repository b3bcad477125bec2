/*
 * Draws a stored bitmap in a bottom corner of an area sized by MainActivity.mviewWidth and
 * mviewHeight. setPicture sets the bitmap and its position together. onDraw places it bottom-left
 * for "1" and bottom-right for "2", and draws nothing for any other position.
 */
package info.androidx.dietlistf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class MinipreView extends View 
{
	private Paint	mPaint = new Paint();
	private Bitmap mPicture;
	private String mWindowPosition;
	private boolean bolTapHide;

	public MinipreView(Context context) {
		super(context);

		setFocusable(true);
	}

	public boolean isTapHide() {
		return bolTapHide;
	}

	public void setTapHide(boolean bolTapHide) {
		this.bolTapHide = bolTapHide;
	}

	public Bitmap getPicture() {
		return mPicture;
	}

	public void setPicture(Bitmap picture, String windowPosition) {
		mPicture = picture;
		mWindowPosition = windowPosition;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (getPicture() != null) {
			Paint paint = new Paint();
			// For a 480×800 area and a 100×100 bitmap, "1" draws at (0, 700) and "2" draws at
			// (380, 700).
			if (mWindowPosition.equals("1"))
				canvas.drawBitmap(getPicture(), 0,
						MainActivity.mviewHeight - getPicture().getHeight(), paint);
			else if (mWindowPosition.equals("2"))
				canvas.drawBitmap(getPicture(), MainActivity.mviewWidth
						- getPicture().getWidth(), MainActivity.mviewHeight - getPicture().getHeight(), paint);
		}

	}
}
