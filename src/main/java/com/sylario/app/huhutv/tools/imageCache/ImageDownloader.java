/*
 * Shows a network image in an ImageView through the shared ImageLoader singleton, with one options
 * object that asks for memory and disc caching on every call.
 */
package com.sylario.app.huhutv.tools.imageCache;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads a network image off the main thread, keeps it cached and shows it on the view, through
 * the app's image loader (ConnectionManager initialises it).
 */
public class ImageDownloader {
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).build();

	public ImageDownloader(Context context) {
	}

	/**
	 * Returns at once, because the loader fetches the image and sets it on the view later.
	 */
	public void download(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
