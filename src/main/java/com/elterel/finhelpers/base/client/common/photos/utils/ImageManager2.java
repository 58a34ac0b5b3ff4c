/*
 * Creates a new loader on each call to from, holding only a context, and hands every display
 * request to Glide with a fixed placeholder, error image, size override and center crop.
 */
package com.elterel.finhelpers.base.client.common.photos.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;

/**
 * Image loader over Glide: a local path or a URL, scaled to w x h, with a placeholder.
 */
public class ImageManager2 {

	private final Context context;

	private ImageManager2(Context context) {
		this.context = context;
	}

	public static ImageManager2 from(Context context) {
		return new ImageManager2(context);
	}

	public void displayImage(ImageView imageView, String path, int defaultRes, int width, int height) {
		// A recycled grid cell may still carry the add tile's "default" tag; Glide keeps its request in the tag.
		if (!(imageView.getTag() instanceof Request)) {
			imageView.setTag(null);
		}
		// override has Glide decode at width x height pixels, and centerCrop fills that box by
		// trimming the longer side.
		Glide.with(context).load(path).placeholder(defaultRes).error(defaultRes).override(width, height).centerCrop()
				.into(imageView);
	}
}
