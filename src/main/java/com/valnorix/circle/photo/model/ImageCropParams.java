/*
 * Serializable holder for integer crop edges and float x/y offsets, stored unchecked.
 */
package com.valnorix.circle.photo.model;

import java.io.Serializable;

public class ImageCropParams implements Serializable {
	public int cropLeft, cropTop, cropRight, cropBottom;
	public float offsetX, offsetY;
}
