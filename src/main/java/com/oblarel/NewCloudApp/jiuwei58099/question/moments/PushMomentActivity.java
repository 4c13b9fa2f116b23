/*
 * Composes and publishes a moment of text plus up to four images. Picked images are compressed
 * into new local files and gathered in selectedImages, while uploadPaths keeps a matching
 * comma-separated list of their upload names. Tapping share checks the text and network, shows a
 * popup and requests an OSS token with code 404. onSuccess for 404 uploads the images on a worker
 * thread and then calls publishMoment with code 401. Success for 401 posts an event and closes the
 * screen, and onFaile dismisses the popup and shows a toast for either code.
 */
package com.oblarel.NewCloudApp.jiuwei58099.question.moments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.oblarel.NewCloudApp.adapter.ImagePickerAdapter;
import com.oblarel.NewCloudApp.dispatch.api.PayActions;
import com.oblarel.NewCloudApp.dispatch.AddressPresenter;
import com.oblarel.NewCloudApp.javabean.Event;
import com.oblarel.NewCloudApp.javabean.OSSParam;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.javabean.juxiu.Url;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.DateUtils;
import com.oblarel.NewCloudApp.utils.FileUtils;
import com.oblarel.NewCloudApp.utils.FontUtils;
import com.oblarel.NewCloudApp.utils.GlideImageLoader;
import com.oblarel.NewCloudApp.utils.JuxiuImageUtils;
import com.oblarel.NewCloudApp.utils.OssUploadUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 发表说说
 */
public class PushMomentActivity extends BaseActivity implements ImagePickerAdapter.OnItemClickListener {
    private final String TAG = getClass().getName() + "---";

    private EditText contentEdit;
    private RecyclerView imageRecycler;
    private ImagePickerAdapter imageAdapter;
    private ImageView backButton;
    private TextView shareButton;

    /**
     * The request codes 404 and 401 given to this presenter are the ones matched in onSuccess and
     * onFaile.
     */
    private PayActions presenter;

    /**
     * The same list object is handed to the adapter and later to OssUploadUtils on a worker
     * thread, so it is changed in place rather than replaced.
     */
    private List<ImageItem> selectedImages = new ArrayList<>();
    public static final int REQUEST_PICK_IMAGE = 100;
    public static final int REQUEST_PREVIEW_IMAGE = 101;
    /**
     * onItemClick treats this position as the add tile and any other position as an existing
     * image.
     */
    public static final int ADD_BUTTON_POSITION = -1;

    /**
     * This cap goes to both the adapter and the picker's select limit.
     */
    private int maxImageCount = 4; //最大图片数量

    /**
     * Holds a leading comma before each entry, for example ",<dateDir>a.jpeg,<dateDir>b.jpeg", and
     * substring(1) drops the first comma before publishing.
     */
    private StringBuffer uploadPaths = new StringBuffer();
    /**
     * The width and height are read from the first image of the latest picked batch before it is
     * compressed, and they are sent as "width|height".
     */
    private int imageWidth; //图片宽度
    private int imageHeight; //图片高度



