/*
 * A horizontal scroll view that shows the right end of its content after each layout change.
 */
package info.androidx.dietlistf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

//=================================
//右端から表示する横スクロール
//=================================
public class RightHorizontalScrollView extends HorizontalScrollView {

	public RightHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// scrollTo clamps to the child's right end
		if (changed && getChildCount() > 0) {
			scrollTo(getChildAt(0).getWidth(), 0);
		}
	}
}
