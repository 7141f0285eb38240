/*
 * A ScrollView whose height follows its content until it reaches 160 dp; past that it stays at the
 * cap and scrolls.
 */
package br.net.syvarex.proescol.Components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ScrollView;

public class ScrollPRDesc extends ScrollView {

    public static final int maxHeight = 160;

    public ScrollPRDesc(Context context) {
        super(context);
    }

    public ScrollPRDesc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollPRDesc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height spec, so the cap applies even when the parent offers more
        // space.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(dpToPx(getResources(), maxHeight), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dpToPx(Resources resources, int dp) {
        // Example: at density 2.0, 160 dp becomes 320 px. The cast truncates any fraction.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
