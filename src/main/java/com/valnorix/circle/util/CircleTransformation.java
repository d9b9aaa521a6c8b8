/*
 * Picasso transformation that crops each bitmap to a round shape through
 * ImageUtils3.createRoundedBitmap, optionally in grayscale and with a border. Every corner is
 * rounded, and the corner radius comes from the source size.
 */
package com.valnorix.circle.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

final class CircleTransformation implements Transformation
{
	final Context context;
	final float borderWidth;
	final int borderColor;
	final boolean grayscale;

	CircleTransformation(Context applicationContext, boolean grayScale, float borderWidth, int borderColor)
	{
		this.context = applicationContext;
		this.grayscale = grayScale;
		this.borderWidth = borderWidth;
		this.borderColor = borderColor;
	}

	@Override
	public Bitmap transform(Bitmap source)
	{
		// The corner radius is the shorter side of the source, for example 200 for a 200x300
		// bitmap.
		Bitmap bitmap = ImageUtils3.createRoundedBitmap(context, source, true, (float)Math.min(source.getWidth(), source.getHeight()), grayscale, borderWidth, borderColor);
		if(bitmap != null)
		{
			// On success createRoundedBitmap has already recycled the source, so the isRecycled
			// check avoids a second recycle; a null result returns the source unchanged.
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
		// The key records which of grayscale, border width and border colour are set, not their
		// actual values.
		StringBuilder builder = new StringBuilder();
		builder.append("getCircleTransformation");
		builder.append(grayscale ? "_grayscal" : "");
		builder.append(borderWidth != 0.0f ? "_border" : "");
		builder.append(borderColor != 0 ? "_color" : "");
		return builder.toString();
	}
}
