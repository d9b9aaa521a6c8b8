/*
 * Picasso callback for an image load: on success it sets the ImageView background to color 0,
 * which is transparent, and starts the animation on the RoundImageView if one was supplied; a
 * failed load does nothing.
 */
package com.valnorix.circle.views;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

class ImageLoadCallback implements Callback {
    final Animation animation;
    final RoundImageView roundImageView;
    final ImageView imageView;

    ImageLoadCallback(RoundImageView roundImageView, ImageView imageView, Animation animation) {
        this.roundImageView = roundImageView;
        this.imageView = imageView;
        this.animation = animation;
    }

    @Override
    public void onSuccess() {
        this.imageView.setBackgroundColor(0);
        if (this.animation != null) {
            this.roundImageView.startAnimation(this.animation);
        }
    }

    @Override
    public void onError() {
    }
}
