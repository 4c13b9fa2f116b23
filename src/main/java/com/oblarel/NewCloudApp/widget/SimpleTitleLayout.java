/*
 * A title bar inflated from view_titleview. It shows the title from the first MyPage attribute and
 * has a back icon. A tap on back calls the optional OnBackClickListener and then always finishes
 * the hosting activity.
 */
package com.oblarel.NewCloudApp.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.jiuwei58099.R;

public class SimpleTitleLayout extends RelativeLayout {

    public SimpleTitleLayout(Context context) {
        super(context);
        initView(context,null);
    }

    public SimpleTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public SimpleTitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context,attrs);
    }

    private void initView(final Context context, AttributeSet attrs){
        // Inflates with this view as the parent, so the layout's views become its children and
        // findViewById finds them.
        LayoutInflater.from(context).inflate(R.layout.view_titleview,this);
        TextView tv_title = (TextView) findViewById(R.id.title);
        ImageView iv_back = (ImageView) findViewById(R.id.titleback);
        // attrs is null for code-created views. The title then comes only from the theme and may
        // be null, which leaves the text empty.
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.MyPage);
        String title = a.getString(0);
        a.recycle();
        tv_title.setText(title);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(backClickListener != null){
                    backClickListener.onBackClick(v);
                }
                ((Activity)getContext()).finish();
            }
        });
    }

    /**
     * Null until set; the back icon still finishes the activity without it.
     */
    OnBackClickListener backClickListener;

    public void setOnBackClickListener(OnBackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public interface OnBackClickListener{
        public void onBackClick(View v);
    }
}
