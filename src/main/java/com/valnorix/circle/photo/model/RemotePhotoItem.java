/*
 * Base item extended with thumbnail URL, image URL and original path, each defaulting to empty.
 */
package com.valnorix.circle.photo.model;

import java.io.Serializable;

public class RemotePhotoItem extends BaseItem implements Serializable {
	public String thumbnailUrl = "";
	public String imageUrl = "";
	public String originalPath = "";
}
