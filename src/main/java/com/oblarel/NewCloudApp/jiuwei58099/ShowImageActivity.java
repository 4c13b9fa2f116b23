/*
 * Shows a swipeable set of image URLs passed in the launching intent, keeps a page counter in step
 * with the pager, and saves the visible image to the device. onCreate builds the download
 * presenter and the media-scanner connection, reads the intent extras, wires the views, then draws
 * the first page label. A save goes through a network check, then a storage-permission check
 * (request code 304), then a download sent with tag 136 while a full-screen wait popup shows.
 * onSuccess or onFailure closes the popup, and a successful download is passed to scanImage so the
 * media scanner indexes the file. currentIndex holds the page as a decimal string and is parsed
 * wherever an int is needed.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.ae;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblarel.NewCloudApp.adapter.ImagePagerAdapter;
import com.oblarel.NewCloudApp.callback.RequestCallback;
import com.oblarel.NewCloudApp.presenter.ImageDownloadPresenterImpl;
import com.oblarel.NewCloudApp.presenter.contract.ImageDownloadPresenter;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NetworkDialog;
import com.oblarel.NewCloudApp.widget.PhotoViewViewPager;

import java.io.File;

/**
 * 展示图片的类
 */
public class ShowImageActivity extends BaseActivity implements RequestCallback {
    /**
     * Set to this activity in onCreate and cleared in onDestroy.
     */
    private Context context;

    // 默认的index
    private String currentIndex;
    // 传递过来的图片地址数组
    private String[] imageUrls;
    // 传递过来的当前的图片地址
    private String currentUrl;
    // 图片的总数量
    private int imageCount;
    // 图片的view_pager
    private PhotoViewViewPager viewPager;
    // 显示页码
    private TextView indexText;
    // viewpager适配器
    private ImagePagerAdapter pagerAdapter;
    // 图片下载器,这里就一个图片下载
    private ImageDownloadPresenter imageDownloader;

    /**
     * Save button; its click starts the network, permission and download sequence.
     */
    private TextView saveButton;
    /**
     * Full-screen wait popup, anchored on rootView while a download is running.
     */
    private PopupWindow loadingPopup;
    private View loadingView;
    private View rootView;

    /**
     * Created once in onCreate and reconnected for each save; it is disconnected again when a scan
     * completes.
     */
    private MediaScannerConnection mediaScanner = null;
    private ScannerClient scannerClient = null;
    /**
     * Handed from scanImage to ScannerClient, because connect() returns before the scanner is
     * ready and the file must be read later in onMediaScannerConnected.
     */
    private File savedFile;
    private String mimeSuffix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        context = this;
        imageDownloader = new ImageDownloadPresenterImpl(this);
        // Both fields start null, so in practice these objects are always created here.
        // ScannerClient must exist before the connection that reports to it.
        if (scannerClient == null) {
            scannerClient = new ScannerClient();
        }
        if (mediaScanner == null) {
            mediaScanner = new MediaScannerConnection(context, scannerClient);
        }

