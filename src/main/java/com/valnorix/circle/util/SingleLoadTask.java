/*
 * Background job for ImageUtils3.loadAsync. It reports onLoadStarted, loads the URL synchronously
 * with Picasso, then reports onLoaded with the bitmap or onLoadFailed. All callbacks run on the
 * worker thread, and with a null callback the bitmap is simply loaded and dropped.
 */
package com.valnorix.circle.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;

import java.io.IOException;

final class SingleLoadTask implements Runnable
{
	final ImageUtils3.BitmapLoadCallback callback;
	final Context context;
	final String source;

	SingleLoadTask(ImageUtils3.BitmapLoadCallback callback, Context context, String resourcePath)
	{
		this.callback = callback;
		this.context = context;
		this.source = resourcePath;
	}

	@Override
	public void run()
	{
		Bitmap bitmap = null;
		if(callback != null)
		{
			callback.onLoadStarted();
		}

		try
		{
			// An IOException is printed and leaves bitmap null, which leads to onLoadFailed below.
			bitmap = Picasso.with(context).load(source).get();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}

		if(callback != null)
		{
			if(bitmap != null)
			{
				callback.onLoaded(bitmap);
			}
			else
			{
				callback.onLoadFailed();
			}
		}
	}
}
