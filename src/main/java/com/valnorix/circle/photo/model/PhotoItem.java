/*
 * Filter entry with sort order, path, class name and icon resource; equality and hash code depend
 * on path alone, so items sharing a path collapse together in sets and maps.
 */
package com.valnorix.circle.photo.model;

import java.io.Serializable;

public class PhotoItem extends BaseItem implements Serializable {
	public int sortOrder;
	public String path = "";//path
	public String className;// MLSFilter subclass
	public int iconResId;

	public boolean equals(Object obj) {
		if (obj != null && obj instanceof PhotoItem) {
			PhotoItem other = (PhotoItem) obj;
			if (path.equals(other.path))
				return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}
}
