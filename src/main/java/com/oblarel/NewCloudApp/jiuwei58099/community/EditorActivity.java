/*
 * Lets the user write a post in a WordPress editor fragment, attach images, choose a forum and
 * publish. onCreate builds the views, presenters and forum adapter and asks for the forum list
 * with code 54, and onAttachFragment captures the editor. A picked image is scaled,
 * JPEG-compressed, kept by media id and uploaded with code 259, one at a time through a waiting
 * queue. Each reply marks the image as succeeded or failed and starts the next one. The push
 * button checks the input and opens the forum popup, and the confirm button sends the post with
 * code 260; success broadcasts action "322" with the forum id and closes the screen.
 */
package com.oblarel.NewCloudApp.jiuwei58099.community;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblarel.NewCloudApp.adapter.ForumAdapter;
import com.oblarel.NewCloudApp.dispatch.ArticlePresenter;
import com.oblarel.NewCloudApp.dispatch.CommPresenter;
import com.oblarel.NewCloudApp.dispatch.api.ArticleActions;
import com.oblarel.NewCloudApp.dispatch.api.ListActions;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.Forum;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.EncDec.Base64;
import com.oblarel.NewCloudApp.utils.GetPermissionUtils;
import com.oblarel.NewCloudApp.utils.JuxiuImageUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.wordpress.android.editor.EditorFragmentAbstract;
import org.wordpress.android.util.helpers.MediaFile;

/**
 * 新建帖子的Activity
 * 使用WordPress的编辑框架，一个EditorFragment一个EditorActivity
 */
