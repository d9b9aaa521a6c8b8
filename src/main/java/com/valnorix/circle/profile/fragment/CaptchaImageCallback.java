/*
 * Loads the downloaded captcha image file into the fragment's captcha view, and clears the
 * fragment's captchaLoading flag on both success and failure.
 */
package com.valnorix.circle.profile.fragment;

import android.util.Log;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ResponseCallback;
import com.squareup.picasso.Picasso;

import java.io.File;

class CaptchaImageCallback extends ResponseCallback<File> {

    final RegisterFragment fragment;

    CaptchaImageCallback(RegisterFragment registerfragment) {

        fragment = registerfragment;

    }

    @Override
    public void onFailure(int errorCode, File result, String message){
        fragment.captchaLoading = false;
        // On failure the view shows the refresh drawable in place of an image.
        fragment.captchaImage.setImageResource(R.drawable.register_captcha_refresh);
    }


    @Override
    public void onSuccess(File result) {
        Log.d("SUN", "777777");
        fragment.captchaLoading = false;
        // skipMemoryCache stops Picasso from reusing a cached bitmap, so each fetched file is
        // decoded fresh; the refresh drawable also stands in if loading fails.
        Picasso.with(fragment.getActivity()).load(result).error(R.drawable.register_captcha_refresh).skipMemoryCache().into(fragment.captchaImage);
    }
}
