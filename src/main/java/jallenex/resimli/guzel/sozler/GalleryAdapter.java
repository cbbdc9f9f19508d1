package jallenex.resimli.guzel.sozler;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Adapter of the photo grid: one square cell of galleryItemSize px for each entry of
 * R.array.Gallery74731_photo_files. An empty entry gives an empty cell.
 */
public class GalleryAdapter extends BaseAdapter {

	private final Context context;
	private final Gallery74731 gallery;
	private final String[] photos;

	public GalleryAdapter(Context context, Gallery74731 gallery) {
		this.context = context;
		this.gallery = gallery;
		this.photos = context.getResources().getStringArray(R.array.Gallery74731_photo_files);
	}

	@Override
	public int getCount() {
		return photos.length;
	}

	@Override
	public Object getItem(int position) {
		return photos[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(gallery.galleryItemSize, gallery.galleryItemSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageView.setImageDrawable(null);

		String path = gallery.getPhotoPath(position);
		if (!"".equals(path)) {
			try {
				InputStream in = context.getAssets().open(path);
				try {
					imageView.setImageBitmap(BitmapFactory.decodeStream(in));
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return imageView;
	}
}
