/*
 * Holds a name, an int id and a selected flag, with no JSON mapping.
 */
package com.valnorix.circle.im.model;

public class ChatTarget {
    public String name;
    public int id;
    public boolean selected;
}
