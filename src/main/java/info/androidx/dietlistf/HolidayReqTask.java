/*
 * Fetches holidays between a start day and an end day off the UI thread, using
 * FuncApp.getHolidayGoogle. It then passes the resulting string to FuncApp.getHolidayGoogleSub on
 * the UI thread. The range comes from the constructor, and any arguments given to execute are
 * ignored.
 */
package info.androidx.dietlistf;

import android.content.Context;
import android.os.AsyncTask;

public class HolidayReqTask extends AsyncTask<String, Integer, String>{
	public static final String TAG = "HttpReqTask";
	private Context mContext;
	private String mStartDay;
	private String mEndDay;
	private FuncApp mFuncApp;

	public HolidayReqTask(Context context,String _StartDay,String _EndDay) {
		mContext = context;
		mStartDay = _StartDay;
		mEndDay = _EndDay;
		mFuncApp = new FuncApp();
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... param) {
		return getOperations();
	}

	@Override
	protected void onProgressUpdate(Integer ... values) {
	}

	@Override
	protected void onPostExecute(String result) {
		mFuncApp.getHolidayGoogleSub(mContext, mStartDay, mEndDay, result );
	}

	private String getOperations() {
		// If the fetch throws, the exception is printed and "" is returned, so onPostExecute still
		// runs, with an empty string.
		String result = "";
		try {
			result = mFuncApp.getHolidayGoogle(mContext, mStartDay, mEndDay);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
