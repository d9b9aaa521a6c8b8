package com.valnorix.circle.util;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Image helpers that work on JPEG bytes in memory (the camera's picture data) rather than on files.
 */
public class ImageUtils2 {

    /**
     * EXIF rotation of JPEG bytes in degrees (0, 90, 180, 270); 0 when unreadable. Same mapping as
     * ImageUtils.readExifRotation.
     */
    public static int getRotation(byte[] jpeg) {
        if (jpeg == null)
            return 0;
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
