/*
 * Stand-in, not the real thing: the app handed its content layout and its lifecycle to an ad and
 * analytics layer that is not part of this project. This class lets Gallery74731 run without it
 * and does nothing.
 */
package jallenex.resimli.guzel.sozler;

import android.app.Activity;
import android.widget.LinearLayout;

public class LifecycleHelper {

	public static void setup(Activity activity, LinearLayout contentLayout) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onBackPressed(Activity activity) {
	}
}
