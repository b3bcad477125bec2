package info.androidx.dietlistf;

import android.app.Application;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Map;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's application (robolectric.properties). Robolectric gives each test new folders, while
 * MainActivity.APPDIR and FileProvider's root cache are static and keep the first test's: keep the
 * external storage at APPDIR's folder, empty, as on a new device, and let FileProvider read its
 * roots anew.
 */
public class TestApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// External storage becomes the parent of APPDIR, so the app's folder lies where the app
		// looks for it.
		File ext = new File(MainActivity.APPDIR).getParentFile();
		delete(ext);
		ext.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(ext.toPath());
		// Clearing sCache makes FileProvider resolve its paths again against this test's storage
		// folder.
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
	}

	/**
	 * Deletes depth first. listFiles gives null for a plain or missing file, and failed deletes
	 * are ignored.
	 */
	private static void delete(File f) {
		File[] list = f.listFiles();
		if (list != null) for (File c : list) delete(c);
		f.delete();
	}
}
