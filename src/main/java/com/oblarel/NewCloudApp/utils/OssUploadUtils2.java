/*
 * Uploads audio files to an OSS bucket with STS credentials through a single shared client.
 * getInstance builds the client on first use. Later calls that pass credentials swap only its
 * credential provider, so the context given first stays bound. uploadListData passes each FileMsg
 * entry in order to uploadPathData and stops at the first failed upload. Each upload is
 * synchronous and reports failure as false rather than throwing.
 */
package com.oblarel.NewCloudApp.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.oblarel.NewCloudApp.javabean.OSSParam;

import java.util.List;

/**
 * FileName: OssUploadUtils2
 * Description: oss批量上传工具类，主要针对于音频
 */
public class OssUploadUtils2 {

    private static final String TAG = "OssUploadUtils2---";
    private static OssUploadUtils2 mInstance;
    private OSS oss = null;
    private OSSCredentialProvider provider = null;

    /**
     * 私有构造方法，创建provider，oss
     * @param mContext 上下文
     * @param mParam  阿里云oss凭证
     */
    private OssUploadUtils2(Context mContext,OSSParam mParam){
        provider = new OSSStsTokenCredentialProvider(
                mParam.getAccessKeyId(),            //阿里云accessKeyId
                mParam.getAccessKeySecret(),        //阿里云accessKeySecret
                mParam.getSecurityToken()           //阿里云securityToken
        );

        oss = new OSSClient(mContext.getApplicationContext(), "https://oss-cn-hangzhou.aliyuncs.com", provider);
    }

    /**
     * 获取OssUploadUtils2实例
     * @param mContext 上下文
     * @param mParam  阿里云oss凭证
     * @return OssUploadUtils2实例
     */
    public static OssUploadUtils2 getInstance(Context mContext,OSSParam mParam){
        // The Context matters only on the first call. Passing a null mParam on a later call keeps
        // the current credentials.
        if(mInstance == null){
            synchronized (OssUploadUtils2.class){
                if(mInstance == null){
                    mInstance = new OssUploadUtils2(mContext,mParam);
                }
            }
        } else if(mParam != null){
            synchronized (OssUploadUtils2.class){
                mInstance.provider = new OSSStsTokenCredentialProvider(
                        mParam.getAccessKeyId(),
                        mParam.getAccessKeySecret(),
                        mParam.getSecurityToken()
                );
                // The existing client is updated in place, so callers already holding the instance
                // use the new token on their next upload.
                mInstance.oss.updateCredentialProvider(mInstance.provider);
            }
        }
        return mInstance;
    }

    /**
     * oss列表批量上传
     * @param uploadList 批量上传列表，包含objectKey和filePath
     * @param bucketName oss bucket,一次只能上传到一个bucket
     * @return true:上传成功  false:上传失败
     */
    public boolean uploadListData(List<FileMsg> uploadList,String bucketName){
        // A null list or null bucket returns false. An empty list returns true, because the flag
        // is set after the loop. Uploads before a failure are not undone: with entries A, B and C
        // where B fails, A stays in the bucket, C is never tried, and the result is false.
        boolean isCheckOK = false;
        if(uploadList != null && bucketName != null){
            for(int i = 0;i<uploadList.size();i++){
                isCheckOK = uploadPathData(bucketName,uploadList.get(i).getName(),uploadList.get(i).getFilePath());
                if(!isCheckOK){
                    return isCheckOK;
                }
            }
            isCheckOK = true;
        }
        return isCheckOK;
    }

    /**
     * oss单个文件路径上传
     * @param bucketName 目标bucketName
     * @param objectKey 上传到OSS存储空间里的文件名
     * @param filePath  上传文件的路径
     * @return true:上传成功  false:上传失败
     */
    public boolean uploadPathData(String bucketName,String objectKey,String filePath){
        boolean isCheckOK = false;
        if(bucketName != null && objectKey != null && filePath != null){
            Log.e(TAG, "[bucketName]" + bucketName + ",[objectKey]" + objectKey +",[filePath]"+filePath);
            PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, filePath);
            ObjectMetadata metadata = new ObjectMetadata();
            // Every file is tagged with content type audio/mp3. Any null argument returns false
            // without building a request.
            metadata.setContentType("audio/mp3");
            request.setMetadata(metadata);

            try {
                //执行上传
                oss.putObject(request);
                // Reached only if putObject returned. Both client and service exceptions leave the
                // flag false and are not logged.
                isCheckOK = true;
            } catch (ClientException e) {
            } catch (ServiceException e) {
            }
        }
        return isCheckOK;
    }

    /**
     * FileName: OssUploadUtils2.java
     * Description:上传的文件列表内部类
     */
    class FileMsg{
        private String name;
        private String filePath;

        public FileMsg(String name, String filePath) {
            this.name = name;
            this.filePath = filePath;
        }

        public String getName() {
            return name;
        }

        public String getFilePath() {
            return filePath;
        }
    }

}
