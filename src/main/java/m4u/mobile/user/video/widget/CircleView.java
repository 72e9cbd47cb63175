/*
 * Draws an arc outline, starting from the top of the circle, whose sweep is set from outside. The
 * constructor reads size, stroke width, cap and color from XML attributes once, into a fixed paint
 * and bounding rect; onDraw only draws the current angle.
 */
package m4u.mobile.user.video.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import m4u.mobile.user.R;

/**
 * 원형 뷰
 */
public class CircleView extends View {
    //region Variables
    private static final int START_ANGLE_POINT = 270; // default(0) = 3시방향부터 시작됨

    private final Paint paint;
    private final RectF rect;

    private float angle;


    //endregion

    //region Constructors
    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init value (styleable indices of R.styleable.CircleView)
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleView);
        int width = a
                .getDimensionPixelSize(4,
                        context.getResources().getDimensionPixelSize(R.dimen.circle_width));
        int height = a
                .getDimensionPixelSize(0,
                        context.getResources().getDimensionPixelSize(R.dimen.circle_height));
        int stroke = a
                .getDimensionPixelSize(1,
                        context.getResources().getDimensionPixelSize(R.dimen.circle_stroke));
        // 0 selects a square cap and 1 a round cap; any other value leaves the paint's default
        // butt cap.
        int strokeCap = a
                .getInteger(2, 0);
        int color = a
                .getColor(3, Color.RED);
        a.recycle();
        // init paint
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        if (strokeCap == 0)
            paint.setStrokeCap(Paint.Cap.SQUARE);
        else if (strokeCap == 1)
            paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke);
        paint.setColor(color);
        // init rect
        rect = new RectF(1 + (stroke/2), 1 + (stroke/2), width + (stroke/2) -1, height + (stroke/2) -1);
        angle = 0;
    }
    //endregion

    //region Overrides
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The sweep runs clockwise from 270 degrees (12 o'clock), so angle 90 draws a quarter arc
        // ending at 3 o'clock; useCenter false draws only the arc line.
        canvas.drawArc(rect, START_ANGLE_POINT, angle, false, paint);
    }
    //endregion

    //region Getter & Setter
    public float getAngle() {
        return angle;
    }

    /**
     * Only stores the value; it shows after the view's next redraw, such as one requested through
     * invalidate().
     */
    public void setAngle(float angle) {
        this.angle = angle;
    }
    //endregion

}