        // initData must run first because it builds pagerAdapter, which initViews attaches.
        // updateIndex then runs last because it writes to indexText, which initViews looks up.
        initData();
        initViews();
        // 设置页面的对应索引的位置
        updateIndex(Integer.valueOf(currentIndex).intValue());

    }

    /**
     * 获取到传递过来的数据
     */
    private void initData() {
        // The "index" extra is a decimal string. With "2" and five URLs, currentUrl is
        // imageUrls[2] and imageCount is 5. A non-numeric index throws NumberFormatException.
        if (super.getIntent() != null) {
            Intent intent = super.getIntent();
            currentIndex = intent.getStringExtra("index");
            imageUrls = intent.getExtras().getStringArray("imgSrc");
            currentUrl = imageUrls[Integer.valueOf(currentIndex).intValue()];
            imageCount = imageUrls.length;
        }
        // The adapter is built even when there is no intent, in which case imageUrls is still
        // null.
        pagerAdapter = new ImagePagerAdapter(this, imageUrls);
    }

    /**
     * 实例化对应的控件实例
     */
    private void initViews() {
        rootView = getWindow().getDecorView();
        loadingView = LayoutInflater.from(getBaseContext()).inflate(R.layout.pop_login_wait, null);
        loadingPopup = new PopupWindow(loadingView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        loadingPopup.setFocusable(true);
        loadingPopup.setTouchable(true);
        loadingPopup.setOutsideTouchable(true);
        // A drawable with no bitmap gives the popup a non-null background that draws nothing.
        loadingPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));


        viewPager = (PhotoViewViewPager) findViewById(R.id.photo_banner);
        indexText = (TextView) findViewById(R.id.tv_image_index);
        saveButton = (TextView) findViewById(R.id.tv_image_save);

        saveButton.setOnClickListener(new SaveClickListener());

        viewPager.setAdapter(pagerAdapter);
        // The pager jumps to the start page before the listener is attached, so this jump does not
        // call updateIndex. onCreate calls updateIndex itself.
        viewPager.setCurrentItem(Integer.valueOf(currentIndex));
        viewPager.setOnPageChangeListener(new PageChangeListener());
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onSuccess(Object responseObj, int tag) {
        // Only tag 136, the tag used for downloads here, is handled. Scanning starts
        // asynchronously, and the toast does not wait for it to finish.
        switch (tag) {
            case 136:
                File file = (File) responseObj;
                scanImage(file, ".jpg");
                Utils.showToast(this, "已保存至相册");
                hideLoading();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Object responseObj, int tag) {

        // The tag is not checked, so every failure closes the popup and shows the same message.
        hideLoading();
        Utils.showToast(this, "图片下载失败");
    }

    private class SaveClickListener implements View.OnClickListener {

        @ae(b = 23)
        @Override
        public void onClick(View v) {
            // When offline, the shared network dialog is shown and nothing is downloaded.
            if (Utils.isLinkNet()) {
                checkPermissionAndSave();
            }else{
                NetworkDialog.getInstance(ShowImageActivity.this).show();
            }

        }

    }

    /**
     * 权限检查
     */
    private void checkPermissionAndSave() {
        // If permission is missing, it is requested with code 304 and the download resumes in
        // onRequestPermissionsResult. Otherwise the download of the currently visible URL starts
        // at once.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}
                    , 304);
        } else {
            showLoading();
            imageDownloader.downloadImage(imageUrls[Integer.valueOf(currentIndex).intValue()],
                    136);
        }
    }

    /**
     * 权限申请的 回调
     *
     * @param requestCode  请求码
     * @param permissions  权限名
     * @param grantResults 权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 304:
                // An empty result, such as a cancelled dialog, or a denial leaves the screen
                // unchanged, with no popup and no download.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showLoading();
                    imageDownloader.downloadImage(imageUrls[Integer.valueOf(currentIndex).intValue()],
                            136);
                }
                break;
            default:
                // Request codes other than 304 go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * 展示加载页面
     */
    private void showLoading() {
        // The isShowing guard means repeated calls show the popup once, and hideLoading is
        // likewise a no-op when nothing is shown.
        if (!loadingPopup.isShowing()) {
            loadingPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 隐藏加载页面
     */
    private void hideLoading() {
        if (loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        public PageChangeListener() {
            super();
        }

        @Override
        public void onPageSelected(int arg0) {
            // Keeps currentIndex equal to the visible page, so that a save downloads the image the
            // user is looking at.
            updateIndex(arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * The label is 1-based: page 0 of 5 shows "1/5". currentIndex keeps the 0-based value.
     */
    private void updateIndex(int index) {
        currentIndex = String.valueOf(index);
        indexText.setText(String.valueOf(index + 1) + "/"
                + String.valueOf(imageCount));
    }

    /**
     * 将文件夹中的图片展示直照片墙中
     */
    public void scanImage(File dir, String mimeSuffix) {
        // Stores the target for ScannerClient before connecting, because the scan only starts in
        // the onMediaScannerConnected callback.
        this.savedFile = dir;
        this.mimeSuffix = mimeSuffix;
        mediaScanner.connect();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects the scanner and drops references, so that the views, adapter and URLs are no
        // longer held by this activity.
        mediaScanner.disconnect();
        viewPager = null;
        pagerAdapter = null;
        loadingPopup = null;
        loadingView = null;
        rootView = null;
        imageUrls = null;
        context = null;
        scannerClient = null;
        savedFile = null;
    }

    class ScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
        @Override
        public void onMediaScannerConnected() {
            if (savedFile != null) {
                scanRecursively(savedFile, mimeSuffix);
            }
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Disconnects when a scan completes, so the next scanImage call connects afresh.
            mediaScanner.disconnect();
        }

        /**
         * A file is scanned directly, and a directory is walked depth first. A null listFiles
         * result, as for an unreadable path, is skipped. The MIME type passed to scanFile is null,
         * so the scanner infers it.
         */
        private void scanRecursively(File file, String mimeSuffix) {
            if (file.isFile()) {
                mediaScanner.scanFile(file.getAbsolutePath(), null);
            } else if (file.listFiles() != null) {
                File[] files = file.listFiles();
                for (File sf : files) {
                    scanRecursively(sf, mimeSuffix);
                }
            }
        }
    }




}
