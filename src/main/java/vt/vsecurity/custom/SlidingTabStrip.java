package vt.vsecurity.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Widget that is responsible for the drawing for the indicators in each tab and
 * also the divider between each tab.
 */
class SlidingTabStrip extends LinearLayout {

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;

    private final Paint bottomBorderPaint; // draws the line along the bottom edge

    private final Paint dividerPaint; // draws the lines between tab titles

    private final float dividerHeight; // divider height as a fraction of the strip height
    private final int bottomBorderColor;
    private final int bottomBorderThickness; // thickness of the bottom border line

    private final DefaultTabColorizer defaultColorizer;
    private SlidingTabLayout.TabColorizer customColorizer;

    private int selectedPosition;
    private float positionOffset;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default, so without this the indicator, bottom border and
        // dividers are never drawn.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        final int colorForeground = outValue.data;

        // Keeps the theme foreground's RGB and replaces its alpha with 0x26 (38 of 255, about 15%
        // opacity).
        bottomBorderColor = withAlpha(colorForeground, (byte) 0x26);

        defaultColorizer = new DefaultTabColorizer();
        defaultColorizer.setIndicatorColors(0xFF33B5E5);
        defaultColorizer.setDividerColors(withAlpha(colorForeground, (byte) 0x20));

        // Converts dp to whole pixels by truncation: at density 1.5, 2dp gives 3px; at density
        // 0.75, 1.5 truncates to 1.
        bottomBorderThickness = (int) (2.0F * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);

        selectedIndicatorThickness = (int) (8.0F * density);

        selectedIndicatorPaint = new Paint();

        // A fraction of the strip height that onDraw clamps to [0, 1]; with a 48px strip, 0.5
        // gives 24px dividers.
        dividerHeight = 0.5F; // height of line
                              // between title of
                              // tab

        dividerPaint = new Paint();
        dividerPaint
                .setStrokeWidth((int) (density * 1.0F));
    }

    /**
     * Returns the given color with the given alpha.
     * 
     * @param color
     * @param alpha
     * @return int color
     */
    private static int withAlpha(int color, byte alpha) {
        // Only the RGB channels are kept, so any alpha in the input color is discarded.
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Blends two colors by the given ratio of the first one.
     * 
     * @param color1
     * @param color2
     * @param ratio
     * @return the blended color
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // The ratio weights color1, and alpha is dropped, so the result is opaque. With ratio
        // 0.25, reds 200 and 100 give 125. Channels are truncated, not rounded.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Position is the left tab of the pair being scrolled, and offset is how far (0 to 1) the
     * strip has moved toward the next tab. While children exist, position must be a valid child
     * index.
     */
    void setScrollPosition(int position, float positionOffset) {
        this.selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        customColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * Passing colors removes any custom colorizer. At least one color is needed, because lookups
     * take the position modulo the array length.
     */
    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }

    void setDividerColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        defaultColorizer.setDividerColors(colors);
        invalidate();
    }

    /**
     * Draws the selection indicator, the bottom border and the dividers.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // Clamped so a fraction outside [0, 1] cannot exceed the strip: a 48px strip at 0.5 gives
        // 24px.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeight),
                1f) * height); // height of line between 2 title item
        final SlidingTabLayout.TabColorizer tabColorizer = customColorizer != null ? customColorizer
                : defaultColorizer;

        if (childCount > 0) {

            View selectedTitle = getChildAt(selectedPosition);
            int selectedStart = selectedTitle.getLeft();
            int selectedEnd = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolates only while moving toward a tab that exists; the last tab has no next
            // one.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer
                        .getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // The next color is passed first, so offset 0 keeps the current color and
                    // offset 1 gives the next one.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Linear interpolation of the edges: current left 0, next left 100 and offset 0.3
                // give a start of 30.
                selectedStart = (int) (positionOffset * nextTitle.getLeft() + (1.0f - positionOffset)
                        * selectedStart);
                selectedEnd = (int) (positionOffset * nextTitle.getRight() + (1.0f - positionOffset)
                        * selectedEnd);
            }

            selectedIndicatorPaint.setColor(color);

            // The indicator sits on the bottom edge. The bottom border drawn next paints over its
            // lowest 2dp.
            canvas.drawRect(selectedStart, height - selectedIndicatorThickness,
                    selectedEnd, height, selectedIndicatorPaint);
        }

        // Thin underline along the entire bottom edge. draw line on view bottom
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height,
                bottomBorderPaint);

        // Vertical separators between the titles
        int dividerTop = (height - dividerHeightPx) / 2; // top of the dividers

        // Draws one divider at the right edge of every child except the last, so 0 or 1 child
        // draws none. The dividers are centred vertically.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), dividerTop, child.getRight(),
                    dividerTop + dividerHeightPx, dividerPaint);
        }
    }

    /**
     * Colors cycle by position, so with 3 colors position 4 uses index 1.
     */
    private static class DefaultTabColorizer implements SlidingTabLayout.TabColorizer {

        private int[] indicatorColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            // Requires a non-empty array and a non-negative position.
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }

        void setIndicatorColors(int... colors) {
            indicatorColors = colors;
        }

        void setDividerColors(int... colors) {
            dividerColors = colors;
        }
    }
}
