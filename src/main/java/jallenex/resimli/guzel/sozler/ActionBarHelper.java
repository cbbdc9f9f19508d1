package jallenex.resimli.guzel.sozler;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/** The action bar of Gallery74731: its theme, icon and options menu. */
public class ActionBarHelper {

	/** The theme that the manifest gives the activity. */
	public static int getThemeId(Activity activity) {
		try {
			return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static void setupActionBar(ActionBar actionBar, boolean homeAsUp, int icon) {
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
		actionBar.setIcon(icon);
	}

	public static void applyTheme(Activity activity, ActionBar actionBar, int themeId) {
		refreshActionBar(actionBar, themeId);
	}

	/**
	 * Gives the bar the background of the theme's action bar style: ActionBarSherlock's own
	 * attribute where the theme sets it, else the platform's.
	 */
	public static void refreshActionBar(ActionBar actionBar, int themeId) {
		if (actionBar == null || themeId == 0)
			return;
		Resources.Theme theme = actionBar.getThemedContext().getResources().newTheme();
		theme.applyStyle(themeId, true);
		TypedArray style = theme.obtainStyledAttributes(new int[] { com.actionbarsherlock.R.attr.actionBarStyle });
		int styleId = style.getResourceId(0, 0);
		style.recycle();
		// Sorted by id, as obtainStyledAttributes needs.
		TypedArray bar = theme.obtainStyledAttributes(styleId,
				new int[] { android.R.attr.background, com.actionbarsherlock.R.attr.background });
		int index = bar.hasValue(1) ? 1 : 0;
		if (bar.hasValue(index))
			actionBar.setBackgroundDrawable(bar.getDrawable(index));
		bar.recycle();
	}

	public static void inflateMenu(MenuInflater menuInflater, Menu menu) {
		menuInflater.inflate(R.menu.gallery74731, menu);
	}

	/** "Hakkında" opens dialog 0; any other item is left to the caller. */
	public static boolean handleOptionsItem(Activity activity, MenuItem item) {
		if (item.getItemId() == R.id.menu_about) {
			activity.showDialog(0);
			return true;
		}
		return false;
	}
}
