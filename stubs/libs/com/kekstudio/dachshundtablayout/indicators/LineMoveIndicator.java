// Stand-in for the DachshundTabLayout library's LineMoveIndicator, written from the app's calls.
package com.kekstudio.dachshundtablayout.indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.kekstudio.dachshundtablayout.DachshundTabLayout;

/** Draws the selected tab's line: a bar along the bottom of the tabs, 3 dp high. */
public class LineMoveIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float height;

    public LineMoveIndicator(DachshundTabLayout tabLayout) {
        height = 3 * tabLayout.getResources().getDisplayMetrics().density;
    }

    /** left and right are the line's ends and bottom its lower edge, in the tab layout's pixels. */
    public void draw(Canvas canvas, float left, float right, float bottom, int color) {
        paint.setColor(color);
        canvas.drawRect(left, bottom - height, right, bottom, paint);
    }
}
