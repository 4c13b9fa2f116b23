// Stand-in for Aliyun OSS com.alibaba.sdk.android.oss.model.ObjectMetadata (the object's Content-Type).
package com.alibaba.sdk.android.oss.model;

public class ObjectMetadata {

    private String contentType;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
