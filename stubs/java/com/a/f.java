// Stand-in for the ad SDK's image loader callback under its short name com.a.f: ImageCallback with the short
// names of onSuccess and onError.
package com.a;

import com.imageloader.ImageCallback;

public interface f extends ImageCallback {
    void a();

    void a(Throwable e);

    @Override
    default void onSuccess() {
        a();
    }

    @Override
    default void onError(Throwable e) {
        a(e);
    }
}
