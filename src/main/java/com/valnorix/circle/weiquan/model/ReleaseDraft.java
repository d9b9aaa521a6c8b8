/*
 * Holds only four public strings and no logic; callers set and read the fields directly.
 */
package com.valnorix.circle.weiquan.model;

/**
 * The goods of a feed message, as handed to the goods release screen: id, cover and thumbnail
 * image, title.
 */
public class ReleaseDraft {
    public String twitterId;
    public String coverImg;
    public String thumbImg;
    public String title;
}
