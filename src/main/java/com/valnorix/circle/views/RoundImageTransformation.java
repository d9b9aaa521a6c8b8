/*
 * Picasso transformation that replaces each loaded bitmap with the round version produced by the
 * owning RoundImageView.
 */
package com.valnorix.circle.views;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

class RoundImageTransformation implements Transformation {
    final RoundImageView roundImageView;

    RoundImageTransformation(RoundImageView roundImageView) {
        this.roundImageView = roundImageView;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = this.roundImageView.toRoundBitmap(source);
        // A null result leaves the source untouched and returns it. Otherwise the source is
        // recycled, as Picasso requires when a transformation returns a new bitmap.
        if (result != null) {
            if (!source.isRecycled()) {
                source.recycle();
            }
            source = result;
        }
        return source;
    }

    @Override
    public String key() {
        // This key is a constant, so Picasso's cache keys treat every instance of this
        // transformation as the same one.
        return "RoundImageView";
    }
}
