/*
 * An EditText whose typeface comes from one integer attribute in the TextViewFont styleable. Each
 * constructor obtains the styled attributes and then calls applyFont once, which reads the value,
 * recycles the array and sets the matching FontUtils typeface.
 */
package com.oblarel.NewCloudApp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.FontUtils;

public class EditTextWithFont extends android.support.v7.widget.AppCompatEditText {

    private int fontStyle;
    /**
     * Held only from construction until applyFont recycles it. It must not be read after that.
     */
    private TypedArray styledAttrs;

    public EditTextWithFont(Context context) {
        super(context);
        styledAttrs = context.obtainStyledAttributes(R.styleable.TextViewFont);
        applyFont();
    }

    public EditTextWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);
        applyFont();
    }

    public EditTextWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Passing defStyle here lets the default style supply the font value when the XML omits
        // it.
        styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont, defStyle, 0);
        applyFont();
    }

    private void applyFont(){
        // Index 0 of the TextViewFont styleable. The default of 2 picks the serif font when the
        // attribute is absent.
        fontStyle = styledAttrs.getInteger(0,2);

        // The value is read before recycling because a recycled TypedArray must not be used again.
        styledAttrs.recycle();

        // 0 means bold and 1 means middle; 2 or any other value falls back to serif.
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
