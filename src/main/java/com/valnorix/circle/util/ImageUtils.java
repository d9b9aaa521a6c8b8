/*
 * Loads, rotates, encodes and saves bitmaps, and registers saved images with the media store. Both
 * decoders make two passes: a bounds-only decode reads the size, a power-of-two inSampleSize is
 * chosen from it, and then the pixels are decoded. loadUprightBitmap chains readExifRotation,
 * decodeScaledBitmap and rotateBitmap. saveImageToGallery inserts into MediaStore, turns the
 * returned URI into a path with getFilePathFromUri and broadcasts a scan. Loading the class
 * creates three folders on external storage when it is mounted.
 */
package com.valnorix.circle.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * The paths are fixed when the class loads and end in a slash, so a file name can be appended
     * directly.
     */
    public static final String weiquanDir = Environment.getExternalStorageDirectory().getPath()
            + "/WeiQuan/";

    public static final String circleDir = Environment.getExternalStorageDirectory().getPath()
            + "/微圈/";

    public static final String photoDir = Environment.getExternalStorageDirectory().getPath()
            + "/wq_photo/";

    static {
        if (isSdCardMounted()) {
            File dir = new File(weiquanDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            dir = new File(photoDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            dir = new File(circleDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

        }
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Doubles inSampleSize while the width is more than twice reqSize. Example: width 4000 with
     * reqSize 500 gives 8 > 2 (sample 2), then 4 > 2 (sample 4), then 2 stops the loop, so the
     * bitmap is about 1000 wide. RGB_565 drops alpha. Any exception yields null.
     */
    public static Bitmap decodeSampledBitmap(String filePath, int reqSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds-only pass fills outWidth and outHeight without allocating pixels. If the
            // file can't be decoded, outWidth is -1, the loop is skipped and the second decode
            // returns null.
            BitmapFactory.decodeFile(filePath, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;

            int w = options.outWidth;
            while (w / (float) (reqSize) > 2) {
                // Doubling keeps the sample size a power of two, which BitmapFactory applies
                // exactly; w follows the width at that size.
                options.inSampleSize <<= 1;
                w >>= 1;
            }
            Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
            return bmp;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Works like decodeSampledBitmap but measures the longer side against a caller-given rate.
     * With reqSize 500 and rate 1.8, a 4000-pixel side goes 4000, 2000, 1000, 500, giving
     * inSampleSize 8. A 900-pixel side gives exactly 1.8, which is not above the rate, so it
     * decodes at full size.
     */
    public static Bitmap decodeScaledBitmap(String filePath, int reqSize, float rate) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;

            int w = options.outWidth;
            int h = options.outHeight;
            w = w > h ? w : h;
            while (w / (float) (reqSize) > rate) {
                options.inSampleSize <<= 1;
                w >>= 1;
            }
            Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
            return bmp;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns JPEG bytes at quality 100, or null for a null bitmap. The buffer starts at width ×
     * height × 4 bytes and grows if needed.
     */
    public static byte[] bitmapToBytes(Bitmap bmp) {
        byte[] data = null;
        if (bmp != null) {
            int size = bmp.getWidth() * bmp.getHeight() * 4;
            ByteArrayOutputStream out = new ByteArrayOutputStream(size);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            data = out.toByteArray();
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return data;
    }

    /**
     * Maps ROTATE_90, ROTATE_180 and ROTATE_270 to degrees. Any other orientation, a missing tag,
     * or an unreadable file (its trace is printed) gives 0.
     */
    public static int readExifRotation(String path) {
        int result = 0;

        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    result = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    result = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    result = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * EXIF rotation of JPEG bytes in memory (the camera's picture data) in degrees (0, 90, 180,
     * 270); 0 when unreadable. Same mapping as readExifRotation(String).
     */
    public static int readExifRotation(byte[] jpeg) {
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

    /**
     * Turns the bitmap by degree about its centre; createBitmap sizes the result to the rotated
     * bounds, so 90 or 270 swaps width and height. On OutOfMemoryError it requests a collection
     * and returns b unrotated. b must not be null.
     */
    public static Bitmap rotateBitmap(Bitmap b, int degree) {
        try {
            int width = b.getWidth();
            int height = b.getHeight();
            Matrix m = new Matrix();
            m.setRotate(degree, ((float) width / 2), ((float) height / 2));
            return Bitmap.createBitmap(b, 0, 0, width, height, m, false);
        } catch (OutOfMemoryError e) {
            System.gc();
            return b;
        }
    }

    /**
     * Decodes to about 500 px on the long side and rotates only when EXIF says 90; images tagged
     * 180 or 270 come back unrotated.
     */
    public static Bitmap loadUprightBitmap(String path) {
        int exifRotation = readExifRotation(path);

        if (exifRotation == 90) {
            return rotateBitmap(decodeScaledBitmap(path, 500, 1.8f), 90);
        } else {
            return decodeScaledBitmap(path, 500, 1.8f);
        }
    }

    public static String saveBitmap(String filePath, Bitmap bitmap, boolean recycle) {
        return saveBitmapAs(filePath, bitmap, Bitmap.CompressFormat.JPEG, recycle);
    }

    /**
     * Writes at quality 100 and returns filePath, or null on any exception, such as a missing
     * parent folder. An existing file is truncated and overwritten. The bitmap is recycled only
     * after a successful write, and the stream is closed in finally on every path.
     */
    public static String saveBitmapAs(String filePath, Bitmap bitmap, Bitmap.CompressFormat format,
            boolean recycle) {
        File f = new File(filePath);
        FileOutputStream fos = null;
        try {
            f.createNewFile();
            fos = new FileOutputStream(f);
            bitmap.compress(format, 100, fos);
            fos.flush();
            if (recycle)
                bitmap.recycle();
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Inserts with the current epoch milliseconds plus .jpg as the title. insertImage gives a
     * content URI string or null, and only a non-empty one is resolved to a path and sent to the
     * media scanner.
     */
    public static void saveImageToGallery(Context ctx, Bitmap bmp) {
        if (ctx == null || bmp == null) {
            return;
        }
        String url = MediaStore.Images.Media.insertImage(ctx.getContentResolver(), bmp,
                System.currentTimeMillis() + ".jpg", "");
        if (!TextUtils.isEmpty(url)) {
            String filePath = getFilePathFromUri(ctx, Uri.parse(url));
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .parse("file://" + filePath)));
        }
    }

    public static void scanMediaFile(Context ctx, String filePath) {
        if (ctx == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        ctx.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + filePath)));
    }

    /**
     * For content URIs, reads column 0 of the first row and takes the text after its last colon as
     * the image id, so image:42 gives 42 (with no colon, the whole string is used). That id is
     * looked up in external MediaStore images and its DATA path is returned. file URIs return
     * their path; a null URI or any other scheme gives null.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String filePath = null;
        if (uri != null) {
            if ("content".equals(uri.getScheme())) {
                Cursor cur = context.getContentResolver().query(uri, null, null, null, null);
                cur.moveToFirst();
                String imgStr = cur.getString(0);
                String imgId = imgStr.substring(imgStr.lastIndexOf(":") + 1);
                cur.close();
                cur = context
                        .getContentResolver()
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                                MediaStore.Images.Media._ID + " = ? ", new String[]{imgId}, null);
                cur.moveToFirst();
                filePath = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
                cur.close();
            } else if ("file".equals(uri.getScheme())) {
                filePath = uri.getPath();
            }
        }
        return filePath;
    }
}
