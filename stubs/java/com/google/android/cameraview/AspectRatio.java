// Stand-in for google/cameraview's com.google.android.cameraview.AspectRatio (JitPack only, not served here):
// a width:height ratio in lowest terms.
package com.google.android.cameraview;

public final class AspectRatio {
    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        int a = Math.abs(x);
        int b = Math.abs(y);
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        // a is the greatest common divisor; 0 only for 0:0, which stays as it is
        return a == 0 ? new AspectRatio(x, y) : new AspectRatio(x / a, y / a);
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}
