package com.valnorix.circle.weiquan.model;

import com.valnorix.json.annotation.JsonField;

/**
 * Desc: 图片上传响应
 */
public class ImageUploadResult {

    /**
     * Status here is a string under key code, not an int error_code.
     */
    @JsonField(name = "code")
    public String code;

    @JsonField(name = "message")
    public String message;

    @JsonField(name = "o_pic_url")
    public String oPicUrl;

    @JsonField(name = "picture_id")
    public String pictureId;
}
