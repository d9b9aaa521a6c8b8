/*
 * Serializable bean for one media file's path, size, timestamp, name and integer type, exposed
 * through plain getters and setters that store values unchecked; unset numbers read 0 and unset
 * strings null.
 */
package com.valnorix.circle.photo.model;

import java.io.Serializable;

public class MediaFileInfo implements Serializable {
	private String path;
	private long size;
	private long timestamp;
	private String name;
	private int type;

	public String getPath() {
		return path;
	}

	public void setPath(String mPath) {
		this.path = mPath;
	}

	public int getType() {
		return type;
	}

	public void setType(int mType) {
		this.type = mType;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getSize() {
		return size;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
