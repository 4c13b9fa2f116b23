/*
 * Lets the user replace their avatar: the system gallery picker opens as soon as the screen is
 * created, and the picked image is scaled to imgSize, JPEG-encoded into picture and shown as a
 * preview. Confirm sends picture Base64-encoded through the presenter with type 144. On success,
 * Fresco's cached copy of the old avatar URL is evicted and the new URL is loaded into a second
 * view; once it displays, the buttons are re-enabled and the app returns to MainActivity after a
 * 300 ms delay. Every failed or cancelled path also goes back to MainActivity, and the picked
 * image is evicted from Fresco's cache in onStop.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.oblarel.NewCloudApp.dispatch.ApplyPresenter;
import com.oblarel.NewCloudApp.dispatch.api.PostActions;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.EncDec.Base64;
import com.oblarel.NewCloudApp.utils.JuxiuImageUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.io.ByteArrayOutputStream;

/**
 * 类描述：修改头像
 */
public class ForHeadImgActivity extends BaseActivity {
    /**
     * Request code that links the gallery launch in onCreate to its result in onActivityResult.
     */
    private static final int CHOSE_HEADIMG = 1;
    /**
     * 头像
     */
    SimpleDraweeView mDraweeView;
    /**
     * Receives the avatar reloaded from the server after a successful upload; its load listener
     * drives the final navigation.
     */
    SimpleDraweeView mDraweeViewInit;
    /**
     * 取消
     */
    Button mButtonCancle;

    /**
     * 确定
     */
    Button mButtonConfirm;

    /**
     * Presenter whose callbacks arrive in onSuccess/onFaile tagged with the type passed to
     * changeUserInfo.
     */
    PostActions mMyselfPrenInter;

    /**
     *  选择的图片
     */
    public byte[] picture;

    /**
     * 标记图片是否被更新过
     */
    boolean isUpdateImg = false;

    /**
     * Width and height given to the scaled decode; it is 100 unless actionStart supplied an
     * "imgSize" extra.
     */
    private int imgSize = 100;

    public Uri localImgUrl;

    /**
     * Callers should start the screen through this method so the decode size travels as the
     * "imgSize" extra.
     */
    public static void actionStart(Context context, int imgSize){

        Intent intent = new Intent(context, ForHeadImgActivity.class);
        intent.putExtra("imgSize", imgSize);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_head_img);

        mMyselfPrenInter = new ApplyPresenter(this);

        mDraweeView = (SimpleDraweeView) findViewById(R.id.forheadimg_sdv_headimg);
        mDraweeViewInit = (SimpleDraweeView) findViewById(R.id.forheadimg_sdv_headimginit);
        mButtonCancle = (Button) findViewById(R.id.forheadimg_bt_cancle);
        mButtonConfirm = (Button) findViewById(R.id.forheadimg_bt_confirm);

        if(getIntent() != null){
            // getIntExtra returns 100 when the extra is missing, matching the field default.
            imgSize = getIntent().getIntExtra("imgSize", 100);
        }

        // 启动图库选择界面
        Intent i = new Intent(Intent.ACTION_PICK, null);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The picker opens before the user sees this screen, so setListener runs while the gallery
        // is in front.
        startActivityForResult(i, CHOSE_HEADIMG);

