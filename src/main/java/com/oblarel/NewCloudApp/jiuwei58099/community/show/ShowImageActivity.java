/*
 * Full-screen image pager that pages through the URLs passed in the intent, shows an "n/total"
 * position label and saves the current image to the device gallery. The current page is kept in
 * the string field index: readIntent seeds it, the page listener rewrites it through updateIndex,
 * and each save request parses it to pick the URL. A save checks the network and, on API 23 and
 * up, the write-storage permission, then asks the FavoriteDispatcher to download with request code
 * 136. onSuccess hands the downloaded File to saveToAlbum, which connects the
 * MediaScannerConnection so MediaScanClient can scan the file once the connection is up.
 */
package com.oblarel.NewCloudApp.jiuwei58099.community.show;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oblarel.NewCloudApp.adapter.ImagePagerAdapter;
import com.oblarel.NewCloudApp.dispatch.FavoriteDispatcher;
import com.oblarel.NewCloudApp.dispatch.api.FavoriteActions;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.GetPermissionUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;
import com.oblarel.NewCloudApp.widget.PhotoViewViewPager;

import java.io.File;

public class ShowImageActivity extends BaseActivity {
    private static final String TAG = "ShowImageActivity---";
    private PhotoViewViewPager viewPager;
    private ImagePagerAdapter adapter;
    private TextView indexText;
    private View rootView;
    private String[] imageUrls;
    private TextView saveText;
    /**
     * Current page position stored as decimal text; every use parses it back with Integer.valueOf.
     */
    private String index;
    private String currentUrl;
    private int imageCount;
    private FavoriteActions presenter;
    private Context context;
    /**
     * Created once in onCreate and reused for every save; connected by saveToAlbum, and
     * disconnected after a completed scan or in onDestroy.
     */
    private MediaScannerConnection scanner = null;
    private MediaScanClient scanClient = null;
    /**
     * Captured by saveToAlbum for the scanner callback, which only runs after the asynchronous
     * connect succeeds.
     */
    private File imageFile;
    private String suffix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        context = this;
        presenter = new FavoriteDispatcher(this);
        // The client must exist before the connection, because the connection is built around it.
        if (scanClient == null) {
            scanClient = new MediaScanClient();
        }
        if (scanner == null) {
            scanner = new MediaScannerConnection(context, scanClient);
        }
        readIntent();
        initView();
        // The page listener is attached after setCurrentItem in initView, so the label for the
        // starting page has to be set here.
        updateIndex(Integer.valueOf(index));
    }

    /**
     * Reads the starting position from the string extra "index" and the URL array from "imgSrc";
     * both are needed, because the position is parsed and used as an array index straight away.
     */
    private void readIntent() {
        if ((super.getIntent()) != null) {
            Intent intent = super.getIntent();
            index = intent.getStringExtra("index");
            imageUrls = intent.getExtras().getStringArray("imgSrc");
            currentUrl = imageUrls[Integer.valueOf(index)];
            imageCount = imageUrls.length;
        }
        adapter = new ImagePagerAdapter(this, imageUrls);
    }


    /**
     * Looks up views in the layout that onCreate already set; the pager jumps to the intent's
     * position before the page listener is attached.
     */
    private void initView() {
        rootView = LayoutInflater.from(getBaseContext()).inflate(R.layout.activity_banner, null);
        viewPager = (PhotoViewViewPager) findViewById(R.id.photo_banner);
        indexText = (TextView) findViewById(R.id.tv_image_index);
        saveText = (TextView) findViewById(R.id.tv_image_save);
        saveText.setOnClickListener(new SaveClickListener());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(Integer.valueOf(index));
        viewPager.setOnPageChangeListener(new PagePositionListener());
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    private class PagePositionListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updateIndex(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public void onSuccess(Object result, int requestCode) {
        switch (requestCode) {
            case 136:
                saveToAlbum((File) result, ".jpg");
                Utils.showToast(this, "已保存至相册");
                hideLoading();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFaile(Object result, int requestCode) {
        super.onFaile(result, requestCode);
        // ResponseContent failures are left to the base class; any other failure result hides the
        // loading indicator and reports that the download failed.
        if (!(result instanceof ResponseContent)) {
            hideLoading();
            Utils.showToast(this, "图片下载失败");
        }
    }

    private class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Without a network connection only the no-network dialog is shown and nothing is
            // downloaded.
            if (Utils.isLinkNet()) {
                // Runtime permission checks apply from API 23; older versions download straight
                // away.
                if (Build.VERSION.SDK_INT >= 23) {
                    checkPermissionAndSave();
                } else {
                    showLoading();
                    presenter.downloadImage(imageUrls[Integer.valueOf(index)], 136);
                }
            } else {
                NoNetworkDialog.showNoNetworkDialog(ShowImageActivity.this).show();
            }
        }
    }

    /**
     * Builds a permission helper for WRITE_EXTERNAL_STORAGE with request code 304; if
     * CheckPression reports true, the download starts here, otherwise it waits for the code 304
     * result in onRequestPermissionsResult.
     */
    private void checkPermissionAndSave() {
        GetPermissionUtils permission = new GetPermissionUtils.Builder().setContext(this)
                .setTitle("用户提醒").setMessage("没有权限，将不能正常保存社区图片！")
                .setNegativeMessage("不能正常使用保存功能，请在权限管理中打开用户授权！")
                .setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setCode(304).create();

        if (permission.CheckPression()) {
            showLoading();
            presenter.downloadImage(imageUrls[Integer.valueOf(index)], 136);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 304:
                // Only the first entry is checked because a single permission is asked for; an
                // empty result array counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showLoading();
                    presenter.downloadImage(imageUrls[Integer.valueOf(index)], 136);
                } else {
                    Utils.showToast(null, "不能正常保存社区图片，请在权限管理中打开权限");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }

    }

    private void showLoading() {
        showPopView();
    }

    private void hideLoading() {
        missPopView();
    }

    /**
     * Stores the position and shows it one-based; for example, position 2 of 10 images displays
     * "3/10".
     */
    private void updateIndex(int index) {
        this.index = String.valueOf(index);
        indexText.setText(String.valueOf(index + 1) + "/" + String.valueOf(imageCount));
    }


    /**
     * Connecting is asynchronous, so the file and suffix are kept in fields for
     * onMediaScannerConnected to pick up.
     */
    public void saveToAlbum(File file, String suffix) {
        this.imageFile = file;
        this.suffix = suffix;
        scanner.connect();
    }

    class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

        @Override
        public void onMediaScannerConnected() {
            if (imageFile != null) {
                scanRecursively(imageFile, suffix);
            }
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Disconnects after a completed scan, so the next saveToAlbum call connects afresh.
            scanner.disconnect();
        }

        /**
         * A plain file is scanned by its absolute path; a directory is walked depth first, and a
         * null listFiles result is skipped.
         */
        private void scanRecursively(File file, String suffix) {
            if (file.isFile()) {
                scanner.scanFile(file.getAbsolutePath(), null);
            } else {
                if (file.listFiles() != null) {
                    for (File each : file.listFiles()) {
                        scanRecursively(each, suffix);
                    }
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects the scanner in case a scan is still pending, then drops the view and data
        // references.
        scanner.disconnect();
        viewPager = null;
        adapter = null;
        rootView = null;
        imageUrls = null;
        context = null;
        scanClient = null;
        imageFile = null;
    }

}
