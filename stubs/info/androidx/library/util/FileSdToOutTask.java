// Replacement written for this project of the maker's library class FileSdToOutTask: copies the app folder to Documents/<appName>.
package info.androidx.library.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class FileSdToOutTask extends AsyncTask<Void, Void, Boolean> {
	private final Activity mActivity;
	private final File mSrc;
	private final File mDst;

	public FileSdToOutTask(Activity activity, String appName) {
		this(activity, appName, false);
	}

	// fromOut: Documents/<appName> → 外部ストレージ/<appName>
	FileSdToOutTask(Activity activity, String appName, boolean fromOut) {
		mActivity = activity;
		File sd = new File(Environment.getExternalStorageDirectory().getPath() + "/" + appName);
		File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" + appName);
		mSrc = fromOut ? out : sd;
		mDst = fromOut ? sd : out;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return UtilCipherCmn.copy(mSrc, mDst);
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		Toast.makeText(mActivity, (ok ? "Copied to " : "Copy failed: ") + mDst.getPath(), Toast.LENGTH_LONG).show();
	}
}
