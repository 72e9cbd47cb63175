package tordalix.app.ads.model;

/** An ad of the app's own; typeMask tells the kinds it serves (0x1 banner, 0x2 interstitial, 0x4 popup). */
public class HouseAd {
    public int typeMask;

    public HouseAd(int typeMask) {
        this.typeMask = typeMask;
    }
}
