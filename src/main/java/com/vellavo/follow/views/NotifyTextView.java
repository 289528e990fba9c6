/*
 * Draws a badge label whose red-orange rounded-rectangle background is rebuilt on every setText
 * call, just before the text is handed to TextView. Exactly one character gets a 10000dp corner
 * radius, far larger than any badge, while any other length gets 10dp corners. dipToPixels turns
 * the chosen dp value into pixels through the display metrics.
 */
package com.vellavo.follow.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class NotifyTextView extends TextView {

    public NotifyTextView(Context context) {
        super(context);
    }

    public NotifyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NotifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Length 0 and lengths of two or more both fall to the 10dp default; only a length of
        // exactly 1 takes the 10000dp radius.
        switch (text.length()) {
            case 1:
                setBackgroundDrawable(getDefaultBackground(10000));
                break;
            default:
                setBackgroundDrawable(getDefaultBackground(10));
                break;
        }
        super.setText(text, type);
    }

    private ShapeDrawable getDefaultBackground(int dp) {
        int r = dipToPixels(dp);
        // RoundRectShape reads eight values, an x and a y radius for each of the four corners, so
        // every corner here shares the same radius r.
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(0xFFF53C0F);
        return drawable;
    }

    /**
     * 将设备独立像素(dp)转换为像素
     */
    private int dipToPixels(int dip) {
        Resources r = getResources();
        // applyDimension multiplies dp by the display density, e.g. 10dp at density 3.0 gives
        // 30.0px; the int cast then drops any fraction.
        float px = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics()));
        return (int) px;
    }

}
