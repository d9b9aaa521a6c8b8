/*
 * Encodes text into a QR BitMatrix with zxing, then copies it pixel by pixel into an ARGB bitmap.
 */
package com.zxing.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码生成（zxing core）
 */
public class QrCodeUtil {

	private static final int BLACK = 0xff000000;
	private static final int WHITE = 0xffffffff;

	/**
	 * 把 content 编码成 size x size 的黑白二维码图片（UTF-8，留 1 格白边）
	 */
	public static Bitmap createQrCode(String content, int size) throws WriterException {
		// Null or empty content and a size of 0 or less are rejected with WriterException before
		// encoding.
		if (content == null || content.length() == 0 || size <= 0) {
			throw new WriterException("empty content or size");
		}
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		// The bitmap takes the matrix size, which can be larger than size when the code needs more
		// modules than size pixels.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			// Row-major layout; e.g. in a 200-wide matrix the module at (5, 2) lands at 2 * 200 +
			// 5 = 405.
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = matrix.get(x, y) ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
