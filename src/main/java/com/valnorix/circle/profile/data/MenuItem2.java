package com.valnorix.circle.profile.data;

import com.valnorix.json.annotation.JsonField;

import java.io.Serializable;

public class MenuItem2 implements Serializable {

    /**
     * The pic key maps to an int, not a string. The constructor sets all three fields as given.
     */
    @JsonField(name = "pic")
    public int iconRes;

    @JsonField(name = "name")
    public String name;

    @JsonField(name = "links")
    public String links;

    public MenuItem2(int iconRes, String name, String links) {
        this.iconRes = iconRes;
        this.name = name;
        this.links = links;
    }
}
