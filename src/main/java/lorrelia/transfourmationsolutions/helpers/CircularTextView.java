/*
 * Draws a filled circle in the theme's primary colour behind the view's own text, centred in the
 * view. Its diameter is the view's smaller side. The colour is read once when the view is built,
 * and each draw puts the circle down first and the text over it.
 */
package lorrelia.transfourmationsolutions.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import lorrelia.transfourmationsolutions.R;

/**
 * A count badge: its text drawn on a solid circle as wide as the smaller side of the view.
 */
public class CircularTextView extends AppCompatTextView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularTextView(Context context) {
        // Passes null attributes on, so a view built in code also reaches the three-argument
        // constructor that sets the circle colour.
        this(context, null);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 40 by 30 view gives centre (20, 15) and radius 15, so the circle touches the top and
        // bottom edges but not the sides.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, circlePaint);
        // Called after the circle is drawn, so the text is painted over it rather than hidden
        // under it.
        super.onDraw(canvas);
    }
}
