package com.oblarel.NewCloudApp.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.l;
import com.bumptech.glide.load.b.c_2;
import com.lzy.imagepicker.c.a_2;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.io.File;

public class GlideImageLoader implements a_2 {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        //Glide 加载图片简单用法
        l.a(activity).a(Uri.fromFile(new File(path)))
                          .j(R.mipmap.default_image)             //直接去 res 文件夹内拿去默认图标
                          .d(R.mipmap.default_image)             //直接去 res 文件夹内拿去错误的图标
                          .a(c_2.ALL).a(imageView);
    }

    @Override
    public void clearMemoryCache() {
        //这里是清除缓存的方法,根据需要自己实现
    }


    /**
     * Defaults: iscash true, iscircle false.
     */
    public static void glideLoader(Context context,ImageView imageView,String url){
        glideLoader(context,imageView,url,true);
    }
    public static void glideLoader(Context context,ImageView imageView,String url,boolean iscash){
        glideLoader(context,imageView,url,iscash,false);
    }
    public static void glideLoader(Context context, ImageView imageView, String url,boolean iscash,boolean iscircle){
        // iscircle takes effect only when iscash is false. With iscash true the image loads plain,
        // with no circle and without the NONE cache setting.
        if (iscash==false && iscircle==true){
            l.c(context).a(url).a(c_2.NONE).a(new GlideCircleTransform(context)).a(imageView);

        }else if (iscash==false && iscircle==false){
            l.c(context).a(url).a(c_2.NONE).a(imageView);
        }else{
            l.c(context).a(url).a(imageView);
        }
    }
}
