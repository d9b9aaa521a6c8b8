/*
 * Maps the template list response through Gson field names onto nested classes: an outer data
 * object with a result code and a list of templates. Each template is a set of strings that can
 * also travel between screens as a Parcelable, so the JSON names and the Parcel order both have to
 * stay in step with these fields.
 */
package com.valnorix.circle.supplier.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * fenxiao/spAgentTempList 的返回：代理价格模板列表。
 * 字段名与 fenxiao/spAgentTempEdit 提交的参数一致（temp_id, title, level_one..three）。
 */
public class ProxyTemplateModel {

    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * 0 表示成功
         */
        @SerializedName("code")
        public int code;

        @SerializedName("list")
        public List<ProxyPriceTemplate> list;

        /**
         * 代理价格模板：标题和一、二、三级代理价。
         * 经 Intent 的 "data" extra 传给 AddOrEditProxyTemplateActivity。
         */
        public static class ProxyPriceTemplate implements Parcelable {
            @SerializedName("temp_id")
            public String templateId;

            @SerializedName("title")
            public String title;

            @SerializedName("level_one")
            public String levelOne;

            @SerializedName("level_two")
            public String levelTwo;

            @SerializedName("level_three")
            public String levelThree;

            public ProxyPriceTemplate() {
            }

            protected ProxyPriceTemplate(Parcel in) {
                // Reads the five strings in the same order writeToParcel writes them; adding a
                // field means changing both.
                this.templateId = in.readString();
                this.title = in.readString();
                this.levelOne = in.readString();
                this.levelTwo = in.readString();
                this.levelThree = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.templateId);
                dest.writeString(this.title);
                dest.writeString(this.levelOne);
                dest.writeString(this.levelTwo);
                dest.writeString(this.levelThree);
            }

            /**
             * The creator is a separate class, so it must build templates in the same field order
             * as the Parcel constructor.
             */
            public static final Parcelable.Creator<ProxyPriceTemplate> CREATOR = new ProxyTemplateCreator();
        }
    }
}
