package jallenex.resimli.guzel.sozler;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/** What the platform offers for setting a wallpaper. */
public class ActivityHelper {

	/** Taken as present from API 7 on: apps that take a photo through ACTION_ATTACH_DATA ("set as"). */
	public static boolean hasSetAsSupport() {
		return Build.VERSION.SDK_INT >= 7;
	}

	/** Taken as present from API 7 on: a system wallpaper picker that answers ACTION_SET_WALLPAPER. */
	public static boolean hasWallpaperPicker() {
		return Build.VERSION.SDK_INT >= 7;
	}

	/** Starts the system's wallpaper picker; the system asks which app when several answer it. */
	public static void showWallpaperPicker(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
