package com.valnorix.circle.supplier.model;

import com.valnorix.json.annotation.JsonField;

import java.io.Serializable;

public class AttentionResponse implements Serializable{
    @JsonField(name = "data")
    public AttentionStats data;

    /**
     * All four attention and agent counts arrive as strings, so parse them before doing
     * arithmetic.
     */
    public static class AttentionStats implements Serializable{
        @JsonField(name = "add_attention")
        public String addAttention;

        @JsonField(name = "total_attention")
        public String totalAttention;

        @JsonField(name = "add_agent")
        public String addAgent;

        @JsonField(name = "total_agent")
        public String totalAgent;
    }
}
