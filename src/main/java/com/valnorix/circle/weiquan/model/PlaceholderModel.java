/*
 * Declares no members, so an instance carries no data.
 */
package com.valnorix.circle.weiquan.model;

public class PlaceholderModel {
}
