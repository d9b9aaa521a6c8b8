/*
 * Reads only the top-level integer code from a reply.
 */
package com.valnorix.circle.im.model;

import com.google.gson.annotations.SerializedName;

public class StatusCodeModel
{
    @SerializedName("code")
    public int code;
}
