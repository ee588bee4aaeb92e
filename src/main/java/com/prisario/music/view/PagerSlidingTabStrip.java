/*
 * Shows a scrollable row of text tabs for a ViewPager and underlines the selected one.
 * setViewPager builds one tab per page and registers the strip as the pager's listener. Each page
 * selection then recolours the tabs, moves the underline and scrolls the chosen tab into view.
 * Pager events are also passed on to pageListener.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.lb.library.DensityUtil;

/**
 * One tab per pager page, the selected one marked in the accent colour and underlined. Page
 * changes are also handed to pageListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Optional; it receives every pager event the strip gets.
     */
    public ViewPager.OnPageChangeListener pageListener;
    private final LinearLayout tabs;
    private final Paint indicator = new Paint();
    private ViewPager pager;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // ViewGroups skip onDraw by default; without this line the underline would never be drawn.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        // This LinearLayout is the scroll view's only child and holds the tabs in page order, so
        // child i is the tab for page i.
        addView(tabs);
        indicator.setColor(getResources().getColor(R.color.color_theme));
    }

    public void setViewPager(final ViewPager pager) {
        // The pager's adapter must already be set, since the page count and titles are read from
        // it here.
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        // Drops the tabs from an earlier call, so the strip matches the current adapter.
        tabs.removeAllViews();
        int padding = DensityUtil.dp2px(getContext(), 14);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Marks the current page right away, not only after the next page change.
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            boolean selected = i == pager.getCurrentItem();
            tab.setSelected(selected);
            tab.setTextColor(getResources().getColor(selected ? R.color.color_theme : R.color.color_text_2));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before setViewPager there is no pager, so nothing is drawn.
        View tab = pager == null ? null : tabs.getChildAt(pager.getCurrentItem());
        if (tab != null) {
            // Draws a bar 3dp high along the bottom edge, spanning the selected tab's left and
            // right.
            canvas.drawRect(tab.getLeft(), getHeight() - DensityUtil.dp2px(getContext(), 3), tab.getRight(), getHeight(), indicator);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        updateTabs();
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            // Puts the tab's left edge a third of the way in: with a width of 900 and a tab left
            // of 1200, the strip scrolls to 900.
            smoothScrollTo(tab.getLeft() - getWidth() / 3, 0);
        }
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }
}