public class EditorActivity extends BaseActivity implements EditorFragmentAbstract.EditorFragmentListener, EditorFragmentAbstract.EditorDragAndDropListener {
    private static final String TAG="EditorActivity---";
    /**
     * Set only in onAttachFragment, so it is null before the fragment attaches and after
     * onDestroy.
     */
    private EditorFragmentAbstract editorFragment;
    private Map<String, String> imageUrls; // 上传失败的图片，用于重试
   /**
    * The single image whose upload is pending. A non-null value means an upload is busy, and
    * uploadNextImage clears it when a reply arrives.
    */
   org.wordpress.android.util.helpers.MediaFile media; //保存当前多媒体文件
   private String mediaId; //图片Id
    View decorView;
    ImageButton backButton;//编辑界面后退按钮
    TextView pushText;//发布文本框
    View popupView;//弹窗布局
    PopupWindow popup;//弹窗
    ImageButton closeButton;//弹窗关闭按钮
    Button sureButton;//确定选择板块，发布帖子
    RecyclerView forumList;//板块列表
    private ForumAdapter forumAdapter;
    /**
     * Raised only on a successful upload, so the index sent counts successes. After two successes
     * and one failure, the next upload sends "2".
     */
    private int imageIndex = 0; //上传图片给后台的索引，从0开始加
    String subject = "";//发帖的标题
    String content = "";//发帖的内容
    private ArticleActions articleActions;
    private ListActions listActions;
    /**
     * Built fresh by the push button each time the input passes checkInput. The confirm button
     * fills it further, so it needs the popup that only a valid push opens.
     */
    private Artical article;// 发帖默认的传输包。
    private byte[] imageBytes; //图片的字节码。
    private Map<String, byte[]> imageBytesById = new HashMap<>(); //按图片Id保存的字节码，用于重试
    /**
     * Insertion order is kept, so uploadNextImage always takes the image that has waited longest.
     */
    private Map<String, String> waitingImages = new LinkedHashMap<>(); //等待上传的图片，一次只传一张
    /**
     * Taken once per activity, sent with every image upload, and set on the post when its content
     * holds an image, so uploads and post carry the same value.
     */
    private String serialNum; //标记。
    private static final int MENU_ALBUM_ID = 0;
    private boolean storagePermitted = false;
    String fid;
    public static final int REQUEST_PICK_IMAGE = 1111;
    private List<Forum> forums = new ArrayList<>();






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        // This can be null if the window's decor does not exist yet. The push handler checks for
        // null before hiding the keyboard, and it also uses this view as the popup anchor.
        decorView = getWindow().peekDecorView();
        if ( Build.VERSION.SDK_INT < 19) {
            new android.support.v7.app.AlertDialog.Builder(EditorActivity.this).setMessage("您当前系统版本太低，可能无法设置部分字体").setPositiveButton("知道了",null).show();
        }
        // findViews must come first because initData sets a layout manager on forumList, and
        // setupForumAdapter needs the forumAdapter that initData creates.
        findViews();
        initData();
        bindListeners();
        setupForumAdapter();
        // Created last because it is only read in the retry callback and the upload failure
        // handler.
        imageUrls = new HashMap<>();


    }

    /**
     * 准备发帖所需要的数据，初始化数据加载数据
     */
    private void initData() {
        articleActions = new ArticlePresenter(this);
        listActions = new CommPresenter(this);
        serialNum = Utils.getSerilNum();
        forumAdapter = new ForumAdapter(this,forums);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        forumList.setLayoutManager(layoutManager);
        // The reply arrives in onSuccess as code 54 and fills forums.
        loadForums(54);
    }

    /**
     * 初始化界面监听事件
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回主页
                EditorActivity.this.onBackPressed();
            }
        });
        pushText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏软键盘
                if (decorView != null && decorView.getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                //获取标题和帖子的内容
                subject = String.valueOf(editorFragment.getTitle());
                content = String.valueOf(editorFragment.getContent());
                // Only input that passes opens the forum popup, and article is rebuilt each time,
                // so no value from an earlier attempt carries over.
                if (checkInput()){
                    article = new Artical();
                    article.setType(0);//楼主类型
                    article.setSubject(subject);//帖子标题
                    article.setContent(content);//帖子内容
                    popup.showAtLocation(decorView,Gravity.CENTER,0,0);
                }
            }
        });



        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //编辑界面的弹窗布局的关闭按钮
                if (popup != null ){
                    popup.dismiss();
                }

            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认发帖
                if (content.contains("<img")){
                        article.setUuid(serialNum);
                        content = content.replaceAll("<img","\n<img");
                }
                Log.e(TAG,"发帖的内容："+content);
                article.setContent(content);
                // Kept in a field because the 260 success handler broadcasts it.
                fid = forumAdapter.getSelected().getFid();
                article.setFid(fid);
                popup.dismiss();
                // Paired with missPopView, which the reply handlers call.
                showPopView();
                articleActions.publishPost(article,260);
            }
        });


    }


    /**
     * 检查输入的内容是否合法，会有各种各样的弹窗提醒用户出现的问题。
     * @return 是否合法
     */
    private boolean checkInput() {
        // The checks run in this order: network, failed uploads, uploads still running, empty
        // title, empty content, then a length limit on the HTML content. Only the final branch
        // returns true.
        if (!Utils.isLinkNet())
        {
            NoNetworkDialog.showNoNetworkDialog(this).show();
        }
       else if (editorFragment.hasFailedMediaUploads()) {
            Utils.showToast(null, "您有上传失败的图片");
        } else if (editorFragment.isUploadingMedia()) {
            Utils.showToast(null, "您有正在上传的图片");
        } else{
           subject = String.valueOf(editorFragment.getTitle());
           content = String.valueOf(editorFragment.getContent());
           if (subject==null || subject.equals(""))
               Utils.showToast(null,"请您先输入标题");
           else if (content == null || content.equals(""))
               Utils.showToast(null,"内容不能为空");
           else if (content.length() > 2500)
               Utils.showToast(null,"文章字数太多");
           else
               return true;
       }
       return false;
    }

    /**
     * 局部变量查找控件
     */
    private void findViews() {
        backButton = (ImageButton)findViewById(R.id.editor_bt_back);
        pushText = (TextView)findViewById(R.id.editor_bt_push);
        // The popup fills the whole screen. It has a background drawable, which PopupWindow needs
        // on older Android versions so that outside touches and Back can dismiss it.
        popupView = LayoutInflater.from(getBaseContext()).inflate(R.layout.editor_popwindow,null);
        popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
        closeButton = (ImageButton)popupView.findViewById(R.id.editor_bt_close);
        sureButton = (Button)popupView.findViewById(R.id.editor_bt_sure);
        forumList = (RecyclerView) popupView.findViewById(R.id.editor_list_pop);

    }

    /**
     * @param type 请求版块的类型
     */
    private void loadForums(int type) {
        //加载板块列表
        listActions.loadForumList(type,"2");
    }



    private void setupForumAdapter() {
        //加载adapter
        forumList.setAdapter(forumAdapter);
        forumAdapter.setListener(new ForumAdapter.OnForumSelectListener() {
            @Override
            public void onItemSelected(View view, int position, String fid) {
                //监听单个选择事件
                forumAdapter.setSelectedIndex(position);
                forumAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof EditorFragmentAbstract) {
            editorFragment = (EditorFragmentAbstract) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        //重写返回事件
        if (editorFragment.getContent().equals("") && editorFragment.getTitle().equals("")){
            super.onBackPressed();
        }else {
            new android.support.v7.app.AlertDialog.Builder(EditorActivity.this).setMessage("您要放弃当前编辑内容吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EditorActivity.this.finish();
                }
            }).setNegativeButton("取消",null).show();
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The context menu offers a single entry, the album picker.
        menu.add(0, MENU_ALBUM_ID, 0, "相册");
    }

    /**
     * Handle option select from context menu
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ALBUM_ID:
                // If the permission is not granted yet, the picker does not open on this
                // selection. onRequestPermissionsResult only sets the flag, so the user must
                // choose the album entry again.
                requestStoragePermission();
                if (storagePermitted) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
                    photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);
                }

                // This returns true whether or not the picker was opened.
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE){
            // Cancelling the picker returns no data, and the method stops there.
            if (data == null)
                return;
            Uri imageUri = data.getData();
            org.wordpress.android.util.helpers.MediaFile mediaFile = new org.wordpress.android.util.helpers.MediaFile();
            // The time in milliseconds serves as the local media id. The field is overwritten on
            // each pick.
            mediaId = String.valueOf(System.currentTimeMillis());
            mediaFile.setMediaId(mediaId);
            // The video flag is set only when the URI text contains "video".
            mediaFile.setVideo(imageUri != null && imageUri.toString().contains("video"));
            if (imageUri == null){
              Utils.showToast(null,"请选择正确图片格式！");
              return ;
            }
            // The image is decoded scaled with the bounds 640 and 960. If it cannot be decoded,
            // the user gets a toast and nothing is appended.
            Bitmap originalBitmap = JuxiuImageUtils.decodeScaleImage(JuxiuImageUtils.getFilePath(getBaseContext(), imageUri), 640, 960);
            if (originalBitmap == null){
                Utils.showToast(null,"请选择正确图片格式");
                return;
            }

            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
            originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos2);
            int options = 100;
            // The image is compressed again at lower quality until the integer kilobyte count is
            // 350 or less. The first pass repeats quality 100, since options is lowered only after
            // compressing. For example, 400000 bytes gives 390 and compression continues, while
            // 358000 bytes gives 349 and it stops.
            while (baos2.toByteArray().length / 1024 > 350) {
                baos2.reset();
                originalBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos2);
                options -= 10;
            }
            // imageBytes holds only the latest picked image. The bytes are also kept by media id,
            // so uploadImage, including a retry through onMediaRetryClicked, sends that image's bytes.
            imageBytes = baos2.toByteArray();
            imageBytesById.put(mediaId, imageBytes);
            // The bytes have already been copied out, so the bitmap's pixel memory can be freed.
            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                originalBitmap.recycle();
            }
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    // The image appears in the editor under its local URI before any upload, and
                    // the 259 success handler replaces that URL with the server path.
                    editorFragment.appendMediaFile(mediaFile, imageUri.toString(), null);
                    // An upload is only started for an EditorFragment, because the 259 success and
                    // failure handlers cast editorFragment to that type.
                    if (editorFragment instanceof org.wordpress.android.editor.EditorFragment) {
                        // An image picked while offline is shown but never uploaded. It is also
                        // not put into imageUrls, so the retry callback cannot resend it.
                        if (!Utils.isLinkNet()){
                            NoNetworkDialog.showNoNetworkDialog(EditorActivity.this).show();
                        }else {
                            uploadImage(mediaId,imageUri.toString());
                        }

                    }
                    break;
            }
        }
    }


    /**
     * WP编辑框架实现的接口重写的方法。
     */

    @Override
    public void onSettingsClicked() {

    }

    @Override
    public void onAddMediaClicked() {
    }

    @Override
    public void onMediaRetryClicked(String localMediaId) {
        // Retry works only for ids that the 259 failure handler stored. The image goes back
        // through uploadImage and may wait in the queue.
        if (imageUrls.containsKey(localMediaId))
            uploadImage(localMediaId,imageUrls.get(localMediaId));
    }

    @Override
    public void onMediaUploadCancelClicked(String localMediaId, boolean imageLoadFailed) {
    }

    @Override
    public void onFeaturedImageChanged(long localMediaId) {

    }

    @Override
    public void onVideoPressInfoRequested(String localMediaId) {

    }

    @Override
    public String onAuthHeaderRequested(String remoteUrl) {
        // No authorization header is sent for remote media.
        return "";
    }

    @Override
    public void onEditorFragmentInitialized() {
        // 编辑框架的编辑界面的属性设置。
        editorFragment.setFeaturedImageSupported(true);
        // The maximum image width is given to the editor as a string.
        editorFragment.setBlogSettingMaxImageWidth("600");
        editorFragment.setDebugModeEnabled(true);
        editorFragment.setTitle("");
        editorFragment.setContent("");
        editorFragment.setTitlePlaceholder("标题...");
        editorFragment.setContentPlaceholder("请输入内容(最多2000字)...");
        editorFragment.setLocalDraft(false);
    }

    @Override
    public void saveMediaFile(org.wordpress.android.util.helpers.MediaFile mediaFile) {
    }

    @Override
    public void onTrackableEvent(EditorFragmentAbstract.TrackableEvent trackableEvent) {
        org.wordpress.android.util.AppLog.d(org.wordpress.android.util.AppLog.T.EDITOR, "Trackable event: " + trackableEvent);
    }

    private void uploadImage(String mediaId, String imageUrl) {
        // The 259 reply names no image, so it always belongs to media: while an upload is in
        // flight, later images wait their turn.
        if (media != null) {
            waitingImages.put(mediaId, imageUrl);
            return;
        }
        //处理图片，进行上传
        media = new MediaFile();
        media.setMediaId(mediaId);
        media.setFileURL(imageUrl);
        Artical myArtical = new Artical();
        myArtical.setUuid(serialNum);
        // The bytes stored for this media id are sent Base64-encoded, together with the shared
        // serial number and the current imageIndex.
        myArtical.setPostFile(Base64.encode(imageBytesById.get(mediaId)));
        myArtical.setImageIndex(String.valueOf(imageIndex));
        articleActions.uploadPostImage(myArtical,259);
    }

    private void uploadNextImage() {
        // media is cleared before the next image is taken, otherwise uploadImage would put that
        // image straight back into the queue.
        media = null;
        if (!waitingImages.isEmpty()) {
            String nextId = waitingImages.keySet().iterator().next();
            uploadImage(nextId, waitingImages.remove(nextId));
        }
    }

    @Override
    public void onMediaDropped(ArrayList<Uri> imageUris) {
    }

    @Override
    public void onRequestDragAndDropPermissions(DragEvent event) {
    }

    private void requestStoragePermission() {
        // Before Android M, storage permission is granted at install time, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            storagePermitted = true;
        } else
            storagePermitted = new GetPermissionUtils.Builder().setTitle("用户提醒").setMessage("没有权限，将不能上传图片到帖子！").setNegativeMessage("不能上传图片到帖子，请在权限管理中打开用户授权！")
                    .setContext(EditorActivity.this)
                    .setPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .setCode(304)
                    .create()
                    .CheckPression();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int
            [] grantResults) {
        switch (requestCode) {
            case 304:
                if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    storagePermitted =true;
                }else{
                    storagePermitted =false;
                    Utils.showToast(null,"不能传图到帖子，请在权限管理中打开权限");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSuccess(Object response, int localRequestCode) {
        // The progress view is hidden for every successful reply, whatever its code.
        missPopView();
            switch (localRequestCode) {
                case 53:
                case 54:
                    // forums is null after onDestroy, so a late forum-list reply is ignored.
                    if (forums != null) {
                        if (response != null) {
                            forums.clear();
                            // The cast assumes that a forum-list reply is a list of Forum.
                            forums.addAll((List<Forum>) response);
                        }
                        forumAdapter.notifyDataSetChanged();
                    }
                    break;
                case 259:
                    // A reply with no pending image, or one that arrives after onDestroy, is
                    // dropped. In that case uploadNextImage is not called.
                    if (media == null || editorFragment == null)
                        break;
                    // The reply is expected to be an Artical that holds the server path of the
                    // uploaded image.
                    String serverUrl = ((Artical)response).getImagePath();
                    media.setFileURL(serverUrl);
                    ((org.wordpress.android.editor.EditorFragment)editorFragment).onMediaUploadSucceeded(media.getMediaId(),media);
                    imageIndex ++;
                    uploadNextImage();
                    break;
                case 260:
                    Utils.showToast(null,"发帖成功");
                    Intent intent = new Intent();
                    // The broadcast carries the id of the forum the post went to, under the key
                    // "fid".
                    intent.setAction("322");
                    intent.putExtra("fid",fid);
                    sendBroadcast(intent);
                    finish();
                    break;
        }
    }

    @Override
    public void onFaile(Object response, int localRequestCode) {
        super.onFaile(response, localRequestCode);
        // ResponseContent failures are left to the base class, and the progress view is not hidden
        // on this path, except that a failed image upload is still marked and the next one sent.
        if (response instanceof ResponseContent && localRequestCode != 259)
            return;
        else {
            missPopView();
            switch (localRequestCode) {
                case 259:
                    if (media == null || editorFragment == null)
                        break;
                    ((org.wordpress.android.editor.EditorFragment)editorFragment).onMediaUploadFailed(media.getMediaId(),"失败了");
                    // The failed media is stored under its id, so a later onMediaRetryClicked call with
                    // that id can retry it.
                    imageUrls.put(media.getMediaId(),media.getFileURL());
                    uploadNextImage();
                    break;
                case 260:
                    // The response text is shown only for publish failures that are not a
                    // ResponseContent.
                    Utils.showToast(this,response.toString());
                    break;
                default:
                    break;

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending presenter replies may still arrive after this point. The 53/54 and 259 branches
        // check for the nulled fields.
        editorFragment = null;
        imageUrls = null;
        articleActions = null;
        imageBytes = null;
        media = null;
        article = null;
        listActions = null;
        forums = null;
        forumAdapter = null;
        content = null;
        subject = null;

    }
}
