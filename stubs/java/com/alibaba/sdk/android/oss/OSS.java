// Stand-in for the Aliyun OSS Android SDK interface com.alibaba.sdk.android.oss.OSS.
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Lacks the SDK's getObject and asynchronous calls.
 */
public interface OSS {

    PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException;

    void updateCredentialProvider(OSSCredentialProvider credentialProvider);
}
