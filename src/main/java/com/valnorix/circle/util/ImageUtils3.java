/*
 * Image helpers built on Picasso. They load one URL or a batch of URLs on new threads and report
 * through callbacks. They also create rounded-corner and circle Transformations that share
 * createRoundedBitmap. Others read image dimensions without decoding pixels, or find a URL's file
 * in the app's picasso-cache directory.
 */
package com.valnorix.circle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils3
{
	public static void loadAsync(String url, BitmapLoadCallback callback, Context applicationContext)
	{
		if(!TextUtils.isEmpty(url))
		{
			// A null or empty url starts no thread and calls no callback; each call starts its own
			// Thread.
			new Thread(new SingleLoadTask(callback, applicationContext, url)).start();
		}
	}

	public static void loadBatchAsync(String[] pictures, BatchLoadCallback callback, Context applicationContext, Bitmap[] bitmaps)
	{
		// An empty array starts nothing and no callback fires.
		if(pictures.length > 0)
		{
			new Thread(new BatchLoadTask(pictures, bitmaps, applicationContext, callback)).start();
		}
	}

	public static Transformation createRoundTransformation(boolean roundAllCorners, Context applicationContext, float cornerSize, boolean grayScale)
	{
		return new RoundTransformation(applicationContext, roundAllCorners, cornerSize, grayScale);
	}

	public static Transformation createCircleTransformation(Context applicationContext, boolean grayScale)
	{
		// A border width of 0 and colour of 0 turn off the stroke in createRoundedBitmap.
		return createBorderedCircleTransformation(applicationContext, grayScale, 0.0f, 0);
	}

	public static Transformation createBorderedCircleTransformation(Context applicationContext, boolean grayScale, float borderWidth, int borderColor)
	{
		return new CircleTransformation(applicationContext, grayScale, borderWidth, borderColor);
	}

	static Bitmap createRoundedBitmap(Context context, Bitmap bitmap, boolean aroundWithRound, float cornerSize, boolean grayScale, float borderWidth, int borderColor)
	{
		// Masks the bitmap to a rounded rectangle of radius cornerSize: a gray rounded shape is
		// drawn first, then the bitmap with SRC_IN so only pixels inside the shape remain. The
		// input is recycled on success; null input, any Exception or an OutOfMemoryError give
		// null.
		Bitmap roundedBitmap = null;
		if(bitmap != null)
		{
			int roundPx = 15;
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			try
			{
				roundedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(roundedBitmap);
				Paint paint = new Paint();
				paint.setColor(Color.GRAY);
				Rect rect = new Rect(0, 0, width, height);
				RectF rectF = new RectF(rect);
				paint.setAntiAlias(true);
				canvas.drawRoundRect(rectF, cornerSize, cornerSize, paint);
				// When not every corner is rounded, a solid strip 15px high is painted across the
				// bottom, so the bottom corners are square within that strip.
				if(aroundWithRound == false)
				{
					Rect rect2 = new Rect(0, height - roundPx, width, height);
					canvas.drawRect(rect2, paint);
				}
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

				if(grayScale)
				{
					ColorMatrix colorMatrix = new ColorMatrix();
					// Saturation 0 makes the colour matrix a grayscale filter, applied as the
					// bitmap is drawn.
					colorMatrix.setSaturation(0.0f);
					paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
				}

				canvas.drawBitmap(bitmap, rect, rectF, paint);
				if(bitmap != null && !bitmap.isRecycled())
				{
					bitmap.recycle();
				}
				// A border needs both a non-zero width and a non-zero colour. The rectangle is
				// inset by half the stroke so the stroke stays inside the bitmap: width 4 insets
				// 2px, and the stroke then covers pixels 0 to 4.
				if(borderWidth != 0.0f && borderColor != 0)
				{
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(borderColor);
					float halfBorderWidth = borderWidth / 2.0f;
					rectF.left += halfBorderWidth;
					rectF.top += halfBorderWidth;
					rectF.right -= halfBorderWidth;
					rectF.bottom -= halfBorderWidth;
					paint.setStrokeWidth(borderWidth);
					canvas.drawRoundRect(rectF, cornerSize, cornerSize, paint);
				}
				return roundedBitmap;
			}
			catch(Exception e)
			{
			}
			catch(OutOfMemoryError e)
			{
			}
		}
		return null;
	}
	
	public static int[] getImageBounds(InputStream in)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds only outWidth and outHeight are filled; a stream that cannot be
		// decoded gives -1 for both.
		BitmapFactory.decodeStream(in, null, opts);
		int[] bounds = new int[]{opts.outWidth, opts.outHeight};
		return bounds;
	}

	public static int[] getImageFileBounds(String path)
	{
		// A missing file returns {0, 0}; the stream is closed in finally whenever it was opened.
		int[] bounds = new int[]{0, 0};
		InputStream in = null;
		try
		{
			in = new FileInputStream(path);
			bounds = getImageBounds(in);
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(in != null)
			{
				try
				{
					in.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return bounds;
	}
	
	public interface BitmapLoadCallback
	{
		void onLoadFailed();

		void onLoaded(Bitmap bitmap);

		void onLoadStarted();
	}

	public interface BatchLoadCallback
	{
		void onAllLoaded();

		void onLoadFailed();
	}
	
	public static String getCachedFilePath(Context context, String url)
	{
		// Returns null if either the picasso-cache directory or the file named
		// CacheKeys.keyFor(url) plus ".1" is missing.
		File cacheDir = new File(context.getCacheDir(), "picasso-cache");
		if(!cacheDir.exists())
		{
			return null;
		}
		
		File bitmapFile = new File(cacheDir, CacheKeys.keyFor(url)+".1");
		if(!bitmapFile.exists())
		{
			return null;
		}
		else
		{
			return bitmapFile.getAbsolutePath();
		}
	}
}
