package jallenex.resimli.guzel.sozler;

import android.content.Context;

/** Gives the drawable resource whose name is given, or 0 when there is none. */
public class ListIconProvider {

	public int getIcon(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
