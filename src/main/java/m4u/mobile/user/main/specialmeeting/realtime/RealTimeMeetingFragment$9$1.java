package m4u.mobile.user.main.specialmeeting.realtime;

final class RealTimeMeetingFragment$9$1 implements Runnable {
    final RealTimeMeetingFragment$9 owner;

    RealTimeMeetingFragment$9$1(RealTimeMeetingFragment$9 owner) {
        this.owner = owner;
    }

    /**
     * choiceSeconds keeps counting past zero, and the reset fires only at -5, five ticks after
     * reaching 0. The reset clears seats, images and lists, re-requests rooms, and stops
     * refreshing.
     */
    public final void run() {
        if (this.owner.fragment.choiceSeconds == -5) {
            this.owner.fragment.resetSeats();
            this.owner.fragment.resetImages();
            this.owner.fragment.clearLists();
            this.owner.fragment.requestRoomList();
            if (this.owner.fragment.refreshTimer != null) {
                this.owner.fragment.refreshTimer.cancel();
                this.owner.fragment.refreshTimer = null;
            }

            if (this.owner.fragment.refreshTask != null) {
                this.owner.fragment.refreshTask.cancel();
                RealTimeMeetingFragment.access$9900(this.owner.fragment);
            }
        } else {
            --this.owner.fragment.choiceSeconds;
        }

    }
}
