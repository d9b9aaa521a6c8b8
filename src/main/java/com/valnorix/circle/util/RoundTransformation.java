/*
 * Picasso transformation that rounds bitmap corners with a fixed radius through
 * ImageUtils3.createRoundedBitmap. It can round all four corners or only the top two, and can make
 * the image grayscale; it never adds a border.
 */
package com.valnorix.circle.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

final class RoundTransformation implements Transformation
{
	final boolean roundAllCorners;
	final float cornerRadius;
	final Context context;
	final boolean grayscale;

	RoundTransformation(Context applicationContext, boolean roundAllCorners, float cornerSize, boolean grayScale)
	{
		this.context = applicationContext;
		this.roundAllCorners = roundAllCorners;
		this.cornerRadius = cornerSize;
		this.grayscale = grayScale;
	}

	@Override
	public Bitmap transform(Bitmap source)
	{
		// roundAllCorners is passed as aroundWithRound: true rounds all four corners, false squares
		// the bottom two.
		Bitmap bitmap = ImageUtils3.createRoundedBitmap(context, source, roundAllCorners, cornerRadius, grayscale, 0.0f, 0);
		if(bitmap != null)
		{
			// createRoundedBitmap recycles the source on success, so this check avoids a second
			// recycle; a null result returns the source as it was.
			if(!source.isRecycled())
			{
				source.recycle();
			}
			source = bitmap;
		}
		return source;
	}

	@Override
	public String key()
	{
		// The key is the same for every instance, whatever its radius, corner or grayscale
		// settings.
		return "getRoundTransformation";
	}
}
