/*
 * Draws one tab title in gray, or in the theme's primary color with a bar along its bottom edge
 * while selected. The constructor fixes the colors and bar height once, and setSelected refreshes
 * the text color and redraws so onDraw can add or drop the bar.
 */
package com.cyrero.music5.gui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.cyrero.music5.R;
import com.cyrero.music5.util.ThemesUtil;

/**
 * Tab indicator of a TabHost: the title, centred, with a bar in the theme's primary color under
 * the selected tab. The TabWidget marks the current tab through setSelected.
 */
public class TabIndicator extends TextView {

    private final Paint mBarPaint = new Paint();
    private final int mBarHeight;
    private final int mIdleColor;

    public TabIndicator(Context context, String title) {
        super(context);
        setText(title);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 2dp, e.g. 6 px at a display density of 3.
        mBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mIdleColor = ContextCompat.getColor(context, R.color.gray);
        // The bar paint's color also serves as the selected text color in updateTextColor.
        mBarPaint.setColor(ContextCompat.getColor(context, ThemesUtil.getPrimaryColor()));
        // A new view starts unselected, so this sets the gray color.
        updateTextColor();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateTextColor();
        // The bar exists only in onDraw, so a redraw is needed for it to appear or go.
        invalidate();
    }

    private void updateTextColor() {
        setTextColor(isSelected() ? mBarPaint.getColor() : mIdleColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            // Full width, the bottom mBarHeight pixels, painted over whatever text reaches that
            // far.
            canvas.drawRect(0, getHeight() - mBarHeight, getWidth(), getHeight(), mBarPaint);
        }
    }
}
