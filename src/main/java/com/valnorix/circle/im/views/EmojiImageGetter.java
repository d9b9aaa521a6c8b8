/*
 * Resolves the src of each img tag produced by IMTextView.setText back to an emoji asset. It
 * re-wraps src in brackets, finds that code's position in IMTextView.emojiCodes, and loads the
 * file at the same position in emojiFiles from the emoji asset folder. Non-GIF files become bitmap
 * drawables and GIFs become GifDrawables, both bounded to a square 1.5 times the text size;
 * unknown codes and load failures return null.
 */
package com.valnorix.circle.im.views;

import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import pl.droidsonroids.gif.GifDrawable;
import com.valnorix.circle.util.DensityUtil;

import java.io.IOException;
import java.io.InputStream;

class EmojiImageGetter implements Html.ImageGetter{

    final IMTextView textView;

    EmojiImageGetter(IMTextView textView){
        this.textView=textView;
    }

    @Override
    public Drawable getDrawable(String src) {
        String key="[" + src + "]";

        if (IMTextView.emojiCodes.contains(key)) {
            int index = IMTextView.emojiCodes.indexOf(key);
            String file = IMTextView.emojiFiles.get(index);

            try {
                if (!file.endsWith("gif")) {
                    InputStream in=textView.getResources().getAssets().open("emoji/" + file);
                    Drawable drawable= BitmapDrawable.createFromStream(in, file);

                    if (in!=null)
                        in.close();

                    // For example, a 28 px text size gives 42 px square bounds; the cast truncates
                    // any fraction.
                    int size = (int) (textView.getTextSize() * 1.5);
                    drawable.setBounds(0, 0, size, size);
                    return drawable;
                }else {
                    try {
                        AssetFileDescriptor afd = textView.getContext().getResources().getAssets().openFd("emoji/" + file);
                        Drawable drawable= new GifDrawable(afd);

                        int size = (int) (textView.getTextSize() * 1.5);
                        drawable.setBounds(0, 0, size, size);
                        return drawable;
                    } catch (Exception e) {
                        //gif加载失败时不显示表情
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
