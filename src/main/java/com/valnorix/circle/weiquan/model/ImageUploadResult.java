/*
 * Gson holder for an image upload reply: a code, a message, a picture URL and a picture id, all
 * strings.
 */
package com.valnorix.circle.weiquan.model;

import com.google.gson.annotations.SerializedName;

/**
 * Desc: 图片上传响应
 */
public class ImageUploadResult {

    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;

    @SerializedName("o_pic_url")
    public String oPicUrl;

    @SerializedName("picture_id")
    public String pictureId;
}
