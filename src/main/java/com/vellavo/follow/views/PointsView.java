/*
 * Shows a centred row of dot ImageViews used as an indicator, with one child per unit of size and
 * at most one dot marked selected. setSize rebuilds every child through initPoints, and each child
 * comes from getPointView carrying normalDrawable. switchPoint then swaps images between the
 * previously selected index and the new one. The drawable and pointWh setters only affect dots
 * built or switched afterwards, so call them before setSize.
 */
package com.vellavo.follow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellavo.follow.R;

public class PointsView extends LinearLayout {

    private Context context;
    private int size = 0;
    /**
     * Index of the selected dot, -1 until switchPoint first runs; initPoints does not reset it, so
     * after a rebuild switchPoint restores normalDrawable on whatever child now sits at the old
     * index.
     */
    private int curPosition = -1;
    private int normalDrawable = R.drawable.dot_white;
    private int selectedDrawable = R.drawable.dot_gray;
    /**
     * Pixel width and height of each dot; 0 means it is filled from R.dimen.point_width when the
     * first dot is built.
     */
    private int pointWh;

    public PointsView(Context context) {
        super(context);
        this.context = context;
        initPoints();
    }

    public PointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPoints();
    }

    /**
     * 定义小圆点的个数
     */
    public void setSize(int size) {
        this.size = size;
        initPoints();
    }

    public int getPointWh() {
        return pointWh;
    }

    /**
     * 定义小圆点的宽高
     */
    public void setPointWh(int pointWh) {
        this.pointWh = pointWh;
    }

    private void initPoints() {
        // Children are cleared first so repeated setSize calls replace the row instead of
        // appending to it; a size of 0 or less leaves it empty.
        removeAllViews();
        setGravity(Gravity.CENTER);
        for (int i = 0; i < size; i++) {
            View v = getPointView();
            // getPointView returns null without a context, and that dot is then skipped.
            if (v != null) {
                addView(v);
            }
        }
    }

    private View getPointView() {
        if (context == null) {
            return null;
        } else {
            // Filled lazily and only once, so a size given through setPointWh before the first dot
            // is built takes precedence over the dimension resource.
            if (pointWh == 0)
                pointWh = (int) context.getResources().getDimension(R.dimen.point_width);
            ImageView iv = new ImageView(context);
            LayoutParams layoutParams = new LayoutParams(pointWh, pointWh);
            int margin = (int) (context.getResources().getDimension(R.dimen.point_margin));
            layoutParams.bottomMargin = margin;
            layoutParams.topMargin = margin;
            layoutParams.rightMargin = margin;
            layoutParams.leftMargin = margin;
            iv.setLayoutParams(layoutParams);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            int padding = (int) context.getResources().getDimension(R.dimen.point_padding);
            iv.setPadding(padding, padding, padding, padding);
            // Every new dot starts with normalDrawable; only the dot at curPosition gets
            // selectedDrawable.
            iv.setImageResource(normalDrawable);
            return iv;
        }
    }

    public void switchPoint(int position) {
        // getChildAt returns null for an index outside the children, so an out-of-range position
        // only clears the old selection yet is still stored as curPosition.
        if (curPosition != -1) {
            ImageView imageview = (ImageView) getChildAt(curPosition);
            if (imageview != null)
                imageview.setImageResource(normalDrawable);
        }

        ImageView iv = (ImageView) getChildAt(position);
        if (iv != null)
            iv.setImageResource(selectedDrawable);
        curPosition = position;
    }

    /**
     * 设置小圆点的 普通 图资源id
     */
    public void setNormalDrawable(int res) {
        normalDrawable = res;
    }

    /**
     * 设置小圆点的 选中 图资源id
     */
    public void setSelectedDrawable(int res) {
        selectedDrawable = res;
    }
}
