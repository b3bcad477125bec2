/*
 * Shows the preference screen defined in R.xml.preferences, whose values
 * FuncApp.getSharedPreferences reads.
 */
package info.androidx.dietlistf;

import android.os.Bundle;
import android.preference.PreferenceActivity;

//=================================
//設定画面（MainActivityが戻りで再読込み）
//=================================
public class PreferenceAppActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
