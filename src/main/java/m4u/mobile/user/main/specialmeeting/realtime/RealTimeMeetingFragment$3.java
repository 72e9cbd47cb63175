package m4u.mobile.user.main.specialmeeting.realtime;

import m4u.mobile.user.data.RealTimeWoManData;
import m4u.mobile.user.module.ServerApi;

final class RealTimeMeetingFragment$3
        implements Runnable {
    final RealTimeMeetingFragment fragment;
    final RealTimeWoManData data;

    RealTimeMeetingFragment$3(RealTimeMeetingFragment fragment, RealTimeWoManData data) {
        this.fragment = fragment;
        this.data = data;
    }

    /**
     * Passes the woman's photo, turned into a full image URL by ServerApi.toImageUrl, to
     * access$7700 together with the third photo view, womanPhotos[2].
     */
    public final void run() {
        RealTimeMeetingFragment.access$7700(this.fragment, ServerApi.toImageUrl(this.fragment.getActivity(), this.data.getMphoto()), this.fragment.womanPhotos[2]);
    }
}
