/*
 * Gson-mapped holder for temporary access credentials that UploadStsCallback fills and posts to
 * the upload flow.
 */
package com.garvinix.cn.add.video.upload;

import com.google.gson.annotations.SerializedName;

public class StsItem {
    /**
     * The JSON keys are capitalised, so each field is mapped by name through SerializedName.
     */
    @SerializedName(value = "AccessKeyId")
    public String AccessKeyId;

    @SerializedName(value = "AccessKeySecret")
    public String AccessKeySecret;

    @SerializedName(value = "SecurityToken")
    public String SecurityToken;

    @SerializedName(value = "Expiration")
    public String Expiration;

    /**
     * This key is not inside the Credentials object, so UploadStsCallback sets it from the
     * enclosing data object after mapping.
     */
    @SerializedName(value = "RequestId")
    public String RequestId;

    @Override
    public String toString() {
        return "UploadStsItem{" +
                "AccessKeySecret='" + AccessKeySecret + '\'' +
                ", Expiration='" + Expiration + '\'' +
                ", AccessKeyId='" + AccessKeyId + '\'' +
                ", SecurityToken='" + SecurityToken + '\'' +
                ", RequestId='" + RequestId + '\'' +
                '}';
    }
}
