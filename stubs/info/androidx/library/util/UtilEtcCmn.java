// Replacement written for this project of the maker's library class UtilEtcCmn: the run-time permission request.
package info.androidx.library.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class UtilEtcCmn {

	// 未許可のストレージ・カメラ権限を求める（結果は待たない）
	public static void checkPermission(Activity activity) {
		if (Build.VERSION.SDK_INT < 23) return;
		List<String> req = new ArrayList<String>();
		for (String p : new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}) {
			if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) req.add(p);
		}
		if (!req.isEmpty()) activity.requestPermissions(req.toArray(new String[0]), 1);
	}
}
