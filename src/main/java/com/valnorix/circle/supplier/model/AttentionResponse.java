/*
 * Gson and Java-serializable holder for four counters under "data": added and total attention, and
 * added and total agents. All four arrive as strings, so callers must parse them before doing
 * arithmetic.
 */
package com.valnorix.circle.supplier.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AttentionResponse implements Serializable{
    @SerializedName("data")
    public AttentionStats data;

    public static class AttentionStats implements Serializable{
        @SerializedName("add_attention")
        public String addAttention;

        @SerializedName("total_attention")
        public String totalAttention;

        @SerializedName("add_agent")
        public String addAgent;

        @SerializedName("total_agent")
        public String totalAgent;
    }
}
