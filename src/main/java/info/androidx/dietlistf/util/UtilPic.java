/*
 * Helpers for camera frames: picking a preview size, converting NV21 frames to ARGB, and shrinking
 * bitmaps to a quarter of their size.
 */
package info.androidx.dietlistf.util;

import android.graphics.Bitmap;
import android.hardware.Camera;

import java.util.List;

// カメラ画像の処理
public class UtilPic {

	// 縦横比が近く（差0.1以内）高さが最も近いサイズ、無ければ高さが最も近いサイズ
	public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
		double ratio = (double) w / h;
		Camera.Size best = null;
		// The first pass only considers sizes whose width/height is within 0.1 of w/h. The second
		// pass runs only if none qualified. For example, with 1280x720 and 640x480 and a target of
		// 1920x1080, only 1280x720 passes the ratio check.
		for (int pass = 0; best == null && pass < 2; pass++) {
			int min = Integer.MAX_VALUE;
			for (Camera.Size s : sizes) {
				if (pass == 0 && Math.abs((double) s.width / s.height - ratio) > 0.1) continue;
				if (Math.abs(s.height - h) < min) {
					best = s;
					min = Math.abs(s.height - h);
				}
			}
		}
		return best;
	}

	// NV21 -> ARGB
	public static void decodeYUV420SP(int[] rgb, byte[] yuv420sp, int width, int height) {
		int frameSize = width * height;
		for (int j = 0, yp = 0; j < height; j++) {
			// Each pair of rows shares one chroma row after the frameSize luma bytes, for example
			// rows 2 and 3 both read from frameSize + width.
			int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
			for (int i = 0; i < width; i++, yp++) {
				int y = Math.max(0, (0xff & yuv420sp[yp]) - 16);
				// Interleaved V then U bytes serve two pixels in a row, so they are read on even
				// columns only.
				if ((i & 1) == 0) {
					v = (0xff & yuv420sp[uvp++]) - 128;
					u = (0xff & yuv420sp[uvp++]) - 128;
				}
				int y1192 = 1192 * y;
				// Coefficients are scaled by 1024. clamp keeps 18 bits, so the shifts take the top
				// 8 bits of each channel.
				int r = clamp(y1192 + 1634 * v), g = clamp(y1192 - 833 * v - 400 * u), b = clamp(y1192 + 2066 * u);
				rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
			}
		}
	}

	private static int clamp(int c) {
		return Math.max(0, Math.min(262143, c));
	}

	// 1/4に縮小した新しいビットマップ
	public static Bitmap ResizeBmp(Bitmap src) {
		// Each side is at least 1, so a 3x3 source gives 1x1 instead of failing on 0.
		return Bitmap.createScaledBitmap(src, Math.max(1, src.getWidth() / 4), Math.max(1, src.getHeight() / 4), true);
	}
}
