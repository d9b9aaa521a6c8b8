/*
 * Holds nothing: a class with an empty body and no members.
 */
package com.valnorix.circle.weiquan.model;

public class EmptyModel {

}
