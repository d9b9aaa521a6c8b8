package com.valnorix.circle.share.model;

import com.valnorix.json.annotation.JsonField;

import java.io.Serializable;
import java.util.List;

public class ShareResponse implements Serializable{
    @JsonField(name="data")
    public ShareData data;
    public class ShareData implements Serializable{
        @JsonField(name="error_code")
        public int errorCode;

        @JsonField(name="code")
        public int code;

        @JsonField(name="info")
        public ShareInfo info;

        @JsonField(name="message")
        public String message;
    }

    public class ShareInfo implements Serializable{

        @JsonField(name="share_copywritere")
        public String shareCopywriter;

        @JsonField(name="share_tcn")
        public String shareTcn;

        @JsonField(name="share_imgs")
        public List<String> shareImages;

        @JsonField(name="share_url")
        public String shareUrl;
    }
}
