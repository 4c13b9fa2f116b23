/*
 * Lets the user pick a new profile picture from the device, preview it, and upload it. onCreate
 * opens an image chooser at once. onActivityResult compresses the chosen image, stores it as PNG
 * bytes in imageBytes and previews the URI. The confirm button Base64-encodes those bytes and
 * uploads them with request code 144, and the uploader reports back to this activity's
 * onSuccess/onFailure. On success the cached head image is evicted from Fresco and reloaded into a
 * second view, and the activity returns to MainActivity once that load ends; headImgPending, set
 * when the chooser opens, gates this handling.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.oblarel.NewCloudApp.service.api.HeadImgUploader;
import com.oblarel.NewCloudApp.service.HeadImgUploaderImpl;
import com.oblarel.NewCloudApp.callback.ResponseCallback;
import com.oblarel.NewCloudApp.utils.EncDec.Base64;
import com.oblarel.NewCloudApp.utils.ImageCompressUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.LoadingDialog;

import java.io.ByteArrayOutputStream;

public class ForHeadImgActivity extends AppCompatActivity implements ResponseCallback{
    private static final int REQUEST_PICK_IMAGE = 1;//这是一个请求码，之后检查请求码用。
    
    /**
     * Built with this activity as its ResponseCallback, so upload results arrive in onSuccess and
     * onFailure below.
     */
    HeadImgUploader headImgUploader;
    SimpleDraweeView headImageView;
    SimpleDraweeView initialImageView;
    Button cancelButton;
    Button confirmButton;
    public Uri imageUri;//本地图库选取的图片的Uri
    /**
     * PNG bytes of the chosen image after compression; stays null until a pick is decoded, and the
     * confirm button will not upload while it is null.
     */
    public byte[] imageBytes;
    /**
     * True from the moment the chooser is launched until the upload succeeds or the user backs
     * out; onSuccess ignores request 144 while it is false, so a result arriving after the
     * no-network path cleared it does nothing.
     */
    boolean headImgPending = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_for_head_img);
       headImgUploader = new HeadImgUploaderImpl(this);
       headImageView = (SimpleDraweeView) findViewById(R.id.forheadimg_sdv_headimg);
        initialImageView = (SimpleDraweeView)findViewById(R.id.forheadimg_sdv_headimginit);

       cancelButton = (Button) findViewById(R.id.forheadimg_bt_cancle);
       confirmButton = (Button) findViewById(R.id.forheadimg_bt_confirm);
       // The chooser opens straight from onCreate, so this screen is only seen after a pick
       // attempt; backing out of the chooser lands in onActivityResult's non-OK branch, which
       // returns to MainActivity.
       Intent intent = new Intent(Intent.ACTION_GET_CONTENT);//在启动时显示图库
       intent.setType("image/*");
        //选择图片后在onActivityResult()回调中处理返回的结果
        startActivityForResult(intent,REQUEST_PICK_IMAGE);
       headImgPending = true;
       bindListeners();
    }
    private void bindListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {//取消按钮点击事件
            @Override
            public void onClick(View view) {
                // Cancel only restyles the button and goes back to MainActivity; nothing is
                // uploaded.
                cancelButton.setBackground(getResources().getDrawable(R.drawable.shape_changeheadimg_button_clicked));

                Intent intent = new Intent(ForHeadImgActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {//"确定提交按钮"点击事件
            @Override
            public void onClick(View view) {

                // With no connection a no-network dialog is shown, the pending flag is cleared so
                // a late success is ignored, and the activity closes after 1000 ms.
                if(!Utils.isLinkNet()){
                    LoadingDialog.getInstance(ForHeadImgActivity.this).showNoNetwork();
                    headImgPending = false;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ForHeadImgActivity.this.finish();
                        }
                    }, 1000);
                }else if (imageBytes == null){
                    Utils.showToast(null, "头像更新失败！");
                    Intent intent = new Intent(ForHeadImgActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    // Both buttons stay disabled while the upload runs; onFailure re-enables them,
                    // and on success they are re-enabled once the new image has loaded.
                    confirmButton.setClickable(false);
                    cancelButton.setClickable(false);
                    confirmButton.setBackground(getResources().getDrawable(R.drawable.shape_changeheadimg_button_clicked));
                    // Only the Base64 image and the request code are supplied; 144 is the code
                    // that onSuccess and onFailure switch on.
                    headImgUploader.upload(null, Base64.encode(imageBytes), null, null, null, null, 144);
                }
            }
        });
    }//绑定事件
    //onActivityResult() 会在启动的Activity返回结果时回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as the user leaving the chooser, takes the else branch back
        // to MainActivity.
        if(resultCode == Activity.RESULT_OK){//如果返回码是可以用的
            try {
                switch (requestCode) {//检查请求码，即选择图片返回的
                    case REQUEST_PICK_IMAGE:
                        // If data is null this throws, and the catch below shows a failure toast
                        // and returns to MainActivity.
                        imageUri = data.getData();
                        if (imageUri == null) {
                            Utils.showToast(null, "请选择正确图片格式！");
                            Intent intent = new Intent(this, MainActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        }

                        // 设置图片
                        ImageCompressUtils imageCompressUtils = new ImageCompressUtils();
                        ImageCompressUtils.CompressOptions options = new ImageCompressUtils.CompressOptions();
                        options.uri = imageUri;
                        // A null bitmap means ImageCompressUtils could not decode the URI, which
                        // is treated as a wrong image format.
                        Bitmap bitmap = imageCompressUtils.compressFromUri(getBaseContext(), options);
                        if (bitmap == null) {
                            Intent intent = new Intent(this, MainActivity.class);
                            startActivity(intent);
                            Utils.showToast(null, "请选择正确图片格式");
                            finish();
                            break;
                        }

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG is lossless, so Bitmap.compress ignores the quality value 50 here;
                        // the bytes hold the whole compressed bitmap.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                        imageBytes = baos.toByteArray();

                        // The bitmap is no longer needed once its bytes are taken, because the
                        // preview loads from the URI rather than from the bitmap.
                        if (bitmap != null && !bitmap.isRecycled())
                            bitmap.recycle();

                        // The preview shows the original picked image, not the compressed bytes
                        // that will be uploaded.
                        headImageView.setImageURI(imageUri);
                        break;
                }
            } catch (Exception e) {
                // Clearing imageUri stops onStop from evicting a URI that was never shown.
                imageUri = null;
                Utils.showToast(null, "头像更换失败!");
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }else{
            try {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                // Clearing the flag makes any later request 144 success a no-op.
                headImgPending = false;
                finish();
            }catch (Exception e) {
                imageUri = null;
                Utils.showToast(null, "头像更换失败!");
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }


    @Override
    public void onSuccess(Object o,int requestCode) {
        switch (requestCode){
            case 144:
                if (headImgPending) {
                    // The head image URL comes from the stored user info; evicting it from
                    // Fresco's caches makes the reload below fetch the new picture rather than the
                    // cached old one.
                    Uri uri=Uri.parse(Utils.getUserMsg().getHeadImg());
                    Fresco.getImagePipeline().evictFromCache(uri);//清除本地缓存图片
                    headImgPending = false;
                    // Both outcomes of the reload finish the activity: a load failure still
                    // reports success, since the upload itself succeeded, and a loaded image
                    // re-enables the buttons and leaves after 300 ms.
                    BaseControllerListener listener =new BaseControllerListener(){
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            Utils.showToast(null, "头像更新成功！");
                            Intent intent = new Intent(ForHeadImgActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                            super.onFinalImageSet(id, imageInfo, anim);
                            confirmButton.setClickable(true);
                            cancelButton.setClickable(true);//将确定和取消按钮变为可点击状态
                            confirmButton.setBackground(getResources().getDrawable(R.drawable.shape_changeheadimg_button_unclicked));
                            final Intent intent = new Intent(ForHeadImgActivity.this, MainActivity.class);
                            new Handler().postDelayed(new Runnable(){
                                public void run() {
                                    Utils.showToast(null, "头像更新成功！");
                                    startActivity(intent);
                                    finish();
                                }
                            },300);
                        }
                    };
                   AbstractDraweeController controller ;
                    controller = Fresco.newDraweeControllerBuilder()
                            .setUri(Utils.getUserMsg().getHeadImg())
                            .setControllerListener(listener)
                            .build();
                    // Attaching the controller starts the load that fires the listener above.
                    initialImageView.setController(controller);

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Object o, int requestCode) {
        switch (requestCode){
            case 144:
                // After a failed upload the buttons are usable again so the user can retry; the
                // toast shows String.valueOf(o), which is the text "null" for a null result.
                confirmButton.setClickable(true);
                cancelButton.setClickable(true);//将确定和取消按钮变为可点击状态
                confirmButton.setBackground(getResources().getDrawable(R.drawable.shape_changeheadimg_button_unclicked));
                Utils.showToast(null, String.valueOf(o));
                break;
            default:
                break;
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (imageUri!=null){
            // Removes the picked image from Fresco's caches when the screen stops; System.gc only
            // asks the VM to collect.
            Fresco.getImagePipeline().evictFromCache(imageUri);//清除本地缓存图片
            System.gc();
        }
    }
}
