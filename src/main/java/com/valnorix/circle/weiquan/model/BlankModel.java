/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.valnorix.circle.weiquan.model;

public class BlankModel {
}
