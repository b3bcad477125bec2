/*
 * A ViewFlipper that is created from layout XML through the two-argument constructor.
 */
package info.androidx.dietlistf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

//=================================
//ViewFlipper（レイアウトから生成）
//=================================
public class ViewFlipperExt extends ViewFlipper {

	public ViewFlipperExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
