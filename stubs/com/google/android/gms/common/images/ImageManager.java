// Stand-in for Google Play services' com.google.android.gms.common.images.ImageManager.
// Sets the image straight from its URI (content, file or android.resource); a null URI clears it.
package com.google.android.gms.common.images;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public final class ImageManager {

	private ImageManager() {
	}

	public static ImageManager create(Context context) {
		return new ImageManager();
	}

	public void loadImage(ImageView imageView, Uri uri) {
		imageView.setImageURI(uri);
	}
}