    @Override
    @Subscribe
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_moment);
        presenter = new AddressPresenter(this);

        // Unregistered in onDestroy.
        EventBus.getDefault().register(this);

        initView();
        initImagePicker();
        initListener();
    }

    private void initView(){
        contentEdit = (EditText) findViewById(R.id.id_edt_moment);
        contentEdit.setTypeface(FontUtils.getSerifFonts());
        imageRecycler = (RecyclerView) findViewById(R.id.id_recyclerview_push_moment);
        imageAdapter = new ImagePickerAdapter(this, selectedImages, maxImageCount);
        imageAdapter.setOnItemClickListener(this);
        // Four columns match the four-image cap, so a full selection fits on one row.
        imageRecycler.setLayoutManager(new GridLayoutManager(this,4));
        imageRecycler.setHasFixedSize(true);
        imageRecycler.setAdapter(imageAdapter);

        backButton = (ImageView) findViewById(R.id.id_btn_back);
        shareButton = (TextView) findViewById(R.id.id_btn_share);

    }

    private class ToolbarClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.id_btn_back:
                    finish();
                    break;
                case R.id.id_btn_share:
                    String contentStr = contentEdit.getText().toString();
                    // An empty text blocks publishing, but text made only of spaces still passes.
                    if(contentStr.equals("") || contentStr == null){
                        Utils.showToast(null,"请输入发布内容");
                    }else {
                        // The network is checked before the popup is shown, so no popup is left
                        // open when offline.
                        if(!Utils.isLinkNet()) {
                            NoNetworkDialog.showNoNetworkDialog(PushMomentActivity.this).show();
                            return;
                        }
                        showPopView();
                        // The popup stays open through the upload and the publish, and is
                        // dismissed by missPopView on success for 401 or in onFaile.
                        presenter.loadOssToken(404);
                    }
                    break;
            }
        }
    }

    private void initListener(){
        backButton.setOnClickListener(new ToolbarClickListener());
        shareButton.setOnClickListener(new ToolbarClickListener());
    }

    /**
     * Configures the shared ImagePicker singleton, and onItemClick overwrites the select limit
     * before each pick.
     */
    private void initImagePicker(){
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(maxImageCount);
        imagePicker.setOutPutX(100);
        imagePicker.setOutPutY(100);
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position){
            case ADD_BUTTON_POSITION: //打开选择图片
                // Limits the picker to the free slots, for example one image already chosen gives
                // a limit of 3.
                ImagePicker.getInstance().setSelectLimit(maxImageCount - selectedImages.size());
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
                break;
            default: //打开图片预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // The preview screen gets the adapter's current list and sends back the edited
                // list, which is handled under result code 1005.
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) imageAdapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                intentPreview.putExtra("extra_from_items",true);
                startActivityForResult(intentPreview, REQUEST_PREVIEW_IMAGE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1004 comes back from the picker and result 1005 from the preview screen.
        if(resultCode == 1004){
            if(data != null && requestCode == REQUEST_PICK_IMAGE){
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                Log.e(TAG, "选择的图片的数量" + (images != null ? String.valueOf(images.size()) : String.valueOf("-1")));

                if(images != null){
                    Log.e(TAG, "图片地址" + images.toString());
                    //压缩图片
                    BitmapFactory.Options options = JuxiuImageUtils.getBitmapOptions(images.get(0).path);
                    imageWidth = options.outWidth;
                    imageHeight = options.outHeight;

                    // The current length is kept so that a failed decode can remove the entries
                    // this batch has already appended.
                    int pathsLength = uploadPaths.length();
                    for(ImageItem imageItem : images){
                        // Each image gets a random 25-character file name, and its upload name
                        // becomes "friendGroup/" plus the first six characters, a "/", characters
                        // six and seven, another "/", and the full file name.
                        String imageName = Utils.getSerilNumByLength(25) + ".jpeg";
                        // Decoded with the bounds 640 and 960, and the result is saved under the
                        // new name, after which the item's path points to that file.
                        Bitmap bitmap = JuxiuImageUtils.decodeScaleImage(imageItem.path,640,960);
                        if(bitmap != null){
                            imageItem.path = JuxiuImageUtils.saveBitmapToFile(bitmap,imageItem.path,imageName);
                            imageItem.name = "friendGroup/" + imageName.substring(0,6) + "/" + imageName.substring(6,8) + "/" + imageName;

                            // The bitmap is no longer needed once it is written, so its memory is
                            // freed at once.
                            bitmap.recycle();
                            uploadPaths.append("," + DateUtils.getDateDir() + imageName);
                            Log.e(TAG, "转化之后的图片地址" + imageItem.path);
                        }else {
                            // A failed decode rolls back the paths and skips the whole batch.
                            // Items processed earlier in that batch keep their rewritten path and
                            // name but are not added to the selection.
                            uploadPaths.setLength(pathsLength);
                            return;
                        }
                    }
                    // The batch is added only after every image in it has been converted.
                    selectedImages.addAll(images);
                    imageAdapter.setImages(selectedImages);
                }
            }else {
                String message = data == null ? "数据集合为空" : "数据集合不为空";
                Log.e(TAG, message);
            }
        }else if(resultCode == 1005){
            if(data != null && requestCode == REQUEST_PREVIEW_IMAGE){
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if(images != null){
                    // The preview screen returns the full list after any deletions, so it replaces
                    // the current selection instead of being added to it; the paths to post follow it.
                    selectedImages.clear();
                    selectedImages.addAll(images);
                    uploadPaths.setLength(0);
                    for(ImageItem imageItem : images){
                        // Rebuilds each entry from the text after the last "/" in the upload name,
                        // which is the generated file name, so the list matches the remaining
                        // images in order.
                        uploadPaths.append("," + DateUtils.getDateDir() + imageItem.name.substring(imageItem.name.lastIndexOf("/") + 1));
                    }
                    imageAdapter.setImages(selectedImages);
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Leaving with images or text asks for confirmation first, and the dialog's positive
        // button finishes the screen.
        if(selectedImages.size() > 0 || !contentEdit.getText().toString().equals("")){
            new AlertDialog.Builder(this)
                    .setMessage("确定放弃当前编辑内容吗?")
                    .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .setNegativeButton("取消",null)
                    .show();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onSuccess(final Object result, final int code) {
        super.onSuccess(result,code);
        switch (code){
            case 404: //获取上传权限
                // ossUpload returns a success flag only when it finishes, so the upload and the
                // publish call run off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OSSParam ossParam = (OSSParam) result;
                        OssUploadUtils ossUploadUtils = OssUploadUtils.getInstance();
                        ossUploadUtils.initData((Context) PushMomentActivity.this, selectedImages, ossParam);
                        boolean isUploadSuccess = ossUploadUtils.ossUpload();

                        if (!isUploadSuccess) {
                            //上传失败
                            Log.e(TAG, "上传图片失败");
                            // An upload failure reuses code 404 with a null error, so the user
                            // sees the upload-permission toast.
                            onFaile(null,code);
                            return;
                        }
                        // The temporary directory is deleted only after a successful upload.
                        FileUtils.doDeleteDir(new File(Url.ossTempImagePath));
                        String imageSize = imageWidth + "|" + imageHeight;
                        // With no images uploadPaths is empty, and the moment is published with
                        // null paths and a null size.
                        if(uploadPaths.length() > 0) {
                            presenter.publishMoment(contentEdit.getText().toString(), uploadPaths.substring(1, uploadPaths.length()), imageSize, 401);
                        }else{
                            presenter.publishMoment(contentEdit.getText().toString(),null,null,401);
                        }
                    }
                }).start();
                break;
            case 401://发表朋友圈
                // The event post, the popup dismissal, the toast and finish all run on the main
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new Event(390,null));
                        missPopView();
                        Utils.showToast(null,"发布成功");
                        finish();
                    }
                });

                break;
        }
    }

    @Override
    public void onFaile(Object error, int code) {
        super.onFaile(error,code);
        // A ResponseContent error returns after the base handling, without dismissing the popup or
        // showing a toast here.
        if(error instanceof ResponseContent){
            return;
        }
        missPopView();
        String errorStr = error != null ? error.toString() : "";
        switch (code){
            case 404: //获取上传权限
                Utils.showToast(null,"获取上传权限失败");
                break;
            case 401: //发表朋友圈
                Utils.showToast(null,errorStr);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check stops unregister from being called on an instance that is not registered.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
