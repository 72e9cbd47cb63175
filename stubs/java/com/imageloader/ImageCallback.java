// Stand-in for the ad SDK's image loader callback, com.imageloader.ImageCallback (no registry serves it).
package com.imageloader;

public interface ImageCallback {
    void onSuccess();

    void onError(Throwable e);
}
