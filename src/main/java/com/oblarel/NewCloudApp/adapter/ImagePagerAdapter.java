/*
 * Shows one zoomable page per image URL in a ViewPager. Each page downloads its image file through
 * Glide and gives the file to a LargeImageView decoder. getCurrentPosition reports the position
 * most recently set by page creation or by setPrimaryItem.
 */
package com.oblarel.NewCloudApp.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.widget.ProgressTarget;

import java.io.File;

public class ImagePagerAdapter extends PagerAdapter {

    private String[] imageUrls;
    private Activity activity;
    /**
     * The page most recently created or made primary. It is read through getCurrentPosition.
     */
    private int position;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page's root view serves as the key object, which isViewFromObject relies on.
        return createPageView(container, position);
    }

    public ImagePagerAdapter(Activity activity, String[] imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison is enough.
        return view == object;
    }

    public View createPageView(ViewGroup container, int position) {
        // Inflated without a parent, then attached by container.addView below.
        View view = View.inflate(activity, R.layout.item_image_browser, null);
        final LargeImageView imageView = (LargeImageView) view.findViewById(R.id.pv_show_image);
        String imageUrl = imageUrls[position];
        // A null or empty URL leaves the page blank with no request.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(activity)
                    .load(imageUrl)
                    .downloadOnly(new ProgressTarget<String, File>(imageUrl, null) {
                        @Override
                        public void onLoadStarted(Drawable errorDrawable) {
                            super.onLoadStarted(errorDrawable);
                        }

                        @Override
                        public void onProgress(long bytesRead, long totalBytes) {

                        }

                        @Override
                        public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                            super.onResourceReady(resource, glideAnimation);
                            // The file arrives after the page is returned, so the image view is
                            // filled asynchronously.
                            imageView.setImage(new FileBitmapDecoderFactory(resource));
                        }

                        @Override
                        public void getSize(SizeReadyCallback cb) {
                            // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the download is not
                            // sized to a view.
                            cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
                        }
                    });
        }
        container.addView(view);
        // Set for the newly created page; setPrimaryItem then sets it to the page on screen.
        this.position = position;
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that createPageView added, which is the same object returned as the
        // key.
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The ViewPager calls this with the page currently shown.
        this.position = position;
    }

    public int getCurrentPosition() {
        return position;
    }
}
