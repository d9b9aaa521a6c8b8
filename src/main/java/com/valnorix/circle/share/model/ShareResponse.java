/*
 * Gson model of the share-info response. data carries an error code, a result code, a message and
 * a ShareInfo holding the copy text, short link, image URLs and share URL.
 */
package com.valnorix.circle.share.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ShareResponse implements Serializable{
    @SerializedName("data")
    public ShareData data;
    public class ShareData implements Serializable{
        @SerializedName("error_code")
        public int errorCode;

        @SerializedName("code")
        public int code;

        @SerializedName("info")
        public ShareInfo info;

        @SerializedName("message")
        public String message;
    }

    public class ShareInfo implements Serializable{

        /**
         * Bound to the JSON key share_copywritere exactly as written; the Java field can be
         * renamed, but the annotation value must stay.
         */
        @SerializedName("share_copywritere")
        public String shareCopywriter;

        @SerializedName("share_tcn")
        public String shareTcn;

        @SerializedName("share_imgs")
        public List<String> shareImages;

        @SerializedName("share_url")
        public String shareUrl;
    }
}
