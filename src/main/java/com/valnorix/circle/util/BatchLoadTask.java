/*
 * Background job for ImageUtils3.loadBatchAsync. It loads each URL in turn, synchronously with
 * Picasso, into the same index of the caller's bitmaps array, so that array must be at least as
 * long as urls.
 */
package com.valnorix.circle.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;

import java.io.IOException;

final class BatchLoadTask implements Runnable
{
	final String[] urls;
	final Bitmap[] bitmaps;
	final Context context;
	final ImageUtils3.BatchLoadCallback callback;

	BatchLoadTask(String[] paths, Bitmap[] bitmpas, Context context, ImageUtils3.BatchLoadCallback callback)
	{
		this.urls = paths;
		this.bitmaps = bitmpas;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		// Loading stops at the first IOException: that slot is set to null, onLoadFailed fires,
		// and later slots are left untouched. onAllLoaded fires only after the last index
		// succeeds, and both callbacks run on this worker thread.
		int index = 0;
		while(index < urls.length)
		{
			try
			{
				bitmaps[index] = Picasso.with(context).load(urls[index]).get();
				// the last picture has been loaded
				if(index == urls.length - 1 && callback != null)
				{
					callback.onAllLoaded();
				}
				index++;
			}
			catch(IOException e)
			{
				bitmaps[index] = null;
				if(callback != null)
				{
					callback.onLoadFailed();
				}
				break;
			}
		}
	}
}
