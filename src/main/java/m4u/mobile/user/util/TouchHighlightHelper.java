/*
 * Attaches touch listeners that swap backgrounds, text colors or images while a view is pressed.
 * They swap them back on release, on cancel, or when the finger moves too far up or down. Each
 * listener checks the vertical touch position against a band of one view height above and below
 * the view's top edge; the horizontal position is not checked. Every listener returns false, so
 * the view's own touch handling still runs after it.
 */
package m4u.mobile.user.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class TouchHighlightHelper {
    /**
     * Highlights three views together while targetView is pressed: containerView gets highlightBg,
     * textView gets highlightTextColor, and imageView gets highlightImage as its background. The
     * normal values are restored afterwards. All four views must be non-null.
     */
    private static void bindTouchHighlight(final View targetView, final View containerView, final TextView textView, final ImageView imageView, final int normalBg, final int highlightBg, final int normalImage, final int highlightImage, final int normalTextColor, final int highlightTextColor) {
        targetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Stops a parent such as a scroll container from intercepting the rest of this
                    // gesture, so this listener keeps getting the move and up events. The flag is
                    // cleared again on ACTION_UP or ACTION_CANCEL.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();
                    containerView.setBackgroundResource(highlightBg);
                    textView.setTextColor(highlightTextColor);
                    imageView.setBackgroundResource(highlightImage);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();
                    float viewX = targetView.getX();
                    float viewY = targetView.getY();
                    int width = targetView.getMeasuredWidth();
                    int height = targetView.getMeasuredHeight();
                    String all = "0" + "viewX: " + viewX + "," + "btnNex_WidthX:" + width + "," +
                            "Y:" + viewY + "," + "height:" + height + "," +
                            "touchX:" + touchX + "," + "touchY:" + touchY;
                    // getY is relative to the view's top edge, so the band spans one height above
                    // and below it. Example: with height 100, a touchY of 150 or -120 restores the
                    // normal look, while 90 or -50 keeps the highlight.
                    if (touchY < -height || touchY > height) {
                        containerView.setBackgroundResource(normalBg);
                        textView.setTextColor(normalTextColor);
                        imageView.setBackgroundResource(normalImage);
                    } else {
                        containerView.setBackgroundResource(highlightBg);
                        textView.setTextColor(highlightTextColor);
                        imageView.setBackgroundResource(highlightImage);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();
                    // Release and cancel both restore the normal look, so a gesture that ends
                    // early does not leave the views highlighted.
                    containerView.setBackgroundResource(normalBg);
                    textView.setTextColor(normalTextColor);
                    imageView.setBackgroundResource(normalImage);
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    if (touchY >= -targetView.getMeasuredHeight()) {
                        targetView.getMeasuredHeight();
                    }
                }
                return false;
            }
        });
    }

    /**
     * 터치시 버튼 색 변경
     */
    private static void bindButtonColorTouch(Button button, int bgDefault, int bgPress, int txtDefault, int txtPress) {
        // The arguments are copied into finals so the anonymous listener can capture them.
        final int buttonBgDefault = bgDefault;
        final int buttonBgPress = bgPress;
        final int buttonTxtDefault = txtDefault;
        final int buttonTxtPress = txtPress;
        // Pressed background and text color are set on ACTION_DOWN and restored on ACTION_UP,
        // ACTION_CANCEL or when the finger leaves the band. Returning false lets clicks still fire.
        button.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int btnNex_WidthX = 0;
                int btnNex_WidthY = 0;
                int x = 0;
                int y = 0;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    x = (int) event.getX();
                    y = (int) event.getY();
                    button.setBackgroundResource(buttonBgPress);
                    button.setTextColor(buttonTxtPress);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float imgX = button.getX();
                    float imgY = button.getY();
                    btnNex_WidthX = button.getMeasuredWidth();
                    btnNex_WidthY = button.getMeasuredHeight();
                    x = (int) event.getX();
                    y = (int) event.getY();
                    // The band is the same as in bindTouchHighlight. Example: with a button height
                    // of 120, a y of 130 resets the default background and text color, and moving
                    // back to 60 presses the button again.
                    if (y < -(btnNex_WidthY * 1) || y > btnNex_WidthY * 1) {
                        button.setBackgroundResource(buttonBgDefault);
                        button.setTextColor(buttonTxtDefault);
                    } else {
                        button.setBackgroundResource(buttonBgPress);
                        button.setTextColor(buttonTxtPress);
                    }
                    String all = "0" + "viewX: " + imgX + "," + "btnNex_WidthX:" + btnNex_WidthX + "," +
                            "Y:" + imgY + "," + "height:" + btnNex_WidthY + "," +
                            "touchX:" + x + "," + "touchY:" + y;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    x = (int) event.getX();
                    y = (int) event.getY();

                    button.setBackgroundResource(buttonBgDefault);
                    button.setTextColor(buttonTxtDefault);

                    // Gives the parent back the right to intercept touches for later gestures.
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    if (y >= -button.getMeasuredHeight()) {
                        button.getMeasuredHeight();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Background-only form of bindButtonColorTouch. It does not stop the parent from intercepting,
     * so a scrolling parent can take over the gesture; the button then receives ACTION_CANCEL and
     * its default background is restored.
     */
    private static void bindButtonBackgroundTouch(Button button, int bgDefault, int bgPress) {
        final int buttonBgDefault = bgDefault;
        final int buttonBgPress = bgPress;
        button.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int btnNex_WidthX = 0;
                int btnNex_WidthY = 0;
                int x = 0;
                int y = 0;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x = (int) event.getX();
                    y = (int) event.getY();
                    button.setBackgroundResource(buttonBgPress);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float imgX = button.getX();
                    float imgY = button.getY();
                    btnNex_WidthX = button.getMeasuredWidth();
                    btnNex_WidthY = button.getMeasuredHeight();
                    x = (int) event.getX();
                    y = (int) event.getY();
                    // Outside one button height above or below the top edge the default background
                    // returns, and moving back inside restores the pressed background.
                    if (y < -(btnNex_WidthY * 1) || y > btnNex_WidthY * 1) {
                        button.setBackgroundResource(buttonBgDefault);
                    } else {
                        button.setBackgroundResource(buttonBgPress);
                    }
                    String all = "0" + "viewX: " + imgX + "," + "btnNex_WidthX:" + btnNex_WidthX + "," +
                            "Y:" + imgY + "," + "height:" + btnNex_WidthY + "," +
                            "touchX:" + x + "," + "touchY:" + y;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    x = (int) event.getX();
                    y = (int) event.getY();
                    // Release and cancel share this branch, so the pressed background never
                    // outlasts the gesture.
                    button.setBackgroundResource(buttonBgDefault);
                    if (y >= -button.getMeasuredHeight()) {
                        button.getMeasuredHeight();
                    }
                }
                return false;
            }
        });
    }
}
