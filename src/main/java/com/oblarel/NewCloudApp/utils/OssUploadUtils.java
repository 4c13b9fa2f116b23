/*
 * Uploads a batch of picked images to one Alibaba Cloud OSS bucket, one at a time, using temporary
 * STS credentials. initData first gives the singleton the list and the credentials and builds the
 * client. ossUpload then sends the head of the list, removes it on success and repeats until the
 * list is empty or a step fails. Success is judged afterwards by whether the list was emptied, so
 * the list itself holds the progress state.
 */
package com.oblarel.NewCloudApp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lzy.imagepicker.bean.ImageItem;
import com.oblarel.NewCloudApp.javabean.OSSParam;

import java.util.ArrayList;
import java.util.List;

/**
 * FileName: OssUploadUtils
 * Description: oss批量上传工具类
 */

public class OssUploadUtils {
    private static final String TAG = "OssUploadUtils---";
    private static OssUploadUtils mInstance;
    private static int index = 0;
    private int mListSize;                      //记录总的批量上传数量
    private OSS oss = null;
    private OSSCredentialProvider provider = null;
    private List<ImageItem> mImageList =  new ArrayList<>();
    private OSSParam mOSSParam;

    private OssUploadUtils() {

    }

    /**
     * Double-checked lazy creation. The one instance keeps the list and client from the last
     * initData call, so every caller shares that state and a later initData replaces it.
     */
    public static OssUploadUtils getInstance(){
        if(mInstance == null){
            synchronized (OssUploadUtils.class){
                if(mInstance == null){
                    mInstance = new OssUploadUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化provider，oss
     * @param mContext 上下文
     * @param imageList 批量上传，list列表
     * @param mParam 阿里云oss凭证
     */
    public void initData(Context mContext,List<ImageItem> imageList, OSSParam mParam){
        // The caller's list is kept, not copied, and uploaded items are removed from it. After a
        // partial failure the caller's list holds exactly the items not yet sent.
        this.mImageList = imageList;
        this.mListSize = imageList.size();
        this.mOSSParam = mParam;

        provider = new OSSStsTokenCredentialProvider(
                mOSSParam.getAccessKeyId(),            //阿里云accessKeyId
                mOSSParam.getAccessKeySecret(),        //阿里云accessKeySecret
                mOSSParam.getSecurityToken()           //阿里云securityToken
        );

        // The endpoint is fixed here, and the credentials come only from the OSSParam given to
        // this call.
        oss = new OSSClient(mContext.getApplicationContext(), "https://oss-cn-hangzhou.aliyuncs.com", provider);
    }

    /**
     *oss批量上传
     *
     *@return  true 成功
     *         false 失败
     */
    public boolean ossUpload(){
        // Runs the whole batch before returning, and the result is true only if every item was
        // removed. Example: with three items where the second fails, two items are left and the
        // call returns false.
        recursiveOssUpload();
        Log.e(TAG, mImageList.size() + "");
        return mImageList.size()==0;
    }

    //递归上传列表中的第一项，成功后移除并继续上传，失败则停止
    private void recursiveOssUpload(){
        if(mImageList == null){
            Log.e(TAG,"mImageList为空");
        }else if(mImageList.size() == 0){
            Log.e(TAG,"mImageList没有数据");
        }else if(TextUtils.isEmpty(mImageList.get(0).path)){
            Log.e(TAG,"uri为空");
        }else {
            // The item's name becomes the object key, so two items with the same name write to the
            // same object.
            String objectKey = mImageList.get(0).name;
            PutObjectRequest request = new PutObjectRequest("example-bucket", objectKey, mImageList.get(0).path);
            Log.e(TAG, "[bucketName]example-bucket,[objectkey]" + objectKey + ",[path]" + mImageList.get(0).path);
            try {
                //执行上传
                PutObjectResult putObjectResult = oss.putObject(request);
                Log.d(TAG, "UploadSuccess");
                Log.d(TAG, putObjectResult.getETag());
                Log.d(TAG, putObjectResult.getRequestId());
                // The item is removed only after putObject returns, and the next call reads index
                // 0 again. The recursion adds one stack frame per uploaded item.
                mImageList.remove(0);
                recursiveOssUpload();
            } catch (ClientException e) {
                e.printStackTrace();
                Log.e(TAG, "ClientExcepiton" + e.toString());
            } catch (ServiceException e) {
                e.printStackTrace();
                Log.e(TAG, "ErrorCode" + e.getErrorCode());
                Log.e(TAG, "RequestId" + e.getRequestId());
                Log.e(TAG, "HostId" + e.getHostId());
                Log.e(TAG, "RawMessage" + e.getRawMessage());
            }
        }
    }

}
