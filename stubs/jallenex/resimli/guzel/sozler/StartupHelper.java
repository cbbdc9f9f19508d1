/*
 * Stand-in, not the real thing: the app started its ad and analytics layer here, which is not
 * part of this project. This class lets Gallery74731 run without it and does nothing.
 */
package jallenex.resimli.guzel.sozler;

import android.app.Activity;

public class StartupHelper {

	public static void init(Activity activity) {
	}
}
