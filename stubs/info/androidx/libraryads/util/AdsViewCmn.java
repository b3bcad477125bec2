// Plain stand-in for the maker's ads and purchase service: shows no ad; Back ends the activity.
package info.androidx.libraryads.util;

import android.app.Activity;
import android.app.AlertDialog;

public class AdsViewCmn {

	// 広告なし：ads 領域は空のまま
	public static void setAds(Activity activity, Object free, Object funcApp) {
	}

	// 終了（isOpenEnd なら確認してから）
	public static void getEndViewsetAdsStatus(final Activity activity, String free, Object funcApp, boolean isOpenEnd) {
		if (!isOpenEnd) {
			activity.finish();
			return;
		}
		new AlertDialog.Builder(activity).setTitle(activity.getTitle()).setMessage("Exit?")
				.setPositiveButton(android.R.string.ok, (d, w) -> activity.finish())
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	public static void execFinish(Activity activity) {
	}
}
