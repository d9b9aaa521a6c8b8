/*
 * Base for ArrayAdapters whose rows show remote images loaded with Picasso. The loadImage
 * overloads all funnel into the four-argument form. That form ignores empty URLs, optionally
 * applies a transformation and a placeholder, and then loads into the given view.
 */
package com.valnorix.circle.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.valnorix.json.ActivityHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.util.List;

public abstract class PicassoArrayAdapter<T> extends ArrayAdapter<T> {
	protected ActivityHelper imageHelper = new ActivityHelper();
	protected Activity activity;
	protected LayoutInflater inflater;
	protected List<?> items;

	public PicassoArrayAdapter(Activity activity) {
		// No layout resource is supplied, so subclasses provide their own row views.
		super(activity, -1);
		initInflater(activity);
	}
	private void initInflater(Activity activity) {
		this.activity = activity;
		this.inflater =
				(LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void loadImage(final String url, final ImageView imageView) {
		loadImage(url, imageView, -1);
	}
	public void loadImage(final String url, final ImageView imageView,
			final int defaultRes) {
		loadImage(url, imageView, defaultRes, null);
	}
	public void loadImage(final String url, final ImageView imageView,
			final int defaultRes, Transformation trans) {
		// A null or empty URL leaves the view's current image untouched, because Picasso is not
		// called at all.
		if (!TextUtils.isEmpty(url)) {
			RequestCreator builder = Picasso.with(activity).load(url);
			if (trans != null) {
				builder = builder.transform(trans);
			}
			// -1 means no placeholder is shown while loading.
			if (defaultRes != -1) {
				builder = builder.placeholder(defaultRes);
			}
			builder.into(imageView);
		}
	}

    @Override
    public void clear() {
        if(items != null) {
            items.clear();
        }
    }
}
