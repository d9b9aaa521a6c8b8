package com.valnorix.circle.photo.model;

import java.io.Serializable;

/**
 * Shared fields for photo items. label starts as an empty string rather than null.
 */
public class BaseItem implements Serializable {
	public int index;
	public int type;// 0 filter, 1 stamp
	public String name = "";// label name
}
