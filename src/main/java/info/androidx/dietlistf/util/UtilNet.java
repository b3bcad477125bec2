/*
 * Reports whether an active network exists and is connected. No network gives false.
 */
package info.androidx.dietlistf.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// ネットワーク接続の確認
public class UtilNet {
	public static boolean isConnected(Context ctx) {
		NetworkInfo ni = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}
}
