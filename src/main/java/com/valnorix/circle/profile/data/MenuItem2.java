/*
 * Serializable menu entry with an icon, a name and a link string. The JSON key pic fills an int
 * icon field, so Gson needs a number there.
 */
package com.valnorix.circle.profile.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MenuItem2 implements Serializable {

    @SerializedName("pic")
    public int iconRes;

    @SerializedName("name")
    public String name;

    @SerializedName("links")
    public String links;

    public MenuItem2(int iconRes, String name, String links) {
        this.iconRes = iconRes;
        this.name = name;
        this.links = links;
    }
}
