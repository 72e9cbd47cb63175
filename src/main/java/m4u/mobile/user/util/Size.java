/*
 * Mutable width and height pair, returned by fitToMeasuredSize.
 */
package m4u.mobile.user.util;

public final class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
