/*
 * Models the reply that supplies the code to text, its timeout in seconds and a list of operator
 * numbers, and hands those numbers out in rotation.
 */
package com.valnorix.circle.register.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SmsCodeResponse {

    @SerializedName("data")
    public SmsCodeData data;

    public static class SmsCodeData {
        @SerializedName("code")
        public String code;
        @SerializedName("timeout")
        public int timeout;
        @SerializedName("op_tel")
        public ArrayList<String> opTel;

        /**
         * Transient, so Gson neither reads nor writes it; it starts at 0.
         */
        public transient int opIndex = 0;

        /** Returns the next operator number, cycling through the list. */
        public String nextOpTel() {
            String opNum = "";
            // An empty list yields the empty string; with three numbers, calls return entries 0,
            // 1, 2, then 0 again.
            if(!opTel.isEmpty()){
                opNum = opTel.get(opIndex);
                opIndex++;
                if(opIndex == opTel.size()){
                    opIndex = 0;
                }
            }
            return opNum;
        }
    }


}
