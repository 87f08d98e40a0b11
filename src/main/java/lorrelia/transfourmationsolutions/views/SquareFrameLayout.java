/*
 * A FrameLayout whose measured height is replaced by its measured width, so it always ends up
 * square.
 */
package lorrelia.transfourmationsolutions.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {
    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This call must run first so that getMeasuredWidth holds a value. Children are measured
        // here against the original height spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // height follows the measured width to keep the layout square
        int widthSize = getMeasuredWidth();
        int heightSize = getMeasuredWidth();
        // For example, a measured width of 300 gives 300 by 300, whatever height was requested.
        super.setMeasuredDimension(widthSize, heightSize);
    }
}
