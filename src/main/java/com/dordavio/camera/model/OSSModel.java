/*
 * Response model for temporary storage credentials: a security token, an expiration, a key id and
 * secret, and a request id. @SerializedName maps the server's lowercase keys to these fields.
 */
package com.dordavio.camera.model;

import com.google.gson.annotations.SerializedName;
import com.dordavio.camera.newnet.response.model.BaseModel;

public class OSSModel extends BaseModel<OSSModel.Data>{

    public static class Data{
        @SerializedName("securitytoken")
        public String securityToken;
        /**
         * The JSON key is matched exactly as written here; changing it stops expiration from being
         * filled.
         */
        @SerializedName("erxpiration")
        public String expiration;
        @SerializedName("accesskeysecret")
        public String accessKeySecret;
        @SerializedName("accesskeyid")
        public String accessKeyId;
        @SerializedName("requestid")
        public String requestId;
    }
}
