package tordalix.app.ads.model;

/** The chance, in percent, that a screen shows an interstitial when it asks for one. */
public class ScreenRate {
    public String screenName;
    public int rate;

    public ScreenRate(String screenName, int rate) {
        this.screenName = screenName;
        this.rate = rate;
    }
}
