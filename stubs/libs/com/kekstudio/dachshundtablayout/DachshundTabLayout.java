// Stand-in for the DachshundTabLayout library's tab layout, written from the app's calls.
package com.kekstudio.dachshundtablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.kekstudio.dachshundtablayout.indicators.LineMoveIndicator;

/**
 * A TabLayout whose selected-tab line is drawn by an animated indicator. While the linked
 * ViewPager scrolls, the line moves between the two tabs by the scroll offset.
 */
public class DachshundTabLayout extends TabLayout {
    /**
     * Null until setAnimatedIndicator, so the TabLayout's own line stays; the library's layout
     * starts with a default indicator of its own.
     */
    private LineMoveIndicator indicator;
    private int indicatorColor;
    private ViewPager pager;
    private int scrollPosition;
    private float scrollOffset;

    /**
     * Passes attrs only to TabLayout; the library's constructor also reads its own indicator
     * attributes, such as height and colour.
     */
    public DachshundTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager, boolean autoRefresh) {
        super.setupWithViewPager(viewPager, autoRefresh);
        pager = viewPager;
        if (viewPager != null) {
            scrollPosition = viewPager.getCurrentItem();
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    scrollPosition = position;
                    scrollOffset = positionOffset;
                    invalidate();
                }
            });
        }
    }

    @Override
    public void setSelectedTabIndicatorColor(int color) {
        super.setSelectedTabIndicatorColor(color);
        indicatorColor = color;
        invalidate();
    }

    /** The indicator takes over the line, so the TabLayout's own line is hidden. */
    @SuppressWarnings("deprecation")
    public void setAnimatedIndicator(LineMoveIndicator indicator) {
        this.indicator = indicator;
        setSelectedTabIndicatorHeight(0);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (indicator == null || getChildCount() == 0) {
            return;
        }
        ViewGroup strip = (ViewGroup) getChildAt(0);
        int position = pager != null ? scrollPosition : getSelectedTabPosition();
        if (position < 0 || position >= strip.getChildCount()) {
            return;
        }
        View from = strip.getChildAt(position);
        View to = position + 1 < strip.getChildCount() ? strip.getChildAt(position + 1) : from;
        float offset = pager != null ? scrollOffset : 0f;
        float left = strip.getLeft() + from.getLeft() + (to.getLeft() - from.getLeft()) * offset;
        float right = strip.getLeft() + from.getRight() + (to.getRight() - from.getRight()) * offset;
        indicator.draw(canvas, left, right, strip.getBottom(), indicatorColor);
    }
}
