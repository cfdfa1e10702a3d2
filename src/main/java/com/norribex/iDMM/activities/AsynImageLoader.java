package com.norribex.iDMM.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Loads the pictures of an adapter's rows off the UI thread. The picture's path is the ImageView's tag; the bitmap is
 * set only if the tag still holds that path when decoding ends, since list rows are recycled.
 */
public class AsynImageLoader {
	/**
	 * Results are posted here because views may only be changed on this handler's thread.
	 */
	private Handler handler;

	public AsynImageLoader(BaseAdapter adapter, Handler handler) {
		this.handler = handler;
	}

	/**
	 * Shows defaultBitmap, when given, until the picture is decoded; a picture that cannot be
	 * read leaves it in place.
	 */
	public void loadBitmap(final ImageView imageView, Bitmap defaultBitmap) {
		// The path is read before the thread starts, so the check after decoding can tell whether
		// the row was reused meanwhile.
		final Object path = imageView.getTag();
		if (defaultBitmap != null) {
			imageView.setImageBitmap(defaultBitmap);
		}
		new Thread() {
			public void run() {
				final Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(path));
				handler.post(new Runnable() {
					public void run() {
						if (bitmap != null && path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}
}
