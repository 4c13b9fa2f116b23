/*
 * A TextView whose typeface comes from one integer attribute in the TextViewFont styleable. Each
 * constructor obtains the attributes and then calls applyFont, which reads the value, recycles the
 * array and applies the matching FontUtils font.
 */
package com.oblarel.NewCloudApp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.FontUtils;

public class TextViewWithFont extends AppCompatTextView {

    private int fontStyle;
    private TypedArray styledAttrs;

    public TextViewWithFont(Context context) {
        super(context);
        styledAttrs = context.obtainStyledAttributes(R.styleable.TextViewFont);
        applyFont();
    }

    public TextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);
        applyFont();
    }

    public TextViewWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // defStyle is not passed to the attribute lookup, so only the XML attributes and the theme
        // supply the font value.
        styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);
        applyFont();
    }

    /**
     * Public, but safe to run only once per instance: it recycles styledAttrs, which must not be
     * read again.
     */
    public void applyFont(){
        // Index 0 of the TextViewFont styleable. When the attribute is missing, 2 (serif) is used.
        fontStyle = styledAttrs.getInteger(0,2);

        styledAttrs.recycle();

        // 0 means bold and 1 means middle; 2 and every other value use serif.
        switch (fontStyle){
            case 0 :
                setTypeface(FontUtils.getBoldFonts());
                break;
            case 1 :
                setTypeface(FontUtils.getMiddleFonts());
                break;
            case 2 :
                setTypeface(FontUtils.getSerifFonts());
                break;
            default:
                setTypeface(FontUtils.getSerifFonts());
                break;
        }
    }
}
