/*
 * Read-only holder of a temporary OSS credential, meaning its key id, key secret and security
 * token; with no setters, its fields are only read here.
 */
package com.oblarel.NewCloudApp.javabean;

/**
 * The STS token from /oss/getToken.
 */
public class OSSParam {

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
