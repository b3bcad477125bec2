/*
 * A Gallery that tilts and sinks each child by its distance from the centre. Static
 * transformations are enabled in the constructor so that getChildStaticTransformation is called
 * for every child. That method builds a 3D matrix with the shared Camera, saving and restoring it
 * around each child.
 */
package info.androidx.dietlistf.util;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

//=================================
//カバーフロー（中央からの距離で子を傾ける）
//=================================
public class CoverFlow extends Gallery {
	private static final float MAX_ROTATION = 50f;	//端の回転角度
	private static final float MAX_ZOOM = 150f;		//端の奥行き
	private final Camera mCamera = new Camera();

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int w = child.getWidth();
		int h = child.getHeight();
		// A child with no width yet gets no transform.
		if (w == 0) return false;
		// -1 (right of centre) .. 1 (left of centre)
		float d = (getWidth() / 2f - (child.getLeft() + w / 2f)) / w;
		d = Math.max(-1f, Math.min(1f, d));

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix m = t.getMatrix();
		mCamera.save();
		mCamera.translate(0f, 0f, Math.abs(d) * MAX_ZOOM);
		mCamera.rotateY(d * MAX_ROTATION);
		mCamera.getMatrix(m);
		mCamera.restore();
		// These shift the rotation point from the top-left corner to the child's centre.
		m.preTranslate(-w / 2f, -h / 2f);
		m.postTranslate(w / 2f, h / 2f);
		return true;
	}
}
