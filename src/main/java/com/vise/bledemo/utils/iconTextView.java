/*
 * TextView that draws its text in the icon font loaded from the asset "iconfont/iconfont.ttf", and
 * can draw a small red dot near its top-right corner. The one- and two-argument constructors chain
 * to the three-argument one, so views inflated from XML and views built in code both get the font.
 */
package com.vise.bledemo.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.vise.bledemo.R;

public class iconTextView extends TextView {
    private boolean isCircle = false;

    public iconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf");
        setTypeface(iconfont);
    }

    @TargetApi(21)
    public iconTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf");
        setTypeface(iconfont);
    }

    public iconTextView(Context context) {
        this(context, null);
    }

    public iconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * postInvalidate queues a redraw so onDraw adds or drops the dot, and it may be called off the
     * UI thread.
     */
    public void setCircle(boolean circle) {
        isCircle = circle;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isCircle) {
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.red));
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // The dot center uses the width and the left padding on both axes. For example, width
            // 100 and paddingLeft 10 put the center at (85, 15) with radius 8 px.
            int left = getWidth() - getPaddingLeft();
            int top = getPaddingLeft();
            canvas.drawCircle(left - 5, top + 5, 8, paint);
        }
    }

    public void showText(int dimen_res, String str) {
        // The dimension is applied as raw pixels, so no further sp scaling takes place.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(dimen_res));
        setText(str);
    }

    public void showText(int dimen_res, int res) {
        showText(dimen_res, getResources().getString(res));
    }
}
