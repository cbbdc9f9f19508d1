package jallenex.resimli.guzel.sozler;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a cell opens the same menu as a long press on it. */
public class GalleryItemClickListener implements AdapterView.OnItemClickListener {

	private final Gallery74731 gallery;

	public GalleryItemClickListener(Gallery74731 gallery) {
		this.gallery = gallery;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		gallery.openContextMenu(view);
	}
}