        // Set here and cleared on cancel or after the first success, so only one success callback
        // reloads and navigates.
        isUpdateImg = true;
        setListener();

    }

    private void setListener(){

        // 取消按钮
        mButtonCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mButtonCancle.setBackground(getResources().getDrawable(R.drawable.shape_changeheadimg_button_clicked));
                Intent intent = new Intent(ForHeadImgActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        // 确定按钮
        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The network check runs first, so with no connection neither the null-picture
                // path nor the upload runs.
                if(!Utils.isLinkNet()){
                    NoNetworkDialog.showNoNetworkDialog(ForHeadImgActivity.this).show();
                    return;
                }

                // picture is filled only by a successful pick, so a null value here means nothing
                // usable was chosen.
                if(picture == null){
                    Utils.showToast(null, "头像更新失败！");
                    Intent intent = new Intent(ForHeadImgActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    // Both buttons are locked during the upload and unlocked again in onFaile or
                    // in the image-load listener.
                    mButtonConfirm.setClickable(false);
                    mButtonCancle.setClickable(false);
                    mButtonConfirm.setBackground(getResources().getDrawable(R.drawable.shape_changeheadimg_button_clicked));
                    // Only the avatar argument is filled; the other fields are passed as null, and
                    // 144 tags the reply.
                    mMyselfPrenInter.changeUserInfo(null, Base64.encode(picture), null, null, null, null, 144);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        /* 若返回码为 RESULT_OK ，则表示动作执行成功 */
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOSE_HEADIMG:
                    try {
                        localImgUrl = intent.getData();
                        // A result without a data URI gives nothing to decode, so the screen
                        // leaves right away.
                        if(localImgUrl == null){
                            Utils.showToast(null, "请选择正确图片格式！");

                            Intent i = new Intent(this, MainActivity.class);
                            startActivity(i);
                            finish();
                            return ;
                        }
                        String path = JuxiuImageUtils.getFilePath(getBaseContext(), localImgUrl);
                        // A null bitmap is reported as a storage-permission problem and sends the
                        // user back to MainActivity.
                        Bitmap bp = JuxiuImageUtils.decodeScaleImage(path, imgSize, imgSize);
                        if(bp == null){
                            Intent i = new Intent(this, MainActivity.class);
                            startActivity(i);
                            Utils.showToast(null, "请开启应用存储权限");
                            finish();
                            return;
                        }
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Quality 100 keeps the scaled bitmap at full JPEG quality; the resulting
                        // bytes are what Confirm uploads.
                        bp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        picture = baos.toByteArray();



                        // The preview loads from the picked URI itself, not from the compressed
                        // bytes.
                        mDraweeView.setImageURI(localImgUrl);
                    } catch (Exception e) {
                        localImgUrl = null;
                        Utils.showToast(null, "头像更换失败!");

                        Intent i = new Intent(this, MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }else{
            try{
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
                isUpdateImg = false;
                finish();
            }catch(Exception e){
                localImgUrl = null;
                Utils.showToast(null, "头像更换失败!");

                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
                finish();
            }
        }
    }

    @Override
    public void onSuccess(Object result, int type) {
        switch (type) {
            case 144:
                if(isUpdateImg){
                    // clear cache
                    Fresco.getImagePipeline().evictFromCache(Uri.parse(Utils.getUserMsg().getHeadImg()));
                    isUpdateImg = false;

                    // Navigation waits for the new avatar to finish loading or fail, rather than
                    // running as soon as the upload reply arrives.
                    ControllerListener controllerListener = new BaseControllerListener() {
                        @Override
                        public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                            super.onFinalImageSet(id, imageInfo, anim);
                            mButtonConfirm.setClickable(true);
                            mButtonCancle.setClickable(true);
                            mButtonConfirm.setBackground(getResources().getDrawable(R.drawable.shape_changeheadimg_button_unclicked));
                            final Intent intent = new Intent(ForHeadImgActivity.this, MainActivity.class);
                            // The 300 ms delay leaves the new avatar on screen briefly before the
                            // toast and the switch to MainActivity.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {

                                    Utils.showToast(null, "头像更新成功！");
                                    startActivity(intent);

                                    finish();

                                }

                            }, 300);
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            Utils.showToast(null, "头像更新成功！");
                            final Intent intent = new Intent(ForHeadImgActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    };
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(Utils.getUserMsg().getHeadImg())
                            .setControllerListener(controllerListener)
                            .build();
                    // 加载新图片
                    mDraweeViewInit.setController(controller);

                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFaile(Object errorMsg, int type) {
        super.onFaile(errorMsg, type);

        // A ResponseContent error only unlocks the buttons and keeps the screen open; any other
        // error for type 144 also shows its text and finishes.
        if(errorMsg instanceof ResponseContent){
            mButtonConfirm.setClickable(true);
            mButtonCancle.setClickable(true);
            mButtonConfirm.setBackground(getResources().getDrawable(R.drawable.shape_changeheadimg_button_unclicked));
            return;
        }

        switch (type) {
            case 144:
                mButtonConfirm.setClickable(true);
                mButtonCancle.setClickable(true);
                mButtonConfirm.setBackground(getResources().getDrawable(R.drawable.shape_changeheadimg_button_unclicked));
                Utils.showToast(null, String.valueOf(errorMsg));
                finish();
                break;
            default:
                break;
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        //clear cache
        if(localImgUrl != null){
            Fresco.getImagePipeline().evictFromCache(localImgUrl);
            System.gc();
        }
    }
}
