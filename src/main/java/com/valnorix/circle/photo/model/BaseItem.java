package com.valnorix.circle.photo.model;

/**
 * Shared fields for photo items. label starts as an empty string rather than null.
 */
public class BaseItem {
	public int index;
	public String label = "";// label name
}
