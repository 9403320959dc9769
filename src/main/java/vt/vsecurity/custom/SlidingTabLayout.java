/*
 * setViewPager needs a pager that already has its adapter. It reads that adapter once and puts one
 * TextView per page into the SlidingTabStrip, each with a listener that selects its page. A
 * PageListener on the pager passes every scroll offset to the strip for the indicator, and scrolls
 * this view so the current tab lines up at its left edge.
 */
package vt.vsecurity.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tab titles above a ViewPager, one per page title of its adapter. Tapping a title shows
 * that page, and the strip's indicator follows the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator and divider colors for each tab position.
     */
    public interface TabColorizer {

        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final SlidingTabStrip tabStrip;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The strip fills the width when the titles are narrower than the screen.
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Passed straight to the strip, which decides how the colors map to positions.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Replaces the tabs with one title per page of the pager's adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        // The old tabs are cleared, so a second call rebuilds the row from the new pager's
        // adapter.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new PageListener());
        PagerAdapter adapter = viewPager.getAdapter();
        final float density = getResources().getDisplayMetrics().density;
        // The titles are read once here, so later changes to the adapter do not show in the tabs
        // until setViewPager runs again.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            // 16 dp in pixels: at density 2.0 this is 32 px on each side.
            int padding = (int) (16 * density);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new TabClickListener(i));
            // Width 0 with weight 1 gives every tab an equal share of the strip's width; three
            // tabs on a 900 px strip get 300 px each.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0,
                    LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /**
     * Scrolls so that the tab's left edge plus the given fraction of its width sits at the view's
     * left. A tab at 300 with width 300 and offset 0.5 scrolls to 450. A position with no tab is
     * ignored.
     */
    private void scrollToTab(int position, float positionOffset) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
        }
    }

    private class TabClickListener implements OnClickListener {
        private final int position;

        TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(position);
        }
    }

    private class PageListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a swipe, position is the page on the left and positionOffset runs from 0
            // toward 1 as the next page comes in.
            tabStrip.setScrollPosition(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // The offset is set to 0 so the indicator and the scroll snap exactly onto the chosen
            // tab.
            tabStrip.setScrollPosition(position, 0f);
            scrollToTab(position, 0f);
        }
    }
}
