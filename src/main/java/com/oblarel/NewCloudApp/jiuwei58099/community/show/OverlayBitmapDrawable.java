/*
 * Draws the normal bitmap, then, when the public bitmap field is set, draws that bitmap on top at
 * the top-left corner using the same paint.
 */
package com.oblarel.NewCloudApp.jiuwei58099.community.show;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class OverlayBitmapDrawable extends BitmapDrawable {
    public Bitmap bitmap;

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // 先让它原来的drawable画完，再在最上面画一层添加的bitmap
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0f, 0f, getPaint());
        }
    }
}
