/*
 * Returns the camera's supported preview sizes, or null when the call throws.
 */
package info.androidx.dietlistf;

import android.hardware.Camera;

import java.util.List;

// カメラのプレビューサイズ一覧（取得できなければnull）
public class Reflect {
	public static List<Camera.Size> getSupportedPreviewSizes(Camera.Parameters p) {
		try {
			return p.getSupportedPreviewSizes();
		} catch (Exception e) {
			return null;
		}
	}
}
