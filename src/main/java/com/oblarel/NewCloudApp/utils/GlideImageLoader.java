/*
 * Glide-backed image loading: one method serves the image picker library's ImageLoader for local
 * files, and the glideLoader overloads load URLs into views with optional disk caching and
 * circular cropping.
 */
package com.oblarel.NewCloudApp.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.loader.ImageLoader;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

    /**
     * Treats path as a local file; width and height are not passed on, and the default image is
     * shown both while loading and on failure.
     */
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        //Glide 加载图片简单用法
        Glide.with(activity).load(Uri.fromFile(new File(path)))
                          .placeholder(R.mipmap.default_image)             //直接去 res 文件夹内拿去默认图标
                          .error(R.mipmap.default_image)             //直接去 res 文件夹内拿去错误的图标
                          .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        //这里是清除缓存的方法,根据需要自己实现
    }


    /**
     * The shorter overloads default to caching on and no circle.
     */
    public static void glideLoader(Context context,ImageView imageView,String url){
        glideLoader(context,imageView,url,true);
    }
    public static void glideLoader(Context context,ImageView imageView,String url,boolean iscash){
        glideLoader(context,imageView,url,iscash,false);
    }
    public static void glideLoader(Context context, ImageView imageView, String url,boolean iscash,boolean iscircle){
        // With iscash false, disk caching is turned off and iscircle picks a circular or plain
        // load; any call with iscash true takes the last branch, a plain load with Glide's default
        // caching.
        if (iscash==false && iscircle==true){
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).transform(new GlideCircleTransform(context)).into(imageView);

        }else if (iscash==false && iscircle==false){
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        }else{
            Glide.with(context).load(url).into(imageView);
        }
    }
}
