// Plain stand-in for the maker's ads and purchase service: no network, answers "unpaid".
package info.androidx.libraryads.util;

import android.app.Activity;
import android.os.AsyncTask;

public class AdsStatusTask extends AsyncTask<Void, Void, Boolean> {
	// 課金済みか。既定は未課金、テストだけが変える
	public static boolean sPaid = false;

	public AdsStatusTask(Activity activity, Object free, Object funcApp) {
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return sPaid;
	}
}
