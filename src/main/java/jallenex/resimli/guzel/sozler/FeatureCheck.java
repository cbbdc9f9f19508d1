package jallenex.resimli.guzel.sozler;

/** Switches that turn features off. Nothing is off unless something sets it. */
public class FeatureCheck {

	static boolean wallpaperDisabled = false;

	public static boolean isWallpaperDisabled() {
		return wallpaperDisabled;
	}
}
