// Replacement written for this project of the maker's library class FileSdFromOutTask: copies Documents/<appName> back into the app folder.
package info.androidx.library.util;

import android.app.Activity;

public class FileSdFromOutTask extends FileSdToOutTask {

	public FileSdFromOutTask(Activity activity, String appName) {
		super(activity, appName, true);
	}
}
