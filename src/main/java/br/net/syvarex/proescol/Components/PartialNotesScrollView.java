/*
 * A ScrollView whose height never exceeds 350 dp, though it can still be shorter when its content
 * is.
 */
package br.net.syvarex.proescol.Components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ScrollView;

public class PartialNotesScrollView extends ScrollView {

    public static final int maxHeight = 350;

    public PartialNotesScrollView(Context context) {
        super(context);
    }

    public PartialNotesScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PartialNotesScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The parent's height spec is discarded and replaced by an AT_MOST limit; on a screen with
        // density 2.0, 350 dp gives 700 px.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(dpToPx(getResources(), maxHeight), MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dpToPx(Resources res, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

}
